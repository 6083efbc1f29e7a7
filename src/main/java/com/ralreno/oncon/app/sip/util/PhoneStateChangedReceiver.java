/*
 * Forwards each telephony broadcast to its own NetworkManager. When the phone state is ringing or
 * off-hook, it then pauses the current SIP call, if a core and a call exist.
 */
package com.ralreno.oncon.app.sip.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ralreno.oncon.api.core.util.network.NetworkManager;

import org.linphone.core.Core;

import unnamed.SipCallManager;

public class PhoneStateChangedReceiver extends BroadcastReceiver {
    
    public NetworkManager networkManager;
    {
        networkManager=new NetworkManager();
    }
    public PhoneStateChangedReceiver() {

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Caught so that a failure in the manager does not stop the pause logic below.
        try {
            networkManager.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A GSM call rings or is taken: the SIP call in progress is put on hold.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Null when no SIP core is available; the condition below then skips the pause.
        Core core = SipCallManager.getCoreOrNull();
        if ((TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                && core != null && core.getCurrentCall() != null) {
            core.pauseCall(core.getCurrentCall());
        }
    }    
}
