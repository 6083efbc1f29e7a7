/*
 * Grid cell for the home service menu: an icon and label that show either one app, opened through
 * ServiceDataManager, or a fixed "more" entry that opens MoreActivity. Every constructor calls
 * initView, which inflates the item layout into this view and sizes its inner layout. setData or
 * showMoreItem is then called to fill the cell and set its click action. Images load through Glide
 * with the application context.
 */
package com.ralreno.oncon.app.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.MoreActivity;

import unnamed.ServiceDataManager;

public class ServiceGridmenuItemView extends RelativeLayout {

    public ImageView img;
    public TextView txt;
    public LinearLayout layout;

    public ServiceGridmenuItemView(Context context) {
        super(context);
        initView();
    }

    public ServiceGridmenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServiceGridmenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * It is final because constructors call it. The width uses integer division, so a screenWidth
     * of 1080 gives 270 px, and the cell is centred in its parent.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_service_grid_item, this);
        // This fills img, txt and layout through ServiceGridmenuItemView_ViewBinding, and must run
        // before layout is resized below.
        ButterKnife.bind(this, this);

        int width = FragmentBaseActivity.screenWidth / 4;
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp70);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT, TRUE);
        layout.setLayoutParams(params);
    }

    public void showMoreItem() {
        txt.setText(R.string.home_service_more);
        RequestOptions options = new RequestOptions()
                .fitCenter();
        // Glide requests here are tied to the application, not to an activity's lifecycle.
        Glide.with(MyApplication.instance)
                .load(R.drawable.ic_home_service_more)
                .apply(options)
                .into(img);

        // Replaces any listener set earlier by setData, because a view holds only one click
        // listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), MoreActivity.class));
            }
        });
    }

    /**
     * appData is final so the listener can capture it, and each call replaces the previous
     * listener, so the cell opens the app set last.
     */
    public void setData(final PersonAppData appData) {
        txt.setText(appData.app_name);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.app_default);
        Glide.with(MyApplication.instance)
                .load(appData.app_logo_url)
                .apply(options)
                .into(img);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceDataManager.openApp(getContext(), appData);
            }
        });
    }

}
