package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.weex.WeexViewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

/**
 * The "navigator" module of Weex pages: push opens the page at the given url in a new
 * WeexViewActivity, pop closes the current page. Each answers "WX_SUCCESS" or "WX_FAILED".
 */
public class YXNavigatorModule extends WXModule {

    /** Category of the intents that open a Weex page. */
    public static final String WEEX = "com.taobao.android.intent.category.WEEX";

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        try {
            String url = new JSONObject(param).optString("url");
            Intent intent = new Intent(mWXSDKInstance.context, WeexViewActivity.class);
            intent.putExtra("url", url);
            mWXSDKInstance.context.startActivity(intent);
            answer(callback, "WX_SUCCESS");
        } catch (Exception e) {
            Log.e(e);
            answer(callback, "WX_FAILED");
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        if (mWXSDKInstance.context instanceof Activity) {
            ((Activity) mWXSDKInstance.context).finish();
            answer(callback, "WX_SUCCESS");
        } else {
            answer(callback, "WX_FAILED");
        }
    }

    private static void answer(JSCallback callback, String result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
