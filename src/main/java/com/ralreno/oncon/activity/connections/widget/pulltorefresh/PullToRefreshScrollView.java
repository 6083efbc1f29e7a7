package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that pulls at its top (refresh) and at its bottom.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        View child = refreshableView.getChildAt(0);
        return child == null
                || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
