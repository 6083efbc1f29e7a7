/*
 * Looks up one internal app by the "appid" request parameter through MoreAppManager and replies
 * with its fields under "appInfo". The checks run in order and stop at the first failure, each
 * with its own description: missing params, missing appid, empty appid, unknown app.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.oncon.data.PersonAppData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MoreAppManager;

/**
 * 获取指定的内部应用信息
 */
public class GetPerAppInfoJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {
		JSONObject params = req.getJSONObject("params");
		if (params == null) {
			this.returnFailRes("req params not exists");
			return;
		}
		if (!params.has("appid")) {
			this.returnFailRes("req params appid not exists");
			return;
		}
		String appid = params.getString("appid");
		if (TextUtils.isEmpty(appid)) {
			this.returnFailRes("req params appid is empty");
			return;
		}
		MoreAppManager appManager = new MoreAppManager(this.webView.getContext());
		PersonAppData appDto = appManager.findApp2(appid);
		if (appDto == null) {
			this.returnFailRes("app not exists");
			return;
		}

		JSONObject jo = new JSONObject();
		jo.put("status", "1");

		JSONObject appJo = new JSONObject();
		// Null fields become "" so that each of these keys is present. localsize is filled only
		// for offline web apps, so for example any other app sends "".
		appJo.put("id", appDto.app_id != null ? appDto.app_id : "");
		appJo.put("name", appDto.app_name != null ? appDto.app_name : "");
		appJo.put("version", appDto.app_version != null ? appDto.app_version : "");
		appJo.put("transact_key", appDto.app_transact_key != null ? appDto.app_transact_key : "");
		appJo.put("param", appDto.param != null ? appDto.param : "");
		appJo.put("type", appDto.app_type != null ? appDto.app_type : "");
		appJo.put("size", appDto.app_size != null ? appDto.app_size : "");
		appJo.put("localsize", appDto.isOfflineWebApp() ? String.valueOf(appDto.getLocalSize()) : "");
		appJo.put("version", appDto.app_version != null ? appDto.app_version : "");
		// Put without the null guard used above; if getLocalVersion returns null, JSONObject.put
		// drops the key.
		appJo.put("localversion", appDto.getLocalVersion());
		jo.put("appInfo", appJo);

		this.returnRes(jo);
	}

}
