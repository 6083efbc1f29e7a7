package com.ralreno.oncon.module.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The small row of service icons (scan, order, wallet) shown in place of the big snap menu once
 * the header is pushed up.
 */
public class APSnapView extends LinearLayout {

    public APSnapView(Context context) {
        this(context, null);
    }

    public APSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
