/*
 * Sets AdItemViewHolder.ads to the Banner with id ads inside the row; ButterKnife.bind(this,
 * itemView) in the holder's constructor finds this class by name.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.youth.banner.Banner;

import unnamed.ViewBindingUtils;

public class HomeAdapter$AdItemViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public HomeAdapter$AdItemViewHolder_ViewBinding(HomeAdapter.AdItemViewHolder target, View source) {
        target.ads = ViewBindingUtils.findViewAs(source, R.id.ads, "field 'ads'", Banner.class);
    }

    @Override
    public void unbind() {
    }
}
