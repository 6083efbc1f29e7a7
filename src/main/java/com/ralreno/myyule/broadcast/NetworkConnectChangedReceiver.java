package com.ralreno.myyule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.NetworkListener;
import unnamed.PushHelper;

/**
 * Passes each connectivity broadcast on to its listener as the network type now in use.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public final NetworkListener listener;

    public NetworkConnectChangedReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onNetworkChanged(PushHelper.getNetworkType(context));
        }
    }
}
