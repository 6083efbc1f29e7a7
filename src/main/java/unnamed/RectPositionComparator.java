/*
 * Orders items by their on-screen rectangles in reading order: top edge first, then left edge,
 * then bottom, then right. Horizontal comparisons flip when isLayoutRtl is set, so the rightmost
 * item comes first. Bounds are written by the BoundsAdapter into two reused Rect fields, so one
 * instance must not compare on two threads at once.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public class RectPositionComparator<T> implements Comparator<T> {
    public final Rect rect1 = new Rect();
    public final Rect rect2 = new Rect();
    public final boolean isLayoutRtl;
    public final BoundsAdapter<T> boundsAdapter;

    public RectPositionComparator(boolean isLayoutRtl, BoundsAdapter<T> boundsAdapter) {
        this.isLayoutRtl = isLayoutRtl;
        this.boundsAdapter = boundsAdapter;
    }

    @Override
    public int compare(T first, T second) {
        Rect rect = this.rect1;
        Rect otherRect = this.rect2;
        this.boundsAdapter.obtainBounds(first, rect);
        this.boundsAdapter.obtainBounds(second, otherRect);
        int left = rect.top;
        int right = otherRect.top;
        if (left < right) {
            return -1;
        }
        if (left > right) {
            return 1;
        }
        left = rect.left;
        right = otherRect.left;
        if (left < right) {
            // Example: both tops are 10 and the lefts are 0 and 50. Left-to-right returns -1, so
            // the first item sorts earlier; right-to-left returns 1.
            return this.isLayoutRtl ? 1 : -1;
        }
        if (left > right) {
            return this.isLayoutRtl ? -1 : 1;
        }
        left = rect.bottom;
        right = otherRect.bottom;
        if (left < right) {
            return -1;
        }
        if (left > right) {
            return 1;
        }
        left = rect.right;
        right = otherRect.right;
        if (left < right) {
            return this.isLayoutRtl ? 1 : -1;
        }
        // Only equal right edges reach this point, giving 0.
        if (left <= right) {
            return 0;
        }
        return this.isLayoutRtl ? -1 : 1;
    }
}
