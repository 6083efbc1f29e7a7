/*
 * Logs the user out to the login screen when the page asks to change account, passing a null login
 * state, then reports status "1" to the page.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.ralreno.oncon.data.QueryLoginStateData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;

public class ChangeAccountJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {  
		AppHelper.logoutToLogin((Activity)this.webView.getContext(), (QueryLoginStateData) null);
		
		JSONObject jo = new JSONObject();
		jo.put("status", "1");
		this.returnRes(jo);
	}

}
