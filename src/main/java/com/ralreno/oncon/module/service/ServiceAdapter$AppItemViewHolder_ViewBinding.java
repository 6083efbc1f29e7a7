/*
 * Finds the five child views of a service-category row by id and stores them in the holder's
 * fields, ready for ServiceAdapter to fill in onBindViewHolder.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.GridViewInScrollView;

import unnamed.BindingUtils;

public class ServiceAdapter$AppItemViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public ServiceAdapter$AppItemViewHolder_ViewBinding(ServiceAdapter.AppItemViewHolder target,
      View source) {
    target.classIcon = BindingUtils.findRequiredViewAsType(source, R.id.classIcon, "field 'classIcon'", ImageView.class);
    target.className = BindingUtils.findRequiredViewAsType(source, R.id.className, "field 'className'", TextView.class);
    // The apps grid is looked up as GridViewInScrollView, so the row layout must declare that
    // exact widget class under this id.
    target.apps = BindingUtils.findRequiredViewAsType(source, R.id.apps, "field 'apps'", GridViewInScrollView.class);
    target.desc = BindingUtils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The divider is kept as a plain View because only its visibility is changed.
    target.bottomDivider = BindingUtils.findRequiredView(source, R.id.bottomDivider, "field 'bottomDivider'");
  }

  /**
   * Empty, so the holder's fields stay set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
