/*
 * A LinearLayout that inflates a one-line status layout into itself and shows a status string,
 * hiding the text when the string is empty. Every constructor runs initView, so statusView is
 * ready before setStatus can be called.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

public class StatusPannel extends LinearLayout {

    public TextView statusView;

    public StatusPannel(Context context) {
        super(context);
        initView();
    }

    public StatusPannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StatusPannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public StatusPannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout directly into this view, so the status TextView can be found afterwards.
     * The method is final, so the constructors' call cannot reach an override.
     */
    public final void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.app_conf_status_pannel, this);
        statusView = (TextView) findViewById(R.id.statusTV);
    }

    public void setStatus(String status) {
        Log.d("StatusPannel:" + status);
        // Null or "" hides the text but keeps the previous string in the TextView. Any other value
        // is shown and made visible. Each call is logged first.
        if (TextUtils.isEmpty(status)) {
            statusView.setVisibility(GONE);
        } else {
            statusView.setText(status);
            statusView.setVisibility(VISIBLE);
        }
    }
}
