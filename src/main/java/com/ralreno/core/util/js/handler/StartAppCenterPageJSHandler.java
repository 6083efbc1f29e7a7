/*
 * Opens the app center screen for a logged-in user. It replies with status "1" when the activity
 * start returns, or "0" if the start throws; a logged-out caller gets the "unlogined" failure
 * instead.
 */
package com.ralreno.core.util.js.handler;

import android.content.Intent;

import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringBuildUtils;

/**
 * 打开应用中心接口
 */
public class StartAppCenterPageJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject json = new JSONObject();
        if (StringBuildUtils.isNotLoggedIn()) {
            returnFailRes("unlogined");
            return;
        }
        try {
            Intent intent = new Intent(webView.getContext(),
                    AppCenterNewFragmentActivity.class);
            // The activity is started with the web view's context; if Android rejects the start
            // and throws, the page receives status "0".
            webView.getContext().startActivity(intent);
            json.put("status", "1");
        } catch (Throwable t) {
            json.put("status", "0");
        }
        returnRes(json);
    }
}
