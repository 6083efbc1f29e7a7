// Stand-in for the Weibo SDK network state helper: getAPN() gives the JVM's HTTP proxy as host and port, or null when none is set.
package com.sina.weibo.sdk.net;

import android.util.Pair;

public class NetStateManager {

    public static Pair<String, Integer> getAPN() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || host.length() == 0) {
            return null;
        }
        try {
            return new Pair<String, Integer>(host, port == null ? 80 : Integer.parseInt(port));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
