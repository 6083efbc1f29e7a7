/*
 * Builds JSON strings about the signed-in account for JS callers. get4ANumber returns the account
 * username as retNo; getUserInfo returns mobile, IMEI, app version and user UUID. Each method sets
 * status "1" first and, if a lookup throws, changes it to "0" and logs the error. Null values are
 * sent as empty strings, so each key is present on success.
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BaseStringUtils;

/**
 * js获取用户信息方法的实现
 */
public class GetUserInfo {
    /**
     * 获取四A号码
     *
     * @return 返回参数
     * "retNo"   -----------   是   String      四A号码
     */
    public String get4ANumber() {
        JSONObject jsonObject = new JSONObject();
        try {
            // status goes in before the lookups; on an exception the catch overwrites it with "0",
            // and fields put earlier remain.
            jsonObject.put("status", "1");
            String retNO = AccountData.getInstance().getUsername();
            // A null username becomes "", so a caller cannot tell a missing name from an empty
            // one.
            jsonObject.put("retNo", retNO == null ? "" : retNO);
        } catch (Exception e) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    /**
     * 获取用户信息
     *
     * @return 返回参数
     * "mobile"   -----------   是   String      用户手机号
     * "imei"   -----------   是   String      手机的IMEI串
     * "version"   -----------   是   String      版本号
     * "userUUID"   -----------   是   String      用户的UUID
     */
    public String getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If a later lookup throws, the keys already added stay in the returned JSON beside
            // status "0".
            jsonObject.put("status", "1");
            String mobile = AccountData.getInstance().getBindphonenumber();
            jsonObject.put("mobile", mobile == null ? "" : mobile);
            // The IMEI is read through the application instance rather than a passed-in context;
            // null becomes "".
            String imei = BaseStringUtils.getImei(MyApplication.instance);
            jsonObject.put("imei", imei == null ? "" : imei);
            String imOAVersion = AppConstants.versionName;
            jsonObject.put("version", imOAVersion == null ? "" : imOAVersion);
            String userUUID = AccountData.getInstance().getOnconUuid();
            jsonObject.put("userUUID", userUUID == null ? "" : userUUID);
        } catch (Exception e) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        }
        return jsonObject.toString();
    }
}
