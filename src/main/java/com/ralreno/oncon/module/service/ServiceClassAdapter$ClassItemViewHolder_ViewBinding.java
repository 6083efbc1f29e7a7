/*
 * Finds the indicator view and the txt label inside a category item view and stores them in the
 * ServiceClassAdapter item holder's fields.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.BindingUtils;

public class ServiceClassAdapter$ClassItemViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public ServiceClassAdapter$ClassItemViewHolder_ViewBinding(
      ServiceClassAdapter.ClassItemViewHolder target, View source) {
    // The indicator is kept as an untyped View, and txt is looked up as a TextView.
    target.indicator = BindingUtils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.txt = BindingUtils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
  }

  /**
   * Empty, so the holder keeps both references.
   */
  @Override
  public void unbind() {
  }
}
