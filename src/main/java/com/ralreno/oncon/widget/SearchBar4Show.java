package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar only shown (conversation list header): the hint row in place of the input; a tap
 * opens the separate search page.
 */
public class SearchBar4Show extends SearchBar {

    public SearchBar4Show(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchLayout.setVisibility(GONE);
        searchHintView.setVisibility(VISIBLE);
    }
}
