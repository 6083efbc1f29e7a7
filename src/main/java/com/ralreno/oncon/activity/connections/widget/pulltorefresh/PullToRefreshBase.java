package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 下拉刷新: wraps a scrolling view with a loading row above it (pull down at its top) and one
 * below it (pull up at its end). Pulled past the row's height and released, the row stays shown
 * and the listener is called; onRefreshComplete puts it away. The mode says which ends may be
 * pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean permitsPull() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the rows by half the finger's way. */
    public static final float FRICTION = 2.0f;

    public T refreshableView;
    public TextView headerView;
    public TextView footerView;
    public Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed. */
    public Mode currentMode = Mode.PULL_FROM_START;
    public State state = State.RESET;
    public OnRefreshListener<T> onRefreshListener;
    public OnRefreshListener2<T> onRefreshListener2;
    public float initialY, lastY;
    public boolean beingDragged = false;
    public int touchSlop;
    public ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLoadingRow(context);
        footerView = createLoadingRow(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateUIForMode();
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPullStart();

    public abstract boolean isReadyForPullEnd();

    public TextView createLoadingRow(Context context) {
        TextView row = new TextView(context);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.setGravity(Gravity.CENTER);
        row.setText(R.string.widget_pull_to_refresh);
        return row;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateUIForMode();
    }

    public State getState() {
        return state;
    }

    public boolean isPullToRefreshEnabled() {
        return mode.permitsPull();
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the loading row of the current end and calls the listener, as a pull would. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean callListener) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, callListener);
        }
    }

    /** Refreshes from the given end. */
    public void startRefresh(Mode end) {
        currentMode = end;
        setRefreshing();
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Hides the loading rows of the ends the mode does not pull, and keeps both out of view. */
    public void updateUIForMode() {
        headerView.setVisibility(mode.showHeader() ? View.VISIBLE : View.INVISIBLE);
        footerView.setVisibility(mode.showFooter() ? View.VISIBLE : View.INVISIBLE);
        currentMode = mode == Mode.PULL_FROM_END || mode == Mode.MANUAL_REFRESH_ONLY
                ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rows lie outside the padding, so the wrapped view alone fills the height.
        headerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        footerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setPadding(0, -headerView.getMeasuredHeight(), 0, -footerView.getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeaderScroll(int value) {
        int max = Math.max(headerView.getHeight(), footerView.getHeight()) * 3;
        scrollTo(0, Math.max(-max, Math.min(max, value)));
    }

    public void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * REFRESHING and MANUAL_REFRESHING show the loading row of the current end and, with params
     * true or absent, call the listener; RESET puts the rows away.
     */
    public void setState(State newState, boolean... params) {
        state = newState;
        TextView row = currentMode == Mode.PULL_FROM_END ? footerView : headerView;
        switch (newState) {
            case RESET:
                headerView.setText(R.string.widget_pull_to_refresh);
                footerView.setText(R.string.widget_pull_to_refresh);
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                row.setText(R.string.widget_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                row.setText(R.string.widget_release_to_refresh);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                row.setText(R.string.loading);
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? footerView.getHeight()
                        : -headerView.getHeight());
                if (params.length == 0 || params[0]) {
                    callRefreshListener();
                }
                break;
            default:
                break;
        }
    }

    public void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (mode.showHeader() && dy > touchSlop && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (mode.showFooter() && dy < -touchSlop && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                if (beingDragged) {
                    initialY = lastY = event.getY();
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return isRefreshing();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && !onInterceptTouchEvent(event)) {
                    return true;
                }
                lastY = event.getY();
                int value;
                int size;
                if (currentMode == Mode.PULL_FROM_END) {
                    value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
                    size = footerView.getHeight();
                } else {
                    value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
                    size = headerView.getHeight();
                }
                setHeaderScroll(value);
                if (Math.abs(value) < size) {
                    if (state != State.PULL_TO_REFRESH) {
                        setState(State.PULL_TO_REFRESH);
                    }
                } else if (state != State.RELEASE_TO_REFRESH) {
                    setState(State.RELEASE_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                if (state == State.RELEASE_TO_REFRESH
                        && (onRefreshListener != null || onRefreshListener2 != null)) {
                    setState(State.REFRESHING, true);
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return false;
        }
    }
}
