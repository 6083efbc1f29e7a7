package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view over a column of child views that refreshes when pulled down from its top: a
 * pull of at least 60dp, let go, calls the listener once; onRefreshComplete allows the next one.
 */
public class ElasticScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public LinearLayout innerLayout;
    public OnRefreshListener refreshListener;
    public boolean refreshing;
    public float startY = -1;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(innerLayout);
    }

    public void addChild(View child) {
        innerLayout.addView(child);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = startY < 0 ? 0 : ev.getY() - startY;
                startY = -1;
                if (pull >= 60 * getResources().getDisplayMetrics().density && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
