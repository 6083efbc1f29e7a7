package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a sign screen: an icon, a title and its content, side by side. The setters return the
 * view so a row is filled in one chain.
 */
public class HasImageTextView extends LinearLayout {
    public ImageView imageView;
    public TextView titleView;
    public TextView contentView;

    public HasImageTextView(Context context) {
        this(context, null);
    }

    public HasImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        contentView = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, 0, pad, 0);
        addView(imageView);
        addView(titleView);
        addView(contentView);
    }

    public HasImageTextView setImage(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public HasImageTextView setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public HasImageTextView setTitleRes(int resId) {
        titleView.setText(resId);
        return this;
    }

    public HasImageTextView setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public HasImageTextView setContentColor(int color) {
        contentView.setTextColor(color);
        return this;
    }
}
