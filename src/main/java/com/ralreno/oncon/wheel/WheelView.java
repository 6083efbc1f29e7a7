package com.ralreno.oncon.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.myyule.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelChangeListener;
import unnamed.WheelScroller;

/**
 * 滚轮选择器: the adapter's items in a vertical wheel with the current one in the middle between
 * two lines. Dragging or flinging turns it (WheelScroller drives the movement and brings it to
 * rest on an item); every change of the current item goes to the changing listeners.
 */
public class WheelView extends View {

    /** Receives WheelScroller's pixel moves for the wheel it belongs to. */
    public class ScrollingListener implements WheelScroller.ScrollListener {
        public final WheelView outer = WheelView.this;

        public void onScroll(int distance) {
            doScroll(distance);
        }
    }

    public int visibleItems = 5;
    public int currentItem = 0;
    public int itemHeight = 0;
    public boolean isCyclic = false;
    /** Pixels the items are moved from the rest position, less than half an item either way. */
    public int scrollingOffset = 0;
    public boolean scrollingPerformed = false;
    public WheelScroller scroller;
    public WheelViewAdapter viewAdapter;
    public LinearLayout itemsLayout;
    /** Index of the first item in itemsLayout. */
    public int firstItem;
    public List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    public final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, new ScrollingListener());
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public static void setScrolling(WheelView wheel, boolean scrolling) {
        wheel.scrollingPerformed = scrolling;
    }

    public void notifyScrollStarted() {
    }

    public void notifyScrollFinished() {
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        itemsLayout = null;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Index out of range wraps round on a cyclic wheel and is ignored otherwise. The listeners
     * hear of a real change only.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangeListener l : changingListeners) {
                l.onWheelChanged(this, old, index);
            }
            invalidate();
        }
    }

    /** Moves the items by delta pixels, passing to the next item past each half item height. */
    public void doScroll(int delta) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        int steps = (scrollingOffset + (scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2))
                / itemHeight;
        int pos = currentItem - steps;
        if (!isCyclic) {
            if (pos < 0) {
                steps = currentItem;
                pos = 0;
            } else if (pos >= count) {
                steps = currentItem - count + 1;
                pos = count - 1;
            }
        }
        scrollingOffset -= steps * itemHeight;
        if (!isCyclic && ((pos == 0 && scrollingOffset > 0)
                || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        setCurrentItem(pos);
        invalidate();
    }

    /** Lays out the items from two above to two below the current one. */
    public void buildItems() {
        int half = visibleItems / 2 + 1;
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        firstItem = currentItem - half;
        int count = getItemsCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item;
            if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
                item = viewAdapter.getItem(((i % count) + count) % count, null, itemsLayout);
            } else {
                item = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (item == null) {
                item = new View(getContext());
            }
            itemsLayout.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, 0);
        if (viewAdapter != null) {
            buildItems();
        }
        int height = itemHeight > 0 ? itemHeight * visibleItems
                : (int) (40 * getResources().getDisplayMetrics().density) * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null || getItemsCount() == 0) {
            return;
        }
        buildItems();
        if (itemHeight == 0) {
            return;
        }
        float top = (getHeight() - itemHeight) / 2f;
        canvas.save();
        canvas.translate(0, top - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
