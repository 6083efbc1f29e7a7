package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel under the widget package, for the listener interfaces beside it.
 */
public class WheelView extends com.ralreno.oncon.wheel.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
