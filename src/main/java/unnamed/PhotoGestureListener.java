/*
 * Routes double taps, flings and scrolls to the PhotoViewer host, acting only while
 * host.isInteractive() is true. Every handler returns true, so the gesture is consumed even when
 * it is ignored.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final PhotoViewer host;

    public PhotoGestureListener(PhotoViewer host) {
        this.host = host;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (host.isInteractive()) {
            host.applyState(host.currentState);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (host.isInteractive()) {
            // With a fling state present, the view animates from flingState to currentState
            // (passing true). Otherwise currentState is reapplied immediately, as double tap and
            // scroll also do.
            if (host.hasFlingState) {
                host.animateState(host.flingState, host.currentState, true);
            } else {
                host.applyState(host.currentState);
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (host.isInteractive()) {
            host.applyState(host.currentState);
        }
        return true;
    }
}
