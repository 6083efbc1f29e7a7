// Stand-in for the Weex exception reporter: logs the report instead of sending it.
package com.taobao.weex.utils;

import android.util.Log;

import com.taobao.weex.common.WXErrorCode;

import java.util.Map;

public class WXExceptionUtils {

    public static void commitCriticalExceptionRT(String instanceId, WXErrorCode errCode, String function, String exception, Map<String, String> extParams) {
        Log.e("WXExceptionUtils", instanceId + " " + errCode + " " + function + ": " + exception + " " + extParams);
    }
}
