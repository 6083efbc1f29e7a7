package com.ralreno.oncon.weex;

import com.ralreno.core.util.Log;
import com.taobao.weex.utils.WXLogUtils;

import unnamed.StringUtils2;

public class WxGetLogUtil implements WXLogUtils.JsLogWatcher, WXLogUtils.LogWatcher {
    @Override
    public void onJsLog(int level, String msg) {
        Log.a("WxGetLogUtil", "level  " + level + "----log  " + msg);
    }

    @Override
    public void onLog(String level, String tag, String msg) {

        StringUtils2.logTagged(
                StringUtils2.concatParts(
                        "level   ", level,
                        "----tag   ", tag,
                        "----msg    "
                ),
                msg,
                "WxGetLogUtil"
        );
    }
}
