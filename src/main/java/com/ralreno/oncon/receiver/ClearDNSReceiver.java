package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.security.Security;

/**
 * Made on each network change (NetworkChangeReceiver) so that host names are looked up again on
 * the new network: Java's DNS cache is switched off, as MyApplication.disableDnsCache does.
 */
public class ClearDNSReceiver extends BroadcastReceiver {

    public ClearDNSReceiver() {
        clearCache();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        clearCache();
    }

    public static void clearCache() {
        try {
            Security.setProperty("networkaddress.cache.ttl", "0");
            Security.setProperty("networkaddress.cache.negative.ttl", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
