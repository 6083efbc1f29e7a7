/*
 * Shows the service screen as a vertical list with at most one ad banner row on top, followed by
 * one row per service category. The adapter holds the same adList and classList objects the
 * fragment passes in. After the fragment's handler calls notifyDataSetChanged, rows are rebuilt
 * from whatever those lists hold at that moment. The row count, the view type and the bind step
 * all apply the same test for ads, so a banner holder is only ever created and cast for position 0
 * when ads exist.
 */
package com.ralreno.oncon.module.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.GridViewInScrollView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBannerLoader;
import unnamed.DefaultClickListener;
import unnamed.ServiceBannerClickListener;
import unnamed.ServiceItemClickForwarder;
import unnamed.ServiceRecommendAdapter;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are references to the caller's lists, not copies, so changes the caller makes to them
     * show up on the next notify.
     */
    public ArrayList<AppAdData> adList;
    public ArrayList<AppClassData> classList;
    public Context context;
    public DefaultClickListener defaultClickListener = new DefaultClickListener();

    public ServiceAdapter(Context context,ArrayList<AppAdData> adList, ArrayList<AppClassData> classList) {
        this.context = context;
        this.adList = adList;
        this.classList = classList;
    }

    /**
     * Example: 3 ads and 5 categories give 1 + 5 = 6 rows, and no ads with 5 categories gives 5. A
     * null list counts as empty.
     */
    @Override
    public int getItemCount() {
        // one extra row for the banner when there are ads
        return ((adList == null?0:adList.size()) == 0?0:1) + (classList == null?0:classList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (banner) is used only for position 0 when at least one ad exists; every other row
        // is type 1 (category), matching the branches in onCreateViewHolder.
        return (adList == null?0:adList.size()) > 0 && position == 0?0:1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int count = adList == null?0:adList.size();

        // This repeats the getItemViewType test, so the cast below always receives the
        // AdItemViewHolder created for type 0.
        if(count > 0 && position == 0){
            AdItemViewHolder adHolder = (AdItemViewHolder) holder;

            // The banner shows one page per ad, in adList order, so page index i corresponds to
            // adList.get(i).
            List<String> imgIds = new ArrayList<>();
            if(adList != null){
                for (AppAdData data : adList){
                    imgIds.add(data.url);
                }
            }



            // The loader, images and click listener are set on every bind, and start is called
            // last so the banner begins with all three in place.
            adHolder.ads.setImageLoader(new BannerImageLoader());
            adHolder.ads.setImages(imgIds);
            adHolder.ads.setOnBannerListener(new ServiceBannerClickListener(this,adHolder));
            adHolder.ads.start();
        }else{
            AppItemViewHolder appHolder = (AppItemViewHolder) holder;

            // The banner takes position 0, so category rows shift back by one; with ads, position
            // 3 reads classList index 2.
            int position1 = count > 0 ? position -1 : position;
            AppClassData l = classList.get(position1);
            appHolder.className.setText(l.name);
            FaceHelper.loadPicByGlide(context, l.logourl,"",R.drawable.app_default, appHolder.classIcon);


            // Each category row gets a new grid adapter over that category's own applist.
            ServiceRecommendAdapter appAdapter = new ServiceRecommendAdapter(context, l.applist);
            appHolder.apps.setAdapter(appAdapter);
            appHolder.apps.setOnItemClickListener(new ServiceItemClickForwarder(this));

            appHolder.desc.setText(l.desc);

            // The divider is hidden only under the last category and set visible again otherwise,
            // because recycled holders may still carry the previous state.
            if (position1 == classList.size() - 1) {
                appHolder.bottomDivider.setVisibility(View.GONE);
            }else{
                appHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 inflates the banner layout; every other type inflates the category row layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_ad, parent, false);
            holder = new AdItemViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_recommendapp_item, parent, false);
            holder = new AppItemViewHolder(itemView);
        }

        return holder;
    }

    public static class AdItemViewHolder extends RecyclerView.ViewHolder {
        public Banner ads;

        public AdItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView classIcon;
        public TextView className;
        public GridViewInScrollView apps;
        public TextView desc;

        public View bottomDivider;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }



    /**
     * Banner pages are drawn with Glide, which loads each ad url string passed as path into the
     * page view; that view is cast to ImageView.
     */
    public class BannerImageLoader extends BaseBannerLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(context)
                    .load(path)
                    .into((ImageView) imageView);
        }
    }
}
