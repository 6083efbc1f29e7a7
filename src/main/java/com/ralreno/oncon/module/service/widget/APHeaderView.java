package com.ralreno.oncon.module.service.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralreno.oncon.module.service.widget.support.ATViewOffsetBehavior;

import unnamed.HeaderOffsetUpdater;

/**
 * Header of the service tab (snap menu and my services). In a CoordinatorLayout its Behavior
 * moves it up with the list, at most until only the last snapHeight pixels show. Its children
 * stand one below the other with plain margin layout params, the kind the service tab gives its
 * grid when it resizes it.
 */
public class APHeaderView extends ViewGroup {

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
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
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
