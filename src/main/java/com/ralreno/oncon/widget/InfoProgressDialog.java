package com.ralreno.oncon.widget;

import android.content.Context;

import com.ralreno.oncon.R;

import unnamed.NormalProgressDialog;

/**
 * 进度提示框 with the message also settable by string id; the plain constructor uses the
 * NormalProgressDialog style.
 */
public class InfoProgressDialog extends NormalProgressDialog {

    public InfoProgressDialog(Context context) {
        this(context, R.style.NormalProgressDialog);
    }

    public InfoProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(int resId) {
        setMessage(context.getString(resId));
    }
}
