/*
 * Serves as one item of the snap menu row, made of an icon and a label that
 * ServiceFragment.initViews fills in and gives a click listener and a third of the screen width.
 */
package com.ralreno.oncon.module.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreno.oncon.R;

public class ServiceSnapmenuItemView extends RelativeLayout{
    public ImageView img;
    public TextView txt;

    public ServiceSnapmenuItemView(Context context){
        super(context);
        initView();
    }

    public ServiceSnapmenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServiceSnapmenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so img and txt are set right after construction, before
     * initViews writes to them.
     */
    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_snapmenu_item, this);
        ButterKnife.bind(this, this);
    }
}
