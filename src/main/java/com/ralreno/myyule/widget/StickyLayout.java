/*
 * A LinearLayout whose child with id sticky_header can be dragged up out of view and snapped back,
 * above a child with id sticky_content. The header moves by a negative top margin. The views are
 * looked up by resource name once the window gains focus, or on the first header update, because
 * their heights come from measurement. onInterceptTouchEvent claims upward vertical drags that
 * start below the visible header while it is expanded. onTouchEvent then moves the margin with the
 * finger and, on release, animates the header fully open or closed. headerState, headerHeight and
 * headerTopMargin are shared by the touch path and the setters.
 */
package com.ralreno.myyule.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

import unnamed.StringBuildUtils;
import unnamed.HeaderAnimationThread;

/**
 * 可拖动收起头部的粘性布局
 * 
 */
public class StickyLayout extends LinearLayout {
    public interface OnGiveUpTouchEventListener {}
    public View headerView;
    public View contentView;
    public int headerState = 1;// 1：头部展开 2：头部收起
    /**
     * Measured in initViews or given by setOriginalHeaderHeight; it caps setHeaderHeight and sets
     * both the collapse threshold and the collapse target on release.
     */
    public int originalHeaderHeight;
    /**
     * Current header height; the lowest allowed top margin is its negative.
     */
    public int headerHeight;
    /**
     * Zero when the header is fully shown and down to -headerHeight when it is hidden;
     * setHeaderMargin changes the layout params but not this field.
     */
    public int headerTopMargin = 0;

    /**
     * Minimum upward travel, in pixels, before a move is intercepted.
     */
    public int touchSlop;

    // 上次触摸坐标与按下时的坐标
    public int lastX = 0;
    public int lastY = 0;
    public int downX = 0;
    public int downY = 0;

    // 是否粘性 这里所定义的粘性是针对Header能否拖动
    public boolean sticky = true;

    // 头部高度是否已测量
    public boolean headerMeasured = false;

    // 为true时，头部区域内的触摸不拦截
    public boolean interceptInHeader = true;

