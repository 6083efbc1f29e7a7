/*
 * Sets FuncItemViewHolder's two image views, findE and findP, from the row by id; HomeAdapter
 * attaches their click listeners on each bind.
 */
package com.ralreno.oncon.app.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$FuncItemViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public HomeAdapter$FuncItemViewHolder_ViewBinding(HomeAdapter.FuncItemViewHolder target, View source) {
        target.findE = ViewBindingUtils.findViewAs(source, R.id.findE, "field 'findE'", ImageView.class);
        target.findP = ViewBindingUtils.findViewAs(source, R.id.findP, "field 'findP'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
