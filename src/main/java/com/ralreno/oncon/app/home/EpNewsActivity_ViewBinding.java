/*
 * Fills EpNewsActivity's four view fields from its content view. ButterKnife.bind(this) in
 * onCreate finds this class by name: the target's name plus _ViewBinding.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ViewBindingUtils;

public class EpNewsActivity_ViewBinding implements Unbinder {

    /**
     * Each field is looked up by its layout id in source and typed as the declared view class.
     */
    @UiThread
    public EpNewsActivity_ViewBinding(EpNewsActivity target, View source) {
        target.title = ViewBindingUtils.findViewAs(source, R.id.title, "field 'title'", TitleView.class);
        target.search = ViewBindingUtils.findViewAs(source, R.id.search, "field 'search'", SearchBar.class);
        target.srl = ViewBindingUtils.findViewAs(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.rv = ViewBindingUtils.findViewAs(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    /**
     * Leaves the target's fields as they are.
     */
    @Override
    public void unbind() {
    }
}
