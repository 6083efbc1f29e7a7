/*
 * Assigns HomeFragment's status bar view, RecyclerView and SwipeRefreshLayout from the inflated
 * root. ButterKnife.bind in HomeFragment.onCreateView constructs it, so these fields are set
 * before the fragment uses them.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.BindingUtils;

public class HomeFragment_ViewBinding implements Unbinder {

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View view) {
        target.fake_status_bar = BindingUtils.findRequiredView(view, R.id.fake_status_bar, "field 'fake_status_bar'");
        target.mRecyclerView = BindingUtils.findRequiredViewAsType(view, R.id.alipay_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = BindingUtils.findRequiredViewAsType(view, R.id.alipay_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {

    }
}
