package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The 微动态 bar in the conversation list header; hidden in the layout, shown when FriendCircleHelper
 * turns it on.
 */
public class SmallDynamicsBar extends LinearLayout {

    public SmallDynamicsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
