package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * The call screens' avatar: the peer's (or the group's) head over a round shadow that stays while
 * the call is being set up; showConnected() takes the shadow away once the call is connected.
 */
public class AvatarWithShadow extends FrameLayout {

    public final View shadow;
    public final AvatarView avatar;

    public AvatarWithShadow(Context context) {
        this(context, null);
    }

    public AvatarWithShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x33000000);
        shadow = new View(context);
        shadow.setBackground(circle);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        avatar = new AvatarView(context);
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public AvatarView getView() {
        return avatar;
    }

    public void showConnected() {
        shadow.setVisibility(View.GONE);
    }

    /** The head: a number's avatar, or a group's built from its first members. */
    public static class AvatarView extends HeadImageView {

        public AvatarView(Context context) {
            super(context);
        }

        public void setGroupMembers(String groupId, ArrayList<String> members) {
            setGroupImage(groupId, members);
        }
    }
}
