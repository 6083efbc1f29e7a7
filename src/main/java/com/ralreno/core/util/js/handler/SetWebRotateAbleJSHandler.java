/*
 * Stores whether the web page may rotate. It reads a boolean "enable" from params and saves it in
 * shared preferences under a key scoped to the bound phone. Status "1" is returned after a
 * successful save, and "0" when anything fails, including a missing or non-boolean "enable".
 */
package com.ralreno.core.util.js.handler;

import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LocalPrefs;

/**
 * 设置是否可旋转接口
 */
public class SetWebRotateAbleJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            boolean rotateAble = params.getBoolean("enable");
            // 存本地
            SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs
                    .edit();
            // For example, if getBindPhoneKey returns "k", the flag is stored under
            // "k:RotateAble", so each bound account keeps its own setting.
            editor.putBoolean(LocalPrefs.getBindPhoneKey() + ":RotateAble", rotateAble);
            // commit writes before it returns, so the value is stored by the time the page
            // receives status "1".
            editor.commit();
            json.put("status", "1");
        } catch (Throwable e) {
            json.put("status", "0");
        }
        returnResNew(json);
    }

}
