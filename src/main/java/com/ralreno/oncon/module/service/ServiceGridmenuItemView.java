/*
 * Serves as one cell of the user's services grid: it inflates its layout into itself and sizes the
 * inner layout to a quarter of the screen width. The fragment then calls either setData, which
 * shows a service's name and logo, or setMoreItem, which turns the cell into a More entry that
 * opens MoreActivity. All three constructors run the same initView, so the cell is set up however
 * it is created.
 */
package com.ralreno.oncon.module.service;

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

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.DefaultClickListener;

public class ServiceGridmenuItemView extends RelativeLayout{
    public ImageView img;
    public TextView txt;
    public LinearLayout layout;

    public ServiceGridmenuItemView(Context context){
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

    public final void initView(){
        // The layout is inflated directly into this RelativeLayout, and the binding then finds
        // img, txt and layout among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_gridmenu_item, this);
        ButterKnife.bind(this, this);

        // The inner layout is a quarter of the screen wide and dp80 high, centred within the cell.
        int cellWidth = FragmentBaseActivity.screenWidth/4;
        int cellHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp80);
        LayoutParams params = new LayoutParams(cellWidth, cellHeight);
        params.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(params);
    }

    public void setMoreItem(){
        txt.setText(R.string.more);
        img.setImageResource(R.drawable.ic_service_app_more);

        // The activity is started from the view's own context.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MoreActivity.class));
            }
        });
    }

    public void setData(PersonAppData d){
        txt.setText(d.app_name);
        // The logo is loaded through FaceHelper with app_default as the fallback image, and each
        // cell gets its own DefaultClickListener.
        FaceHelper.loadPicByGlide(getContext(), d.app_logo_url,"",R.drawable.app_default, img);
        this.setOnClickListener(new DefaultClickListener());
    }
}
