/*
 * Touch gesture detector contract: takes MotionEvents, reports whether scaling is active, and
 * notifies one listener.
 */
package com.ralreno.oncon.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);
    
    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
