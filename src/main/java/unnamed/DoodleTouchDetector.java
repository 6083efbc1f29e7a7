package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns the doodle view's touches into strokes for its gesture listener: a single finger down,
 * its moves and its lift; a second finger ends the stroke.
 */
public class DoodleTouchDetector {

    public final Context context;
    public final DoodleTouchGestureListener listener;
    public boolean drawing;

    public DoodleTouchDetector(Context context, DoodleTouchGestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                listener.onStrokeBegin(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing && event.getPointerCount() == 1) {
                    listener.onStroke(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    listener.onStrokeEnd(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }
}
