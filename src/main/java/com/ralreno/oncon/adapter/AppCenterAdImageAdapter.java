package com.ralreno.oncon.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

/**
 * The ads of the app center carousel: each picture opens its page in the in-app browser.
 */
public class AppCenterAdImageAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<AppAdData> ads;

    public AppCenterAdImageAdapter(Context context, ArrayList<AppAdData> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppAdData ad = ads.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FaceHelper.loadPicByGlide(context, ad.url, "", R.drawable.app_default, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.messageurl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", ad.messageurl);
                    context.startActivity(intent);
                }
            }
        });
        return image;
    }
}
