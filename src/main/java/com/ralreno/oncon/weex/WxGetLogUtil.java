/*
 * Receives log lines from the Weex script and engine log watchers and writes them to the app log
 * under the tag "WxGetLogUtil".
 */
package com.ralreno.oncon.weex;

import com.ralreno.core.util.Log;
import com.taobao.weex.utils.WXLogUtils;

import unnamed.StringBuildUtils;

public class WxGetLogUtil implements WXLogUtils.JsLogWatcher, WXLogUtils.LogWatcher {
    @Override
    public void onJsLog(int level, String msg) {
        Log.debug("WxGetLogUtil", "level  " + level + "----log  " + msg);
    }

    @Override
    public void onLog(String level, String tag, String msg) {

        // The level, tag and labels are joined into one prefix, and the message is passed
        // separately under the same tag.
        StringBuildUtils.logTagged(
                StringBuildUtils.concatParts(
                        "level   ", level,
                        "----tag   ", tag,
                        "----msg    "
                ),
                msg,
                "WxGetLogUtil"
        );
    }
}
