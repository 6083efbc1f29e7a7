/*
 * ListView for the phone friend list; its check-change listener setter stores nothing, and the
 * getter always returns null.
 */
package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.FriendSelectAdapter;

public class PerContactListView extends ListView {
    public PerContactListView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public FriendSelectAdapter.ItemCallback getmOnCheckChangedListener() {
        return null;
    }

    public void setmOnCheckChangedListener(FriendSelectAdapter.ItemCallback listener) {

    }

}
