package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.widget.WebViewUI;

/**
 * Web view that reloads its page when pulled down at the top; the page's end of loading (or
 * error) calls onRefreshComplete.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebViewUI> {

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener<WebViewUI>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebViewUI> refreshView) {
                refreshView.getRefreshableView().reload();
            }
        });
    }

    @Override
    public WebViewUI createRefreshableView(Context context, AttributeSet attrs) {
        return new WebViewUI(context);
    }

    @Override
    public boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }
}
