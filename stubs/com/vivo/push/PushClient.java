// Stand-in for the vivo push client: no vivo push service here, so it is not supported, has no reg id and answers each request "not done".
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {

    private static final int STATE_NOT_AVAILABLE = -1;
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        Log.d("PushClient", "turnOnPush: no vivo push service");
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_AVAILABLE);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_AVAILABLE);
        }
    }
}
