package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conference member list: a list that takes the height of all its rows, for use inside a
 * scrolling screen.
 */
public class CNFListView extends ListView {

    public CNFListView(Context context) {
        super(context);
    }

    public CNFListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
