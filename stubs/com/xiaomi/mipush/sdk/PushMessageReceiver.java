// Stand-in for the MiPush message receiver base: no push server here; a host that delivers a message calls the callbacks directly.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PushMessageReceiver", "no push service in this build: " + intent);
    }

    public void onNotificationMessageClicked(Context context, unnamed.NotificationMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, unnamed.NotificationMessage message) {
    }

    public void onNotificationMessageArrived(Context context, unnamed.NotificationMessage message) {
    }

    public void onReceiveRegisterResult(Context context, unnamed.CommandMessage message) {
    }

    public void onCommandResult(Context context, unnamed.CommandMessage message) {
    }
}
