/*
 * Finds the snap menu item's icon and label under the service_header_item ids and stores them in
 * its img and txt fields, which initViews sets directly.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.BindingUtils;

public class ServiceSnapmenuItemView_ViewBinding implements Unbinder {
  @UiThread
  public ServiceSnapmenuItemView_ViewBinding(ServiceSnapmenuItemView target, View source) {
    target.img = BindingUtils.findRequiredViewAsType(source, R.id.service_header_item_iv, "field 'img'", ImageView.class);
    target.txt = BindingUtils.findRequiredViewAsType(source, R.id.service_header_item_tv, "field 'txt'", TextView.class);
  }

  /**
   * Empty, so img and txt stay set.
   */
  @Override
  public void unbind() {
  }
}
