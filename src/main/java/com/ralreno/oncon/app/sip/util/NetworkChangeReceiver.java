/*
 * Reacts to connectivity broadcasts by comparing the current connected flag and network type with
 * the last values seen, which are held in static fields shared by every instance. It acts only
 * when either value differs from the stored one. It then stores the new values and passes the
 * event on in a fixed order: the NetworkManager, the CallManager if one exists, the
 * NetCheckReceiver when the flag allows it, and finally each registered listener with a numeric
 * type code. Exceptions from the manager, the checker and the listeners are logged, so the later
 * steps still run.
 */
package com.ralreno.oncon.app.sip.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.network.NetworkManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.ClearDNSReceiver;
import com.ralreno.onloc.receiver.NetCheckReceiver;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.CallManager;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    
    public NetCheckReceiver netCheckReceiver;

    public NetworkManager networkManager;
    
    /**
     * Static, so listeners registered anywhere are reached by any receiver instance; onReceive
     * iterates over a copy, so a listener may add or remove itself inside onNetChange.
     */
    public static ArrayList<NetChangeListener> netChangeListeners = new ArrayList<NetworkChangeReceiver.NetChangeListener>();

    /**
     * Both values are read once at class load, so the first broadcast is compared against the
     * state at that moment.
     */
    public static boolean networkConnected = NetworkHelper.isNetworkConnected(MyApplication.instance);
    public static String networkState = NetworkHelper.getNetworkType();
    {
        networkManager=new NetworkManager();
    	new ClearDNSReceiver();
    	netCheckReceiver = new NetCheckReceiver();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here leaves the stored state untouched, so the next broadcast still compares
        // against the older values.
        if (StringBuildUtils.shouldSkip()) {
            return;
        }
        
        boolean currentConnected = NetworkHelper.isNetworkConnected(MyApplication.instance);
        String currentState = NetworkHelper.getNetworkType();
        Log.info(NetworkChangeReceiver.class.getSimpleName() + ".onReceive:"
                + intent.getAction() + ":"
                + (networkState + ":" + currentState) + ":"
                + (networkConnected + ":" + currentConnected));
        
        // The same type and flag as before means nothing happens; a change in only the type, or
        // only the flag, triggers the full dispatch.
        if (currentState.equals(networkState) && currentConnected == networkConnected) {

        } else {
            
            // Updated before any notification, so code run from the handlers below already reads
            // the new values.
            networkConnected = currentConnected;
            networkState = currentState;
            
            try {
                networkManager.onReceive(context, intent);
            } catch (Exception e) {
                Log.error(e);
            }
            if (CallManager.getInstanceOrNull() != null) {
                CallManager.getInstanceOrNull().onNetworkChanged();
            }
            if (AppConstants.netCheckEnabled) {
                try{
                    netCheckReceiver.onReceive(context, intent);
                }catch (Throwable e) {
                    Log.error(e);
                } 
            }
            // Read once, so every listener receives the same code.
            int networkcode= NetworkHelper.getNetworkTypeCode(context);
            try {
                if(netChangeListeners!=null&&netChangeListeners.size()>0){
                    ArrayList<NetChangeListener> temp=new ArrayList<NetChangeListener>();
                    temp.addAll(netChangeListeners);
                    for (NetChangeListener listener:temp){
                        try {
                            listener.onNetChange(networkcode);
                        } catch (Throwable e) {
                            Log.error(e);
                        }   
                    }
                }
            } catch (Throwable e) {
                Log.error(e);
            }

        }
    }
    
    public interface NetChangeListener{
       public void  onNetChange(int networkcode);
    }
}
