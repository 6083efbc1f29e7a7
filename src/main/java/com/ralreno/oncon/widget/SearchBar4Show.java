package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar of the conversation list header, its input shown as SearchBar's; a screen that
 * opens the separate search page hides the input and shows the hint itself.
 */
public class SearchBar4Show extends SearchBar {

    public SearchBar4Show(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
