/*
 * Shows the chat button only in view mode "2", labelled chat when status is "0" and invite
 * otherwise, and hides it in every other mode.
 */
package com.ralreno.oncon.app.busicard;

import android.view.View;

import com.ralreno.oncon.R;

public class ChatButtonUpdater implements Runnable {
    public final BusiCardDetailActivity activity;

    public ChatButtonUpdater(BusiCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ("2".equalsIgnoreCase(activity.mode)) {
            activity.chatButton.setVisibility(View.VISIBLE);
            if ("0".equals(activity.status)) {
                activity.chatButton.setText(R.string.chat);
            } else {
                activity.chatButton.setText(R.string.invite);
            }
        } else {
            activity.chatButton.setVisibility(View.GONE);
        }
    }
}
