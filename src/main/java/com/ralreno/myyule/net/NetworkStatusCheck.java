package com.ralreno.myyule.net;

import android.content.Context;

/**
 * Network state checks of the music screens (the messaging client's NetworkStatusCheck).
 */
public class NetworkStatusCheck extends com.ralreno.oncon.net.NetworkStatusCheck {

    public NetworkStatusCheck(Context context) {
        super(context);
    }
}
