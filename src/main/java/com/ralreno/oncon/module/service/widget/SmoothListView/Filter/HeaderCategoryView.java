/*
 * Header view whose only state is a public RecyclerView field that this class never assigns
 * itself.
 */
package com.ralreno.oncon.module.service.widget.SmoothListView.Filter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseHeaderView;

public class HeaderCategoryView extends BaseHeaderView<Object> {

    public RecyclerView fakeCategoryView;
    public HeaderCategoryView(Activity activity) {
        super(activity);
    }

}