    public StickyLayout(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 查找头部和内容视图并记录初始高度
    public final void initViews() {
        // Ids are resolved by name at runtime; getIdentifier returns 0 when no such id exists, and
        // that case becomes an exception.
        int header = getResources().getIdentifier("sticky_header", "id",
                getContext().getPackageName());
        int content = getResources().getIdentifier("sticky_content", "id",
                getContext().getPackageName());
        if (header == 0 || content == 0)
            throw new NoSuchElementException(
                    "Did your view with id \"sticky_header\" or "
                            + "\"sticky_content\" exists?");

        headerView = findViewById(header);
        contentView = findViewById(content);

        // Reads the measured height, so the value is meaningful only after a layout pass and may
        // be 0 before one.
        originalHeaderHeight = headerView.getMeasuredHeight();
        headerHeight = originalHeaderHeight;
        headerTopMargin = 0;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // A zero height leaves headerMeasured false, so setHeaderHeight and setHeaderMargin call
        // initViews again until a positive height is seen.
        if (headerHeight > 0) {
            headerMeasured = true;
        }

        StringBuildUtils.newBuilder("mTouchSlop = ").append(touchSlop)
                .append("mHeaderHeight = ").append(headerHeight).toString();
    }

    /**
     * 平滑滚动到指定值
     * @param from
     * @param to
     * @param length
     */
    public void smoothScrollTo(final int from, final int to, final long length) {
        smoothSetHeaderMargin(from, to, length);
    }

    /**
     * 在length毫秒内把Header的topMargin从from平滑移动到to，值为负数时头部向上收起
     * @param from to length
     */
    public void smoothSetHeaderMargin(final int from, final int to, final long length) {

        // Thirty frames per second plus one, so a zero length still gives one frame; e.g. 500 ms
        // gives 15 + 1 = 16 frames, and moving from -100 to -300 gives a step of -200 / 16 = -12.5
        // per frame.
        final int frameCount = (int) (length * 1f / 1000 * 30) + 1;
        float yIncrement = (float) (to - from) / frameCount;

        // HeaderAnimationThread is given the frame count, both endpoints and the per-frame step,
        // and then started.
        HeaderAnimationThread thread = new HeaderAnimationThread(this,//
                "Thread#smoothSetHeaderMargin",//
                frameCount,//
                to,// 线段移动到另外一个端点
                from,// 线段的一个起始端点
                yIncrement);// 步长定义

        thread.start();
    }

    /**
     * 获取Header的高度
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * 获取Header的topMargin
     */
    public int getHeaderTopMargin() {
        return headerTopMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            intercepted = false;
            // lastX and lastY are reset here too, so when this layout takes over, the first move
            // delta in onTouchEvent is measured from the press point.
            lastX = downX = x;
            lastY = downY = y;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // 相对按下位置的滑动距离和方向
            int deltaX = x - downX;
            int deltaY = y - downY;

            // The visible bottom of the header is its height plus its negative top margin; e.g.
            // height 300 and margin -100 give 200, so a move at y = 150 is left to the children.
            if (interceptInHeader) {
                int currentY = getHeaderHeight() + getHeaderTopMargin();
                if (y <= currentY) {
                    intercepted = false;
                    break;
                }
            }

            //判断是否拦截
            if (Math.abs(deltaY) > Math.abs(deltaX)// 垂直滑动大于沿X轴移动距离，被断定按照竖直
                                                   // 方向移动
                    && headerState == 1// 头部展开
                    && deltaY <= -touchSlop) {// 上拉
                // Taken only for a mostly vertical upward drag of at least touchSlop while the
                // header is expanded; downward drags and a collapsed header are not intercepted
                // here.
                intercepted = true;
            } else {
                intercepted = false;
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            intercepted = false;
            downX = downY = 0;
            break;
        }
        }

        StringBuildUtils.concat("intercepted=", intercepted);
        // Even when the checks pass, nothing is intercepted while sticky is false.
        return intercepted && sticky;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With sticky off, the event is consumed but the header does not move.
        if (!sticky)
            return true;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // The delta is taken from the previous event, not from the press, so the margin
            // follows the finger step by step.
            int deltaY = y - lastY;
            StringBuildUtils.newBuilder("mHeaderHeight=").append(headerHeight)
                    .append("\tmHeaderTopMargin=").append(headerTopMargin)
                    .append("  deltaY=").append(deltaY).append("  mlastY=")
                    .append(lastY).toString();
            // The field is clamped to the same range that setHeaderMargin writes to the layout.
            headerTopMargin = Math.max(headerHeight * -1, Math.min(0, headerTopMargin + deltaY));
            // E.g. height 300, margin -280 and deltaY -50 give -330, which is clamped to -300, the
            // fully hidden position.
            setHeaderMargin(headerTopMargin);
            break;
        }
        case MotionEvent.ACTION_UP: {
            // Snaps to the end the header is nearer to, split at half the original height; with
            // 300, a margin of -160 collapses to -300 and -140 reopens to 0, each over 500 ms.
            if (headerTopMargin <= originalHeaderHeight * 0.5
                    * (double) -1) {
                headerState = 2;
                smoothScrollTo(headerTopMargin, originalHeaderHeight * -1,
                        500);
            } else {
                headerState = 1;
                smoothScrollTo(headerTopMargin, 0, 500);
            }
            break;
        }
        }

        // Stored for every action so the next move computes its delta from here.
        lastX = x;
        lastY = y;

        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 需要在初始化完成之后调用
        if (hasWindowFocus && (headerView == null || contentView == null)) {
            initViews();
        }
    }

    /**
     * 设置Header的高度，外部布局
     * 
     * @param height
     */
    public void setHeaderHeight(int height) {
        if (!headerMeasured)
            initViews();// 尚未测量时先初始化

        StringBuildUtils.concat("setHeaderHeight height=", height);

        // The height is clamped to [0, originalHeaderHeight], and zero counts as collapsed.
        if (height <= 0)
            height = 0;
        else if (height > originalHeaderHeight) {
            height = originalHeaderHeight;
        }

        if (height == 0) {
            headerState = 2;
        } else {
            headerState = 1;
        }

        // headerHeight changes only when the header has layout params, so it stays equal to the
        // height actually applied.
        if (headerView != null && headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = height;
            headerView.requestLayout();
            headerHeight = height;
        }
    }

    /**
     * 设置Header的marginTop，用于移动Header
     * 
     * @param margin
     */
    public void setHeaderMargin(int margin) {
        if (!headerMeasured)
            initViews();

        StringBuildUtils.concat("setHeaderMargin margin=", margin);

        // Same clamp as onTouchEvent, [-headerHeight, 0]; the state is collapsed only at the lower
        // bound.
        if (margin <= headerHeight * -1) {
            margin = headerHeight * -1;
        } else if (margin > 0) {
            margin = 0;
        }

        if (margin == headerHeight * -1) {
            headerState = 2;
        } else {
            headerState = 1;
        }

        // The cast below needs the header's layout params to carry margins.
        if (headerView != null && headerView.getLayoutParams() != null) {
            ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).topMargin = margin;
            headerView.requestLayout();
        }
    }

    /**
     * initViews overwrites this with the measured height if it runs afterwards.
     */
    public void setOriginalHeaderHeight(int height) {
        originalHeaderHeight = height;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * 设置放弃处理touch事件的监听器，当前不做处理
     */
    public void setOnGiveUpTouchEventListener(
            OnGiveUpTouchEventListener l) {
    }

}
