package com.ralreno.oncon.module.service.widget.DragGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid of the user's services. A tap on the top-right corner of an item (its delete mark) goes to
 * the right click listener with the item's view; other touches scroll and drag as usual.
 */
public class DragRecyclerView extends RecyclerView {

    public View.OnClickListener rightClickListener;
    public float downX, downY;
    public int touchSlop;

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && rightClickListener != null
                && Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
            View child = findChildViewUnder(e.getX(), e.getY());
            if (child != null && e.getX() > child.getRight() - child.getWidth() / 3f
                    && e.getY() < child.getTop() + child.getHeight() / 3f) {
                rightClickListener.onClick(child);
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
