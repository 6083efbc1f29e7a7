package com.ralreno.mas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "+" entry among the MMS recipients: a tap opens AddMobileActivity to type a number.
 */
public class AddMobileTextView extends TextView {

    public AddMobileTextView(Context context) {
        this(context, null);
    }

    public AddMobileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+");
        setGravity(Gravity.CENTER);
    }
}
