/*
 * A CoordinatorLayout behavior that lets the parent lay out the child normally and then shifts it
 * by stored offsets through an OffsetHelper. The helper is created for the child at its first
 * layout. Offsets requested before then are kept as pending values and applied on the next
 * onLayoutChild.
 */
package com.ralreno.oncon.module.service.widget.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import unnamed.OffsetHelper;

public class ATViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Created lazily in onLayoutChild, so it is null until the first layout. getTopAndBottomOffset
     * returns 0 and setTopAndBottomOffset stores a pending value while it is null.
     */
    public OffsetHelper offsetHelper;
    /**
     * Holds offsets requested before offsetHelper exists; zero means nothing is pending.
     */
    public int pendingTopAndBottomOffset = 0;
    public int pendingLeftAndRightOffset = 0;

    public ATViewOffsetBehavior() {
    }

    public ATViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopAndBottomOffset() {
        return this.offsetHelper != null ? this.offsetHelper.offsetTop : 0;
    }

    /**
     * Overridable hook for positioning the child; by default the parent performs its standard
     * layout.
     */
    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        this.layoutChild(parent, child, layoutDirection);
        if(this.offsetHelper == null) {
            this.offsetHelper = new OffsetHelper(child);
        }

        // Remember the laid-out position before re-applying the offsets
        this.offsetHelper.layoutTop = this.offsetHelper.view.getTop();
        this.offsetHelper.layoutLeft = this.offsetHelper.view.getLeft();
        // Re-applies the helper's current offsets to the freshly laid-out position, so a relayout
        // keeps any earlier shift.
        this.offsetHelper.updateOffsets();
        // A pending value of 0 is skipped. The value is cleared after use, so it is applied only
        // once.
        if(this.pendingTopAndBottomOffset != 0) {
            this.offsetHelper.setTopAndBottomOffset(this.pendingTopAndBottomOffset);
            this.pendingTopAndBottomOffset = 0;
        }

        if(this.pendingLeftAndRightOffset != 0) {
            // The left offset is written directly and reapplied only if it differs. For example,
            // pending 10 over a current 10 just clears the pending value.
            if(this.offsetHelper.offsetLeft != this.pendingLeftAndRightOffset) {
                this.offsetHelper.offsetLeft = this.pendingLeftAndRightOffset;
                this.offsetHelper.updateOffsets();
            }
            this.pendingLeftAndRightOffset = 0;
        }

        // Returning true tells CoordinatorLayout that this behavior has laid out the child.
        return true;
    }

    /**
     * Before the first layout the offset is only stored and false is returned. For example,
     * setTopAndBottomOffset(40) followed by a layout applies 40 and resets the pending value to 0.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if(this.offsetHelper != null) {
            return this.offsetHelper.setTopAndBottomOffset(offset);
        }
        this.pendingTopAndBottomOffset = offset;
        return false;
    }
}
