package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots under the music home's carousel (the app-center CircleFlowIndicator).
 */
public class CircleFlowIndicator extends com.ralreno.appad.widget.CircleFlowIndicator {

    public CircleFlowIndicator(Context context) {
        super(context);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
