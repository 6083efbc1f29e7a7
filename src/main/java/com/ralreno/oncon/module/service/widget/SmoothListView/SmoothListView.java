package com.ralreno.oncon.module.service.widget.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * ListView with pull-down refresh at its top and load-more at its end, each switched on by the
 * screen. The refresh row grows with the pull; released past its full height it stays and
 * onRefresh is called until stopRefresh. Reaching the last row calls onLoadMore until
 * stopLoadMore. A scroll listener that is an OnSmoothScrollListener also hears of the refresh row
 * changing height.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    public interface SmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnSmoothScrollListener extends AbsListView.OnScrollListener {
        void onHeaderView(View headerView);
    }

    /** A pull moves the refresh row by the finger's way divided by this. */
    public static final float OFFSET_RADIO = 1.8f;

    public TextView refreshView;
    public TextView loadMoreView;
    public int refreshHeight;
    public boolean refreshEnable = true;
    public boolean loadMoreEnable = true;
    public boolean refreshing = false;
    public boolean loadingMore = false;
    public float lastY = -1;
    public SmoothListViewListener listener;
    public OnScrollListener scrollListener;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        refreshView = new TextView(context);
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setText(R.string.widget_pull_to_refresh);
        setRowHeight(0);
        addHeaderView(refreshView, null, false);
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setText(R.string.loading);
        loadMoreView.setHeight(refreshHeight);
        super.setOnScrollListener(this);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (!enable) {
            stopLoadMore();
        }
    }

    public void setSmoothListViewListener(SmoothListViewListener l) {
        listener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        refreshView.setText(R.string.widget_pull_to_refresh);
        setRowHeight(0);
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            removeFooterView(loadMoreView);
        }
    }

    public void setRowHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) refreshView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(0, height);
        refreshView.setLayoutParams(lp);
        if (scrollListener instanceof OnSmoothScrollListener) {
            ((OnSmoothScrollListener) scrollListener).onHeaderView(refreshView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = refreshView.getLayoutParams().height;
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (dy > 0 || current > 0)) {
                    setRowHeight(current + (int) (dy / OFFSET_RADIO));
                    refreshView.setText(current >= refreshHeight ? R.string.widget_release_to_refresh
                            : R.string.widget_pull_to_refresh);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    if (refreshView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        refreshView.setText(R.string.loading);
                        setRowHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setRowHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreEnable && !loadingMore && totalItemCount > getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && getAdapter() != null) {
            loadingMore = true;
            addFooterView(loadMoreView, null, false);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
