package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A recipient shown as a bubble: its name and a remove mark; a tap on the bubble removes the
 * recipient (the listener gets its key).
 */
public class ContactBubbleView extends LinearLayout implements View.OnClickListener {

    public interface OnDeleteItemListener {
        void onDeleteItem(String key);
    }

    public String key;
    public TextView labelView;
    public OnDeleteItemListener deleteListener;

    public ContactBubbleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (5 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        labelView = new TextView(context);
        addView(labelView);
        setOnClickListener(this);
    }

    public void addBubble(String key, String label) {
        this.key = key;
        labelView.setText(label + " ×");
    }

    public void setOnDeleteItemListener(OnDeleteItemListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (deleteListener != null) {
            deleteListener.onDeleteItem(key);
        }
    }
}
