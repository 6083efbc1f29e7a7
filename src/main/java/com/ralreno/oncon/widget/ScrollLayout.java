package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分页滑动容器: each child is one page as wide as the layout, laid side by side. A drag or fling
 * turns the page; on every page reached the PageListener hears of it and the PageDataListener is
 * asked to fill it.
 */
public class ScrollLayout extends ViewGroup {

    public interface PageListener {
        void onPageChanged(View view, int whichScreen);
    }

    public interface PageDataListener {
        void onPageLoad(View view, int whichScreen);
    }

    public static final int SNAP_VELOCITY = 600;

    public int curScreen = 0;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public float lastMotionX;
    public boolean dragging;
    public int touchSlop;
    public PageListener pageListener;
    public PageDataListener pageDataListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(PageListener l) {
        pageListener = l;
    }

    public void setPageDataListener(PageDataListener l) {
        pageDataListener = l;
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(curScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
    }

    /** Index clamped to the pages there are. */
    public int clampScreen(int whichScreen) {
        return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
    }

    /** Slides to the page. */
    public void snapToScreen(int whichScreen) {
        whichScreen = clampScreen(whichScreen);
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        setCurScreen(whichScreen);
    }

    /** Jumps to the page at once. */
    public void scrollToPage(int whichScreen) {
        whichScreen = clampScreen(whichScreen);
        scroller.forceFinished(true);
        scrollTo(whichScreen * getWidth(), 0);
        setCurScreen(whichScreen);
    }

    public void setCurScreen(int whichScreen) {
        boolean changed = whichScreen != curScreen;
        curScreen = whichScreen;
        if (changed && pageListener != null) {
            pageListener.onPageChanged(this, whichScreen);
        }
        if (pageDataListener != null) {
            pageDataListener.onPageLoad(this, whichScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastMotionX - x), 0);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else if (getWidth() > 0) {
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
