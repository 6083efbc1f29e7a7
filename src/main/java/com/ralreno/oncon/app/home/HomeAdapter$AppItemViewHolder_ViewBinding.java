/*
 * Sets AppItemViewHolder.grid_menu to the GridLayout with id grid_menu in the row, which
 * HomeAdapter then refills with app tiles on each bind.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$AppItemViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public HomeAdapter$AppItemViewHolder_ViewBinding(HomeAdapter.AppItemViewHolder target, View source) {
        target.grid_menu = ViewBindingUtils.findViewAs(source, R.id.grid_menu, "field 'grid_menu'", GridLayout.class);
    }

    @Override
    public void unbind() {
    }
}
