package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 照片行：标题及一张照片（没有照片时显示 setValueResourceId 的图片），点击照片由
 * setPhotoOnClickListener 处理。
 */
public class SimpleImageViewEntry extends BaseSelfControlInfoEntry {

    public String name;
    public String tagId;
    public String localPath;
    public ImageView valueIv;
    public View view;

    public SimpleImageViewEntry(String name, Bitmap bitmap, String tagId, String localPath, Context context) {
        this.name = name;
        this.tagId = tagId;
        this.localPath = localPath;
        this.mContext = context;
        valueIv = new ImageView(context);
        valueIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) {
            valueIv.setImageBitmap(bitmap);
        }
        view = RowHelper.row(context, RowHelper.title(context, name), valueIv);
    }

    public ImageView getValueIv() {
        return valueIv;
    }

    public void setBitmap(Bitmap bitmap) {
        valueIv.setImageBitmap(bitmap);
    }

    public void setValueResourceId(int resId) {
        valueIv.setImageResource(resId);
    }

    public void setPicSize(int width, int height) {
        valueIv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setPhotoOnClickListener(View.OnClickListener l) {
        valueIv.setOnClickListener(l);
    }

    @Override
    public View getView() {
        return view;
    }
}
