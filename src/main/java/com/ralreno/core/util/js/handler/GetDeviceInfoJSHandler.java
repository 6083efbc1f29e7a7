/*
 * Answers a device-info request once READ_PHONE_STATE is granted. The reply holds model, brand and
 * manufacturer, plus the IMEI and line number of up to two entries from
 * BaseStringUtils.getPhoneInfo. A denied permission or any exception while the reply is built
 * becomes a failure reply with a description.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

public class GetDeviceInfoJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {
		String[] permissions={Manifest.permission.READ_PHONE_STATE};
		BaseStringUtils.requestPermissions(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions2) {
				try {
					JSONArray array=BaseStringUtils.getPhoneInfo(webView.getContext());
					JSONObject jo = new JSONObject();
					jo.put("status", "1");
					jo.put("model", Build.MODEL);
					jo.put("brand", Build.BRAND);
					jo.put("manufacturer", Build.MANUFACTURER);

					String imei1="";
					String mobile1="";
					String imei2="";
					String mobile2="";
					// Entries beyond the second are ignored. A missing entry or key leaves its
					// value as "", so all four fields are always in the reply; for example, a
					// one-entry array gives IMEI2 and mobile2 as "".
					if(array.length()>0){
						JSONObject jsonObject=array.getJSONObject(0);
						if(jsonObject.has("Imei")){
							imei1=jsonObject.getString("Imei");
						}
						if(jsonObject.has("Line1Number")){
							mobile1=jsonObject.getString("Line1Number");
						}
						if(array.length()>1){
							JSONObject jsonObject2=array.getJSONObject(1);
							if(jsonObject2.has("Imei")){
								imei2=jsonObject2.getString("Imei");
							}
							if(jsonObject2.has("Line1Number")){
								mobile2=jsonObject2.getString("Line1Number");
							}
						}
					}
					jo.put("IMEI1", imei1);
					jo.put("mobile1", mobile1);
					jo.put("IMEI2", imei2);
					jo.put("mobile2", mobile2);

					returnRes(jo);
				} catch (Exception e) {
					// A JSON error while sending the failure reply is caught and dropped, so the
					// page gets no reply in that case.
					try {
						returnFailRes(e.getMessage());
					} catch (JSONException e1) {
					}
				}
			}

			@Override
			public void onDenied(String[] permissions2) {
				try {
					returnFailRes("permission denied");
				} catch (JSONException e) {
				}
			}
		},permissions);
	}

}
