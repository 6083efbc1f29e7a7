/*
 * Exposes getUserInfo to Weex scripts off the UI thread, returning the bound phone number
 * encrypted with AppConstants.ENCRYPT_KEY, or "" when none is bound, plus fixed source and appid
 * values.
 */
package com.ralreno.myyule.module;

import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.AppConstants;
import unnamed.CryptoUtil;
import unnamed.JsonObject;
import unnamed.PinyinUtils;

public class MyyuleAccount extends WXModule {

    @JSMethod(uiThread = false)
    public JsonObject getUserInfo() {
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        JsonObject jsonObject = new JsonObject();
        if (PinyinUtils.isEmpty(bindphonenumber)) {
            jsonObject.map.put("mobile", "");
        } else {
            // Only a non-empty number is encrypted, so callers can test for "" to detect that no
            // phone is bound.
            String mobile = CryptoUtil.encrypt(bindphonenumber, AppConstants.ENCRYPT_KEY);
            jsonObject.map.put("mobile", mobile);
        }
        jsonObject.map.put("source", "android");
        jsonObject.map.put("appid", "iMyyule");
        return jsonObject;
    }

}
