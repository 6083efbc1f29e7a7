/*
 * Finds the icon, the label and the inner LinearLayout of a services grid cell by id and stores
 * them in the cell's fields, where initView sizes the layout and setData or setMoreItem fill the
 * icon and label.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.BindingUtils;

public class ServiceGridmenuItemView_ViewBinding implements Unbinder {
  @UiThread
  public ServiceGridmenuItemView_ViewBinding(ServiceGridmenuItemView target, View source) {
    target.img = BindingUtils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.txt = BindingUtils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
    target.layout = BindingUtils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  /**
   * Empty, so the cell keeps all three references.
   */
  @Override
  public void unbind() {
  }
}
