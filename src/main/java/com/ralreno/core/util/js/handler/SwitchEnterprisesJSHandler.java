package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换企业: makes params enterId the current enterprise (the app is told through
 * ONCON_MYENTER_CHANGEED) and answers status "1".
 */
public class SwitchEnterprisesJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject params = req.optJSONObject("params");
        String enterId = params == null ? "" : params.optString("enterId");
        if (TextUtils.isEmpty(enterId)) {
            returnFailRes("req params must have enterId");
            return;
        }
        MyApplication.instance.prefHelper.setEnterCode(enterId);
        JSONObject jo = new JSONObject();
        jo.put("status", "1");
        returnRes(jo);
    }
}
