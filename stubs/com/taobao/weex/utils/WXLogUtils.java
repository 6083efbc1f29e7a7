// Stand-in for the Weex log helper: writes to android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    public static final String TAG = "weex";

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public interface JsLogWatcher {
        void onJsLog(int level, String msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String prefix, Throwable e) {
        Log.e(TAG, String.valueOf(prefix), e);
    }

    public static void eTag(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
