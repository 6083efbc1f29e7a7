package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Moves a view by an offset from the position its last layout gave it (layoutTop/layoutLeft).
 */
public class OffsetHelper {

    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;
    public int offsetLeft;

    public OffsetHelper(View view) {
        this.view = view;
    }

    /** Moves the view so that it sits offsetTop/offsetLeft away from its laid-out position. */
    public void updateOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /** Returns whether the offset changed. */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }
}
