package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.content.Intent;

import unnamed.BlockChecker;

/**
 * The calls of the older IM screens (BlockChecker under their name): calling a peer and the
 * intercom notification.
 */
public class SIPController extends BlockChecker {

    public SIPController(Context context) {
        super(context);
    }

    public void doCall(String displayName, String number) {
        call(displayName, number);
    }

    public void startNotification(String title, String content, int id, Intent intent) {
        showNotification(title, content, id, intent);
    }

    public void stopNotification(int id) {
        notificationManager.cancel(id);
    }
}
