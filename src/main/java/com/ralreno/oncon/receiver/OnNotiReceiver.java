package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * In-app notice receiver: a screen registers it for some actions, each with the listener to tell,
 * and gets finishNoti(action) when one of them is broadcast, or finishNoti("action|data") when the
 * broadcast carries an extra "data" (FileUtil's "localPath|total|received").
 */
public class OnNotiReceiver extends BroadcastReceiver {

    public interface NotiListener {
        void finishNoti(String action);
    }

    public final HashMap<String, NotiListener> listeners = new HashMap<String, NotiListener>();

    public void addNotiListener(String action, NotiListener listener) {
        listeners.put(action, listener);
    }

    public void addListener(String action, NotiListener listener) {
        addNotiListener(action, listener);
    }

    public void setListener(String action, NotiListener listener) {
        addNotiListener(action, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NotiListener listener = action == null ? null : listeners.get(action);
        if (listener != null) {
            String data = intent.getStringExtra("data");
            listener.finishNoti(data == null ? action : action + "|" + data);
        }
    }
}
