/*
 * Builds a JSON string describing the app: status "1", appId, the app_name resource, appVersion
 * and appDevVersion. Each null value is replaced by an empty string.
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;

public class getAppInfo {

	public String getAppInfo() {
		JSONObject data = new JSONObject();
		try {
			data.put("status", "1");
			data.put("appId",
					(AppConstants.appId == null) ? "" : AppConstants.appId);
			String appName = MyApplication.instance.getString(R.string.app_name);
			data.put("appName", (appName == null) ? "" : appName);
			data.put("appVersion", (AppConstants.appVersion == null) ? ""
					: AppConstants.appVersion);
			data.put("appDevVersion", (AppConstants.appDevVersion == null) ? ""
					: AppConstants.appDevVersion);
		} catch (Exception e) {
			try {
				// On failure the status becomes "0", but keys put before the error stay. The error
				// is logged and a string is still returned.
				data.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
		return data.toString();
	}
}
