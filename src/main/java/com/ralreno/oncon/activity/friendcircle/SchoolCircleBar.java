package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The 校友圈 bar in the conversation list header; hidden in the layout, shown when FriendCircleHelper
 * turns it on.
 */
public class SchoolCircleBar extends LinearLayout {

    public SchoolCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
