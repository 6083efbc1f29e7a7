package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

/**
 * Apps recommended to the user: logo, name and remark.
 */
public class AppCenterRecommedAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<AppsRecommendData> apps;

    public AppCenterRecommedAdapter(Context context, ArrayList<AppsRecommendData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppsRecommendData app = apps.get(position);
        LinearLayout row = new LinearLayout(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
        ImageView logo = new ImageView(context);
        row.addView(logo, new LinearLayout.LayoutParams(size, size));
        FaceHelper.loadPicByGlide(context, app.logourl, "", R.drawable.app_default, logo);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(app.name);
        TextView remark = new TextView(context);
        remark.setText(app.remark);
        texts.addView(name);
        texts.addView(remark);
        row.addView(texts);
        return row;
    }
}
