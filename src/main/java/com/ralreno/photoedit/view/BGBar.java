package com.ralreno.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 背景栏: the bottom bar of the crop mode, hidden until that mode opens. Its button (index 0,
 * crop) is reported to funcListener.
 */
public class BGBar extends LinearLayout {

    public PhoneEditFuncBar.FuncListener funcListener;
    public TextView cropButton;

    public BGBar(Context context) {
        this(context, null);
    }

    public BGBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        cropButton = new TextView(context);
        cropButton.setGravity(Gravity.CENTER);
        cropButton.setText(R.string.photo_edit_cut);
        cropButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.photoedit_cut, 0, 0);
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcListener != null) {
                    funcListener.onFuncClick(0);
                }
            }
        });
        addView(cropButton);
        setVisibility(GONE);
    }
}
