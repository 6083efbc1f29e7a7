package com.ralreno.oncon.api.core.util.network;

import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;

import unnamed.AppHelper;
import unnamed.NetworkHelper;
import unnamed.ServiceManager;

/**
 * Keeps the IM connection up across network and phone-state changes: when the network is up again
 * and the IM service runs, the connection is checked (AppHelper.reconnectIm logs in again or wakes
 * the heartbeat).
 */
public class NetworkManager {

    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkHelper.isNetworkConnected(context);
        Log.info("NetworkManager.onReceive:" + intent.getAction() + ":" + connected);
        if (connected && ServiceManager.isRunning()) {
            AppHelper.reconnectIm();
        }
    }
}
