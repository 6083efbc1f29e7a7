/*
 * Looks up the banner with id ads inside an ad row's item view and stores it in the holder's ads
 * field, which ServiceAdapter then fills with ad images.
 */
package com.ralreno.oncon.module.service;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.youth.banner.Banner;

import unnamed.BindingUtils;

public class ServiceAdapter$AdItemViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public ServiceAdapter$AdItemViewHolder_ViewBinding(ServiceAdapter.AdItemViewHolder target,
      View source) {
    target.ads = BindingUtils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", Banner.class);
  }

  /**
   * Clears nothing, so the holder keeps its banner reference after unbinding.
   */
  @Override
  public void unbind() {
  }
}
