// Stand-in for the Weex JS bridge manager: no JS engine runs, so it never reboots and only logs the reports it is handed.
package com.taobao.weex.bridge;

import android.util.Log;

public class WXBridgeManager {

    public static final String TAG = "WXBridgeManager";
    private static final WXBridgeManager instance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return instance;
    }

    public boolean isRebootExceedLimit() {
        return false;
    }

    public String getWeexCoreThreadStackTrace() {
        return "";
    }

    public void callReportCrashReloadPage(String instanceId, String crashFile) {
        Log.w(TAG, "callReportCrashReloadPage " + instanceId + " " + crashFile);
    }
}
