/*
 * Assigns the grid cell's icon, label and container fields from the inflated item layout.
 * ButterKnife.bind(this, this) in initView creates it, so the cell itself is both target and root
 * view.
 */
package com.ralreno.oncon.app.home.widget;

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
    public ServiceGridmenuItemView_ViewBinding(ServiceGridmenuItemView target, View view) {
        target.img = BindingUtils.findRequiredViewAsType(view, R.id.img, "field 'img'", ImageView.class);
        target.txt = BindingUtils.findRequiredViewAsType(view, R.id.txt, "field 'txt'", TextView.class);
        target.layout = BindingUtils.findRequiredViewAsType(view, R.id.layout, "field 'layout'", LinearLayout.class);

    }

    @Override
    public void unbind() {

    }
}
