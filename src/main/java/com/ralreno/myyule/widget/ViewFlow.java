package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The advertisement carousel of the music home (the app-center ViewFlow).
 */
public class ViewFlow extends com.ralreno.appad.widget.ViewFlow {

    /** Told which view the carousel switched to. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
