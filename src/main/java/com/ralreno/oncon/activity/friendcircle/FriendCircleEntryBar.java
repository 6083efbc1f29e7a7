package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 朋友圈入口栏 at the top of the conversation list: a row (entryLayout, its owner sets the tap)
 * with the title, the latest notice text and a mark shown while there are new comments.
 */
public class FriendCircleEntryBar extends LinearLayout {

    public LinearLayout entryLayout;
    public TextView statusView;
    public TextView newMark;

    public FriendCircleEntryBar(Context context) {
        this(context, null);
    }

    public FriendCircleEntryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        entryLayout = new LinearLayout(context);
        entryLayout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        entryLayout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.start_friend_circle);
        entryLayout.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        entryLayout.addView(statusView);
        newMark = new TextView(context);
        newMark.setText(" \u25cf");
        newMark.setTextColor(0xffff0000);
        newMark.setVisibility(View.GONE);
        entryLayout.addView(newMark);
        addView(entryLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** hasDis: new comments wait (the mark shows); normal: the notice text shown beside the title. */
    public void setStatus(boolean hasDis, String normal) {
        newMark.setVisibility(hasDis ? View.VISIBLE : View.GONE);
        statusView.setText(normal == null ? "" : normal);
    }
}
