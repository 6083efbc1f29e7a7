/*
 * Builds a JSON string for the host app: status "1" with appId, appName from the app_name
 * resource, and appVersion, each replaced by "" when null. If anything throws, status becomes "0",
 * the error is logged, and fields already put stay in the result.
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;

public class GetBaseAppId {

    public String getBaseAppId() {
        JSONObject jResult = new JSONObject();
        try {
            jResult.put("status", "1");
            jResult.put("appId", AppConstants.appId == null ? "" : AppConstants.appId);
            String appName = MyApplication.instance.getString(R.string.app_name);
            jResult.put("appName", appName == null ? "" : appName);
            jResult.put("appVersion", AppConstants.appVersion == null ? "" : AppConstants.appVersion);
        } catch (Exception e) {
            try {
                jResult.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }

        return jResult.toString();
    }
}
