package com.ralreno.oncon.app.sip.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.api.core.util.network.NetworkManager;

public class PhoneStateChangedReceiver extends BroadcastReceiver {
    
    public NetworkManager networkManager;
    {
        networkManager=new NetworkManager();
    }
    public PhoneStateChangedReceiver() {

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            networkManager.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
}
