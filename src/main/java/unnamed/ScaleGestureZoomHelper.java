/*
 * Pinch-zoom helper that feeds touch events to a ScaleGestureDetector and applies each scale step
 * to the attacher's matrix around the gesture focus point. The base helper then handles the same
 * event. The attacher is cast to ZoomAttacher on every scale step, so it must be one.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleGestureZoomHelper extends ZoomHelper {

    public final ScaleGestureDetector scaleDetector;

    public ScaleGestureZoomHelper(final Context context) {
        super(context);

        final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                // A NaN or infinite factor is rejected; returning false tells the detector not to
                // consume it, so the factor keeps building from the last accepted event.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) return false;

                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                ZoomAttacher zoomAttacher = (ZoomAttacher) attacher;
                // only zoom in while below the maximum scale; zooming out is always allowed
                if (zoomAttacher.getScale() < zoomAttacher.maxScale || scale < 1.0F) {
                    // postScale multiplies onto the existing matrix around the focus before
                    // applyMatrix is called. At or above maxScale a factor of 1.05 is ignored
                    // while 0.95 still applies, so one step can overshoot maxScale.
                    zoomAttacher.scaleMatrix.postScale(scale, scale, focusX, focusY);
                    zoomAttacher.applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Accepting every gesture start is what lets onScale receive the gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

        };

        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, the base handler still runs afterwards, and true is
        // always returned so the rest of the gesture keeps arriving.
        scaleDetector.onTouchEvent(event);

        super.onTouchEvent(event);

        return true;
    }
}
