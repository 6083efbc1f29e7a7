/*
 * Turns the topics list into rows for EpNewsActivity, ending with a progress row when hasMore is
 * set. Type 0 rows show a topic's title, a browse-count line and a cover image, and open the topic
 * when tapped. The type 1 row is a bare ProgressBar and gets no binding. getItemCount and
 * getItemViewType must agree on that extra last position.
 */
package com.ralreno.oncon.app.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.home.model.EpTopicM;

import java.util.ArrayList;

import unnamed.BaseImageLoader;
import unnamed.EpAdsManager;
import unnamed.StringBuildUtils;

public class EpNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Same list instance the activity fills; it is read directly on every count and bind.
     */
    public ArrayList<EpTopicM> topics;
    public boolean hasMore = false;

    public EpNewsAdapter(Context context, ArrayList<EpTopicM> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        // With hasMore, 10 topics give 11 positions; without it, the count is exactly the list
        // size.
        int size = 0;
        size = topics.size();
        if (this.hasMore) {
            ++size;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With 11 positions and hasMore, only position 10 is the loading row (type 1).
        if (position + 1 == this.getItemCount() && hasMore) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        // The loading row is skipped, so topics.get never sees the extra position.
        if (viewHolder instanceof TopicItemViewHolder) {
            EpTopicM topic = topics.get(position);
            TopicItemViewHolder holder = (TopicItemViewHolder) viewHolder;
            holder.title.setText(topic.topicTitle);
            // Browse count formatted into a string resource, then " -" and the type name when one
            // is set, e.g. " -News" appended; an empty or null type name adds nothing.
            holder.desc.setText(context.getString(R.string.home_topic_browsecount, topic.browseCount)+(TextUtils.isEmpty(topic.typeName)?"":(StringBuildUtils.startBuilder(" -").append(topic.typeName).toString())));
            imageLoader.load(context,topic.coverUrl, holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured topic is the one bound to this row, so a recycled row gets a
                    // fresh listener on each bind.
                    EpAdsManager.openTopic(context, topic);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // These params are used for the progress row only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_news, parent, false);
            TopicItemViewHolder holder = new TopicItemViewHolder(view);
            // The row layout is shared with the home screen; its more header stays hidden in this
            // list.
            holder.more.setVisibility(View.GONE);
            return holder;
        } else {
            ProgressBar bar = new ProgressBar(context);
            bar.setLayoutParams(params);
            return new LoadingViewHolder(bar);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View viewItem) {
            super(viewItem);
            ProgressBar bar = (ProgressBar) viewItem;
        }
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView desc;
        public ImageView cover;
        public LinearLayout more;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Glide load with a light grey placeholder shown until the image arrives.
     */
    public class TopicImageLoader extends BaseImageLoader {
        @Override
        public void load(Context context, Object url, ImageView view) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.parseColor("#F5F5F5")));
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(view);
        }
    }

    /**
     * One loader per adapter, used by every topic row.
     */
    public TopicImageLoader imageLoader = new TopicImageLoader();

}
