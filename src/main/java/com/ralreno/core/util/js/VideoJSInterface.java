package com.ralreno.core.util.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 页面里的 _VideoEnabledWebView：全屏播放的 html5 视频播完时页面调 notifyVideoEnd()，退出全屏。
 */
public class VideoJSInterface {

    public WebChromeClient chromeClient;

    @JavascriptInterface
    public void notifyVideoEnd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });
    }
}
