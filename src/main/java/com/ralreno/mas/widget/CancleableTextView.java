package com.ralreno.mas.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cancelable recipient of the SMS/MMS editors: the common one under the name they use.
 */
public class CancleableTextView extends com.ralreno.oncon.widget.CancleableTextView {

    public CancleableTextView(Context context) {
        super(context);
    }

    public CancleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
