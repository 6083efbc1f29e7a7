// Stand-in for the Umeng share/sign-in API: no platform app or service here, so nothing is installed or authorized and every request answers "not done".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    private void notDone(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Log.d(TAG, "auth action " + action + " for " + platform + ": not available");
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, action, new IllegalStateException("sign-in service not available"));
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notDone(platform, 0, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notDone(platform, 1, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notDone(platform, 2, listener);
    }

    public void doShare(Activity activity, ShareAction action, UMShareListener listener) {
        action.setCallback(listener).share();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
