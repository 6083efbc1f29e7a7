/*
 * Shows a friend's detail screen by running the inherited setup steps around this screen's own
 * layout.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;

import com.myyule.android.R;
import com.ralreno.oncon.activity.FriendDetailBaseActivity;

public class FriendDetailActivity extends FriendDetailBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        setContentView(R.layout.m_ui_friend_detail);
        // Views exist only after setContentView, so lookup, values and listeners all follow it.
        initViews();
        setValues();
        setListeners();
    }

}
