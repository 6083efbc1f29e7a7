package com.ralreno.oncon.module.service.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralreno.oncon.module.service.widget.support.ATViewOffsetBehavior;

import unnamed.HeaderOffsetUpdater;

/**
 * Header of the service tab (snap menu and my services). In a CoordinatorLayout its Behavior
 * moves it up with the list, at most until only the last snapHeight pixels show.
 */
public class APHeaderView extends LinearLayout {

    /** Told when a fling is left over after the header has moved as far as it can. */
    public interface HeaderListener {
    }

    public HeaderListener headerListener;
    /** Height that stays visible when the header is pushed up. */
    public int snapHeight = 0;

    public APHeaderView(Context context) {
        this(context, null);
    }

    public APHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnHeaderFlingUnConsumedListener(HeaderListener listener) {
        headerListener = listener;
    }

    public static class Behavior extends ATViewOffsetBehavior<APHeaderView> {

        public ValueAnimator offsetAnimator;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Moves the header to offset within [-(height - snapHeight), 0]; returns the pixels moved. */
        public int setHeaderTopBottomOffset(CoordinatorLayout parent, APHeaderView header, int offset) {
            int min = -(header.getHeight() - header.snapHeight);
            int clamped = Math.max(min, Math.min(0, offset));
            int current = getTopAndBottomOffset();
            if (clamped != current) {
                setTopAndBottomOffset(clamped);
            }
            return current - clamped;
        }

        public void animateOffsetTo(CoordinatorLayout parent, APHeaderView header, int offset) {
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
            offsetAnimator = ValueAnimator.ofInt(getTopAndBottomOffset(), offset);
            offsetAnimator.setDuration(200);
            offsetAnimator.addUpdateListener(new HeaderOffsetUpdater(this, parent, header));
            offsetAnimator.start();
        }
    }
}
