package com.ralreno.myyule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that tells its listener when the touch view is swiped to the right across a third of
 * its width (the lock screen closes on it).
 */
public class SideTureFinishLayout extends FrameLayout implements View.OnTouchListener {

    /** Told of a finished swipe. */
    public interface OnSideTureFinishListener {
        void onSideTureFinish();
    }

    public OnSideTureFinishListener listener;
    public float downX;

    public SideTureFinishLayout(Context context) {
        super(context);
    }

    public SideTureFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSideTureFinishListener(OnSideTureFinishListener listener) {
        this.listener = listener;
    }

    public void setTouchView(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getRawX() - downX > v.getWidth() / 3f && listener != null) {
                    listener.onSideTureFinish();
                }
                break;
        }
        return false;
    }
}
