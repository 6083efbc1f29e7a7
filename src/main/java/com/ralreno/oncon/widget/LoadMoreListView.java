package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralreno.oncon.R;

/**
 * 分页列表: scrolling to the last row asks the listener for the next page, with a loading row
 * under the list. onLoadMoreComplete(n) ends the wait; a page of fewer than pageSize rows means
 * the end, after which no more pages are asked for.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRefresh();
    }

    public int pageSize = 20;
    public boolean isLoading = false;
    public boolean hasMore = true;
    public OnLoadMoreListener loadMoreListener;
    public View footerView;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(R.layout.widget_load_more_footer, null);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    /** Shows the loading row while the first page is fetched. */
    public void showLoading() {
        isLoading = true;
        showFooter(true);
    }

    public void onLoadMoreComplete(int count) {
        isLoading = false;
        hasMore = count >= pageSize;
        showFooter(false);
    }

    public void showFooter(boolean show) {
        if (show && getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        } else if (!show && getFooterViewsCount() > 0) {
            removeFooterView(footerView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (loadMoreListener == null || isLoading || !hasMore || getAdapter() == null
                || getAdapter().getCount() <= getFooterViewsCount()) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            isLoading = true;
            showFooter(true);
            loadMoreListener.onLoadMore();
        }
    }
}
