package com.ralreno.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能栏: camera and album buttons, then one button (icon over title) per editing function set by
 * setFuncs. A tap on a function tells funcListener its index.
 */
public class PhoneEditFuncBar extends LinearLayout {

    public interface FuncListener {
        void onFuncClick(int index);
    }

    public ImageView cameraButton;
    public ImageView albumButton;
    public LinearLayout funcLayout;
    public FuncListener funcListener;

    public PhoneEditFuncBar(Context context) {
        this(context, null);
    }

    public PhoneEditFuncBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cameraButton = new ImageView(context);
        albumButton = new ImageView(context);
        funcLayout = new LinearLayout(context);
        addView(cameraButton);
        addView(albumButton);
        addView(funcLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setFuncs(int[] icons, int[] titles) {
        funcLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(titles[i]);
            button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (funcListener != null) {
                        funcListener.onFuncClick(index);
                    }
                }
            });
            funcLayout.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
