package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.oncon.controller.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置主界面应用图标上的气泡: params appid and num; num empty or "0" clears the app's bubble,
 * any other value is stored as its notice, which the main screen's app listeners show.
 */
public class SetAppBarBadgeJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject params = req.optJSONObject("params");
        String appid = params == null ? "" : params.optString("appid");
        if (TextUtils.isEmpty(appid)) {
            returnFailRes("req params must have appid");
            return;
        }
        String num = params.optString("num");
        AppController controller = new AppController(webView.getContext());
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            controller.delAppNoti(appid);
        } else {
            controller.addAppNoti(appid, num);
        }
        JSONObject jo = new JSONObject();
        jo.put("status", "1");
        returnRes(jo);
    }
}
