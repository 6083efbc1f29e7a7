package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;

/**
 * Gets the app's "com.ralreno.oncon.PHONE_STATE" broadcast that MyApplication sends on each call
 * state change and keeps the number of the current call ("" when none).
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public static String incomingNumber = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra("incoming_number");
        incomingNumber = number == null ? "" : number;
        Log.debug("PhoneStateReceiver", "incoming_number:" + incomingNumber);
    }
}
