package com.ralreno.oncon.net;

import android.content.Context;

import unnamed.NetworkHelper;

/**
 * Network state checks under the names the net callers use; the work is NetworkHelper's.
 */
public class NetworkStatusCheck extends NetworkHelper {

    public NetworkStatusCheck(Context context) {
        super(context);
    }

    public boolean checkMobileNetStatus() {
        return isMobileConnected();
    }

    public boolean checkWifiNetStatus() {
        return isWifiConnected();
    }

    public boolean checkNetWorkAvliable() {
        return isMobileConnected() || isWifiConnected();
    }
}
