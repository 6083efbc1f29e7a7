package unnamed;

import android.graphics.Rect;

/**
 * Where a guide step's banner points: the target's bounds on the screen.
 */
public class GuideTip {

    public final Rect position = new Rect();
}
