/*
 * Fills an EpNewsAdapter.TopicItemViewHolder's views from its row. The $ in the class name matches
 * the nested class's binary name, which is how ButterKnife.bind(this, itemView) finds it.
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

public class EpNewsAdapter$TopicItemViewHolder_ViewBinding
        implements Unbinder {

    /**
     * Looks up title, desc, cover and the more container by layout id inside the row view source.
     */
    @UiThread
    public EpNewsAdapter$TopicItemViewHolder_ViewBinding(EpNewsAdapter.TopicItemViewHolder target, View source) {
        target.title = ViewBindingUtils.findViewAs(source, R.id.title, "field 'title'", TextView.class);
        target.desc = ViewBindingUtils.findViewAs(source, R.id.desc, "field 'desc'", TextView.class);
        target.cover = ViewBindingUtils.findViewAs(source, R.id.cover, "field 'cover'", ImageView.class);
        target.more = ViewBindingUtils.findViewAs(source, R.id.more, "field 'more'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
