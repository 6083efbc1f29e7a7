package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The app center's grid of my apps with a header row per category (the adapter, MyAppAdapter,
 * lays the headers out as full rows of COLUMNS cells). It sits in a scroll view, so its height is
 * set by its owner from the rows.
 */
public class MyAppSticklyGridHeadersView extends GridView {

    public static final int COLUMNS = 4;

    public MyAppSticklyGridHeadersView(Context context) {
        this(context, null);
    }

    public MyAppSticklyGridHeadersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMNS);
    }
}
