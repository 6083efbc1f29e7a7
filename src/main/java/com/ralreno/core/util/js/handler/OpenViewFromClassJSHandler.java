/*
 * Lets a page open a native screen by class name. It first checks login and that params hold a
 * non-empty "classname". It then builds a DLIntent for that class in the plugin package and starts
 * it through PluginManager. Status "1" is sent once the start call returns, and exceptions are
 * sent back as a failure with their message and logged.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PluginManager;
import unnamed.StringBuildUtils;

/**
 * h5调起原生页面
 *
 */
public class OpenViewFromClassJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // Login is checked first, so a logged-out caller gets "unlogined" even when its params are
        // bad.
        if (StringBuildUtils.isNotLoggedIn()) {
            returnFailRes("unlogined");
            return;
        }

        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        if (!params.has("classname") || TextUtils.isEmpty(params.getString("classname"))) {
            returnFailRes("classname is empty");
            return;
        }

        try {
            PluginManager pluginManager = PluginManager.getInstance(webView.getContext());
            // The class name is taken as the page sent it and is looked up inside
            // AppConstants.PLUGIN_PACKAGE_NAME.
            DLIntent dlIntent = new DLIntent(AppConstants.PLUGIN_PACKAGE_NAME, params.getString("classname"));
            pluginManager.startPluginActivity(webView.getContext(), dlIntent);

            JSONObject json = new JSONObject();
            json.put("status", "1");
            returnRes(json);
        } catch (Exception e) {
            returnFailRes(e.getMessage());
            Log.error(e);
        }
    }

}
