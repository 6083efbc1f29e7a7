package com.ralreno.myyule.module;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.myyule.weex.WeexVeewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

/**
 * The "navigator" module of the app's Weex pages: push opens the page at the given url in a new
 * WeexVeewActivity, pop closes the current page. Each answers "WX_SUCCESS" or "WX_FAILED".
 */
public class MyyuleNavigatorModule extends WXModule {

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        try {
            String url = new JSONObject(param).optString("url");
            Intent intent = new Intent(mWXSDKInstance.mContext, WeexVeewActivity.class);
            intent.putExtra("url", url);
            mWXSDKInstance.mContext.startActivity(intent);
            answer(callback, "WX_SUCCESS");
        } catch (Exception e) {
            Log.e("MyyuleNavigatorModule", e.getMessage(), e);
            answer(callback, "WX_FAILED");
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        if (mWXSDKInstance.mContext instanceof Activity) {
            ((Activity) mWXSDKInstance.mContext).finish();
            answer(callback, "WX_SUCCESS");
        } else {
            answer(callback, "WX_FAILED");
        }
    }

    public static void answer(JSCallback callback, String result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
