package com.ralreno.appad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the views of an adapter one at a time (an ad carousel), going round: a selection beyond
 * the adapter's count wraps. With the auto-flow timer it moves to the next view every time span;
 * a CircleFlowIndicator follows the view shown.
 */
public class ViewFlow extends FrameLayout {

    public Adapter adapter;
    public CircleFlowIndicator indicator;
    public int sideBuffer;
    public long timeSpan = 3000;
    public int selection;
    public boolean autoFlow;
    public final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (autoFlow) {
                setSelection(selection + 1);
                postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    /** Number of views the flow goes round (the real count of the ads). */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setSelection(int position) {
        selection = position;
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View view = adapter.getView(position % adapter.getCount(), null, this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIndicator();
    }

    public void updateIndicator() {
        if (indicator != null && adapter != null && adapter.getCount() > 0) {
            int count = sideBuffer > 0 ? sideBuffer : adapter.getCount();
            indicator.onSwitched(selection % count, count);
        }
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        removeCallbacks(flowTask);
        postDelayed(flowTask, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        removeCallbacks(flowTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoFlowTimer();
    }
}
