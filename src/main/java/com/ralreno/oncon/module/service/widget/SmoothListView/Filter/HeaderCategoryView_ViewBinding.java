/*
 * Fills HeaderCategoryView's fakeCategoryView by looking up R.id.fake_categoryView as a
 * RecyclerView inside the given root view. The lookup happens once, in the constructor, on the UI
 * thread.
 */
package com.ralreno.oncon.module.service.widget.SmoothListView.Filter;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HeaderCategoryView_ViewBinding implements Unbinder {
    @UiThread
    public HeaderCategoryView_ViewBinding(HeaderCategoryView headerCategoryView, View view) {
        headerCategoryView.fakeCategoryView = ViewBindingUtils.findViewAsType(
                view, R.id.fake_categoryView, "field 'fakeCategoryView'", RecyclerView.class);
    }

    /**
     * Does nothing, so the bound field keeps its view after unbind.
     */
    @Override
    public void unbind() {}
}
