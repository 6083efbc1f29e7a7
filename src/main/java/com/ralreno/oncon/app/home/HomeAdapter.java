/*
 * Builds the home screen list from three data sets. The app grid is always row 0 and the two
 * function buttons are row 1. An ad banner is row 2 only when ads is non-empty, and one row per
 * topic follows. getItemCount, getItemViewType and the topic index arithmetic in onBindViewHolder
 * all encode this layout, so a change to the row order must be made in all three. The app row
 * rebuilds menuViews and the grid's children on each bind, and taps go to listener objects that
 * receive this adapter.
 */
package com.ralreno.oncon.app.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.app.home.widget.ServiceGridmenuItemView;
import com.ralreno.oncon.data.PersonAppData;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdBannerListener;
import unnamed.BaseImageLoader;
import unnamed.EpNewsClickListener;
import unnamed.FindEClickListener;
import unnamed.FindPClickListener;
import unnamed.HomeItemClickListener;
import unnamed.StringBuildUtils;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<EpAdM> ads;
    /**
     * Tiles of the app grid, cleared and rebuilt whenever the app row is bound.
     */
    public ArrayList<ServiceGridmenuItemView> menuViews = new ArrayList<ServiceGridmenuItemView>();
    public ArrayList<PersonAppData> apps;
    public ArrayList<EpTopicM> topics;
    public Context context;
    public HomeAdapter(Context context, ArrayList<EpAdM> ads,ArrayList<PersonAppData> apps, ArrayList<EpTopicM> topics) {
        this.context = context;
        this.ads = ads;
        this.apps = apps;
        this.topics = topics;

    }
    @Override
    public int getItemCount() {
        // Topics plus the app and function rows, plus one banner row when there are ads: 5 topics
        // and 3 ads give 8.
        int row = 0;
        int countApps = apps==null?0:apps.size();
        row += topics==null?0:topics.size();
        row++;//App
        row++;//功能
        if (ads!=null && ads.size()>0) {
            row++;//广告
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {

        int countAds = ads==null?0:ads.size();
        int countApps = apps==null?0:apps.size();

        //0广告 1 App 2功能 3资讯

        //首行为App，第2行为功能，有广告时第3行为广告，其后为资讯内容

        if (position==0) {
            return 1;//App
        }
        if (position==1) {
            return 2;//功能
        }
        // Without ads, position 2 falls through and is the first topic row.
        if (position==2) {
            if (countAds>0) {
                return 0;//广告
            }
        }

        return 3;//资讯
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        int countAds = ads==null?0:ads.size();
        int countApps = apps==null?0:apps.size();
        if (type == 0) {//广告
            AdItemViewHolder holder = (AdItemViewHolder) viewHolder;
            List<String> urls = new ArrayList<>();
            // Banner images follow the order of ads; each entry's imageUrl is used as is.
            if (ads!=null) {
                for (EpAdM action : ads) {
                    urls.add(action.imageUrl);
                }
            }

            // Loader, images and listener are set before start() so the banner begins with them.
            holder.ads.setImageLoader(new AdImageLoader());
            holder.ads.setImages(urls);
            holder.ads.setOnBannerListener(new AdBannerListener(this));
            holder.ads.start();
        } else if (type == 1) {//App
            AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
            // Clearing both keeps a rebind from stacking a second set of tiles into the grid.
            menuViews.clear();
            holder.grid_menu.removeAllViews();
            // Four columns across the screen width less the left and right margins set below: with
            // a width of 1080 px and 25 px margins, (1080 - 50) / 4 = 257 px after integer
            // division.
            int itemWidth = (FragmentBaseActivity.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp12p5)*2)/4;
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp70);

            for (PersonAppData m : apps) {
                ServiceGridmenuItemView view = new ServiceGridmenuItemView(context);
                view.setData(m);
                menuViews.add(view);
            }
            // The last tile is always the more item, placed after every app.
            ServiceGridmenuItemView viewMore = new ServiceGridmenuItemView(context);
            viewMore.showMoreItem();
            menuViews.add(viewMore);

            // Rows are rounded up: 6 apps plus the more tile make 7, and 7 / 4 = 1 with remainder
            // 3, giving 2 rows.
            int rows = menuViews.size() / 4;
            if (menuViews.size() % 4 != 0) {
                rows++;
            }
            holder.grid_menu.setColumnCount(4);
            holder.grid_menu.setRowCount(rows);

            // The grid's height is fixed at the row count times itemHeight, so 2 rows take twice
            // itemHeight.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GridLayout.LayoutParams.MATCH_PARENT,
                    itemHeight * rows);
            lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp15) ;
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12p5) ;
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12p5) ;

            holder.grid_menu.setLayoutParams(lp);

            for (int i = 0; i < menuViews.size(); i++) {

                // Tile i goes to row i / 4 and column i % 4: the seventh tile (i = 6) lands in row
                // 1, column 2.
                GridLayout.Spec row = GridLayout.spec((i / 4));
                GridLayout.Spec col = GridLayout.spec((i % 4));

                GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams(row, col);
                lp2.height = itemHeight;
                lp2.width = itemWidth;
                lp2.setGravity(Gravity.CENTER);
                holder.grid_menu.addView(menuViews.get(i), lp2);
            }
        } else if (type == 3) {//资讯
            // Topic index is the position minus the app and function rows, and minus the banner
            // row when present: with ads, position 3 maps to topic 0; without ads, position 2
            // does.
            int topicIndex = position;
            if (countAds > 0) {
                topicIndex--;
            }
            topicIndex--;//App
            topicIndex--;//功能
            TopicItemViewHolder holder = (TopicItemViewHolder) viewHolder;
            EpTopicM topic = topics.get(topicIndex);
            holder.title.setText(topic.topicTitle);
            holder.desc.setText(context.getString(R.string.home_topic_browsecount, topic.browseCount)+(TextUtils.isEmpty(topic.typeName)?"":(StringBuildUtils.startBuilder(" -").append(topic.typeName).toString())));

            // Only the first topic carries the more header; the else branch resets it because
            // recycled holders keep their last visibility.
            if (topicIndex == 0) {
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setOnClickListener(new EpNewsClickListener(this));
            } else {
                holder.more.setVisibility(View.GONE);
            }
            // The listener gets the topic bound now, so a recycled row opens the right one.
            holder.content.setOnClickListener(new HomeItemClickListener(this,topic));

            // Unlike EpNewsAdapter's loader, the cover is fit-centred in the view.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#F5F5F5")))
                    .fitCenter();
            Glide.with(context)
                    .load(topic.coverUrl)
                    .apply(requestOptions)
                    .into(holder.cover);

        } else if (type == 2) {//功能
            FuncItemViewHolder holder = (FuncItemViewHolder) viewHolder;
            // Listeners are made anew on every bind and given this adapter.
            holder.findE.setOnClickListener(new FindEClickListener(this));
            holder.findP.setOnClickListener(new FindPClickListener(this));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Types 0, 1, 2 and 4 have their own layouts; 3 and any other value get the news row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_ad, parent, false);
            return new AdItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_app, parent, false);
            return new AppItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_func, parent, false);
            return new FuncItemViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_parter, parent, false);
            return new PartnerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_news, parent, false);
            return new TopicItemViewHolder(view);
        }
    }

    /**
     * Holder fields are filled by ButterKnife.bind through the matching
     * HomeAdapter$..._ViewBinding class.
     */
    public static class AdItemViewHolder extends RecyclerView.ViewHolder {
        public Banner ads;

        public AdItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds no fields of its own; the row comes from the partner layout.
     */
    public static class PartnerViewHolder extends RecyclerView.ViewHolder {
        public PartnerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        public GridLayout grid_menu;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FuncItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView findE;
        public ImageView findP;

        public FuncItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView desc;
        public ImageView cover;
        public LinearLayout more;
        public LinearLayout content;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AdImageLoader extends BaseImageLoader {
        @Override
        public void load(Context context, Object url, View view) {
            // view arrives typed as View and is cast for Glide; any view that is not an ImageView
            // would throw ClassCastException.
            ImageView ivItem = (ImageView) view;
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.appcenter_ad);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(ivItem);
        }
    }

}
