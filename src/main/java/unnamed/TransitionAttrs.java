/*
 * Static arrays of framework attribute ids for reading transition settings with
 * obtainStyledAttributes. In the returned TypedArray, each attribute sits at its position in the
 * array, so readers index by that position and reordering an array shifts every later index.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.annotation.StyleableRes;

/**
 * Stores resource IDs for use in inflating like-named attributes from the {@link android.view.ViewGroup} and
 * {@link Transition} classes.
 *
 */
@SuppressLint("InlinedApi")
public class TransitionAttrs {
    /**
     * Indexes 0 to 3 are interpolator, duration, startDelay and matchOrder.
     */
    @StyleableRes
    public final static int[] TRANSITION_INTERPOLATOR = {
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startDelay,
            android.R.attr.matchOrder
    };

    @StyleableRes
    public final static int[] TRANSITION_RESIZE_CLIP = {
            android.R.attr.resizeClip
    };

    @StyleableRes
    public final static int[] TRANSITION_VISIBILITY_MODE = {
            android.R.attr.transitionVisibilityMode
    };

    @StyleableRes
    public final static int[] TRANSITION_FADING_MODE = {
            android.R.attr.fadingMode
    };

    /**
     * reparent is at index 0 and reparentWithOverlay at index 1.
     */
    @StyleableRes
    public final static int[] TRANSITION_REPARENT = {
            android.R.attr.reparent,
            android.R.attr.reparentWithOverlay
    };

    @StyleableRes
    public final static int[] TRANSITION_SLIDE_EDGE = {
            android.R.attr.slideEdge
    };

    @StyleableRes
    public final static int[] TRANSITION_TRANSITION_ORDERING = {
            android.R.attr.transitionOrdering
    };

    /**
     * Index 0 is minimumHorizontalAngle, 1 is minimumVerticalAngle and 2 is maximumAngle.
     */
    @StyleableRes
    public final static int[] TRANSITION_ANGLE = {
            android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle,
            android.R.attr.maximumAngle
    };

    @StyleableRes
    public final static int[] PATTERN_PATH_DATA = {
            android.R.attr.patternPathData
    };
}
