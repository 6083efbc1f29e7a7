package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Menu entry of the collection popups: its text with the icon given as a compound drawable.
 */
public class ImageViewTextView extends TextView {

    public ImageViewTextView(Context context) {
        super(context);
    }

    public ImageViewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
