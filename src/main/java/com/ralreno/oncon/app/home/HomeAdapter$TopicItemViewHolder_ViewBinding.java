/*
 * Fills HomeAdapter.TopicItemViewHolder's views from a news row by id. It matches EpNewsAdapter's
 * row binding field for field and adds content, the container HomeAdapter makes clickable to open
 * the topic.
 */
package com.ralreno.oncon.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$TopicItemViewHolder_ViewBinding implements Unbinder {

    /**
     * Each lookup is by layout id inside source, the inflated row.
     */
    @UiThread
    public HomeAdapter$TopicItemViewHolder_ViewBinding(HomeAdapter.TopicItemViewHolder target, View source) {
        target.title = ViewBindingUtils.findViewAs(source, R.id.title, "field 'title'", TextView.class);
        target.desc = ViewBindingUtils.findViewAs(source, R.id.desc, "field 'desc'", TextView.class);
        target.cover = ViewBindingUtils.findViewAs(source, R.id.cover, "field 'cover'", ImageView.class);
        target.more = ViewBindingUtils.findViewAs(source, R.id.more, "field 'more'", LinearLayout.class);
        target.content = ViewBindingUtils.findViewAs(source, R.id.content, "field 'content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
