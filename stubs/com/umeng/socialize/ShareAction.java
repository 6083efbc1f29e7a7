// Stand-in for the Umeng share action: no share service here, so share() reports "not done" to its listener with what it was handed.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMShareListener callback;
    public String text;
    public BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        Log.d("ShareAction", "share to " + platform + ": " + text + " " + media);
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new IllegalStateException("share service not available"));
        }
    }
}
