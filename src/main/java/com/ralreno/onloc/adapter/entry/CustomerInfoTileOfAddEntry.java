package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

/**
 * 客户资料的抬头：头像及姓名、手机号输入。
 */
public class CustomerInfoTileOfAddEntry extends BaseSelfControlInfoEntry {

    public ImageView photoIv;
    public EditText nameEv;
    public EditText phoneEv;
    public View view;

    public CustomerInfoTileOfAddEntry(String name, String phone, Bitmap photo, Context context) {
        this.mContext = context;
        photoIv = new ImageView(context);
        if (photo != null) {
            photoIv.setImageBitmap(photo);
        } else {
            photoIv.setImageResource(R.drawable.w_common_add_photo);
        }
        nameEv = new EditText(context);
        nameEv.setHint(R.string.w_cust_name);
        nameEv.setText(name);
        phoneEv = new EditText(context);
        phoneEv.setHint(R.string.w_cust_mobile);
        phoneEv.setText(phone);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(nameEv);
        fields.addView(phoneEv);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.addView(photoIv, new LinearLayout.LayoutParams(size, size));
        row.addView(fields, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view = row;
    }

    public ImageView getPhotoIv() {
        return photoIv;
    }

    public EditText getNameEv() {
        return nameEv;
    }

    public EditText getPhoneEv() {
        return phoneEv;
    }

    public void setPhotoOnClickListener(View.OnClickListener l) {
        photoIv.setOnClickListener(l);
    }

    @Override
    public View getView() {
        return view;
    }
}
