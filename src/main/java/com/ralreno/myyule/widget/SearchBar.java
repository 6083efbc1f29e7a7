package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search field of the school and department pickers (the messaging client's SearchBar).
 */
public class SearchBar extends com.ralreno.oncon.widget.SearchBar {

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
