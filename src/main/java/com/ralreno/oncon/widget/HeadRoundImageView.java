package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar of a member, loaded by mobile (setMobile); the round crop and the loading are
 * HeadImageView's.
 */
public class HeadRoundImageView extends HeadImageView {

    public HeadRoundImageView(Context context) {
        super(context);
    }

    public HeadRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
