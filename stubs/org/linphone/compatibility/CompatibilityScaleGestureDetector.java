// Stand-in for the linphone app's pinch detector: wraps android.view.ScaleGestureDetector.
package org.linphone.compatibility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CompatibilityScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private ScaleGestureDetector detector;
    private CompatibilityScaleGestureListener listener;

    CompatibilityScaleGestureDetector(Context context, CompatibilityScaleGestureListener listener) {
        this.detector = new ScaleGestureDetector(context, this);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        return listener != null && listener.onScale(this);
    }

    public void destroy() {
        listener = null;
        detector = null;
    }
}
