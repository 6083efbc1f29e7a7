/*
 * Looks up the ten views ServiceFragment uses, including the list, the refresh layout, the header
 * and snap containers, the services grid, the district spinner and the three compact snap icons,
 * and stores each in the matching fragment field. ServiceFragment.initViews and loadData depend on
 * all of these being set before they run.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.module.service.widget.APHeaderView;
import com.ralreno.oncon.module.service.widget.APSnapView;

import unnamed.BindingUtils;

public class ServiceFragment_ViewBinding implements Unbinder {
  @UiThread
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    // The list, refresh layout, header and snap container are found under ids prefixed alipay_,
    // each checked against the widget class it is stored as.
    target.mRecyclerView = BindingUtils.findRequiredViewAsType(source, R.id.alipay_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = BindingUtils.findRequiredViewAsType(source, R.id.alipay_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mHeaderView = BindingUtils.findRequiredViewAsType(source, R.id.alipay_header, "field 'mHeaderView'", APHeaderView.class);
    target.mSnapView = BindingUtils.findRequiredViewAsType(source, R.id.alipay_snap, "field 'mSnapView'", APSnapView.class);
    // snap is the LinearLayout that initViews fills with three menu items, and grid_menu is the
    // GridLayout that handler message 3 rebuilds.
    target.snapView = BindingUtils.findRequiredViewAsType(source, R.id.snap, "field 'snapView'", LinearLayout.class);
    target.gridMenuView = BindingUtils.findRequiredViewAsType(source, R.id.grid_menu, "field 'gridMenuView'", GridLayout.class);
    target.district = BindingUtils.findRequiredViewAsType(source, R.id.district, "field 'district'", Spinner.class);
    // These three icons get the same scan, order and wallet listeners as the snap items.
    target.snapScan = BindingUtils.findRequiredViewAsType(source, R.id.snap_scan, "field 'snapScan'", ImageView.class);
    target.snapOrder = BindingUtils.findRequiredViewAsType(source, R.id.snap_order, "field 'snapOrder'", ImageView.class);
    target.snapWallet = BindingUtils.findRequiredViewAsType(source, R.id.snap_wallet, "field 'snapWallet'", ImageView.class);
  }

  /**
   * Empty, so every fragment field stays set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
