/*
 * Gives JS access to key-value session storage scoped by an appid, with each method returning its
 * result directly instead of through a callback. Every method parses params as JSON, reads appid
 * and, where needed, key and value, defaulting each missing one to an empty string, then delegates
 * to the SessionUtil singleton with the Weex instance context. The string SessionUtil returns is
 * parsed again into the JsonObject handed back to JS. Any exception, whether from parsing params,
 * from SessionUtil or from parsing its reply, is turned into a status "0" object instead of being
 * thrown.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.SessionUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.PropertyException;

public class YXSession extends WXModule {

    /**
     * Builds a new status "0" object, the reply for any failed session call; a PropertyException
     * from put is printed and the object is still returned.
     */
    private JsonObject genFailRes() {
        JsonObject res = new JsonObject();
        try {
            res.data.put("status", "0");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 清空会话存储中的所有数据
     * @param params 参数，含appid
     * @return resultString
     */
    @JSMethod(uiThread = false)
    public JsonObject clearSessStoreForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            // Missing keys fall back to an empty string, e.g. params {"key":"a"} gives appid ""
            // rather than a failure.
            String appid = "";
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            // SessionUtil's reply must itself be JSON text; if parsing it throws, the catch below
            // returns the status "0" object.
            return BaseJsonArray.parseObject(SessionUtil.getInstance()
                    .clearSessionStore(mWXSDKInstance.context, appid));
        } catch (Exception e) {
            return genFailRes();
        }
    }

    /**
     * 获取会话存储中的所有Key。
     * @param params 参数，含appid
     */
    @JSMethod(uiThread = false)
    public JsonObject getSessAllKeysForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            String appid = "";
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            return BaseJsonArray.parseObject(SessionUtil.getInstance()
                    .getSessionAllKeys(mWXSDKInstance.context, appid));
        } catch (Exception e) {
            return genFailRes();
        }
    }

    /**
     * 根据key获取会话存储中的相关key的值。
     * @param params 参数，含appid和key
     * @return 值
     */
    @JSMethod(uiThread = false)
    public JsonObject getSessItemForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            String appid = "";
            String key = "";
            // appid and key are checked independently, so either one alone may be absent and still
            // default to "".
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            if (jsonObject.data.containsKey("key"))
                key = jsonObject.getString("key");
            // The lookup is delegated with whatever appid and key were found, including empty
            // ones, so SessionUtil decides how an empty key is handled.
            return BaseJsonArray.parseObject(SessionUtil.getInstance().getSessionItem(
                    mWXSDKInstance.context, appid, key));
        } catch (Exception e) {
            return genFailRes();
        }
    }

    /**
     * 获取会话存储的长度。
     * @param params 参数，含appid
     */
    @JSMethod(uiThread = false)
    public JsonObject getSessLengthForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            String appid = "";
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            return BaseJsonArray.parseObject(SessionUtil.getInstance()
                    .getSessionLength(mWXSDKInstance.context, appid));
        } catch (Exception e) {
            return genFailRes();
        }
    }

    /**
     * 清空会话存储中单个key的所有数据
     * @param params 参数，含appid和key
     * @return resultString
     */
    @JSMethod(uiThread = false)
    public JsonObject removeSessItemForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            String appid = "";
            String key = "";
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            if (jsonObject.data.containsKey("key"))
                key = jsonObject.getString("key");
            // Removes a single key for the given appid and returns SessionUtil's reply parsed as
            // JSON.
            return BaseJsonArray.parseObject(SessionUtil.getInstance().removeSessionItem(
                    mWXSDKInstance.context, appid, key));
        } catch (Exception e) {
            return genFailRes();
        }
    }

    /**
     * 在会话中存储相关key及key值。
     * @param params 参数，含appid、key和value
     * @return resultString
     */
    @JSMethod(uiThread = false)
    public JsonObject setSessItemForParams(String params) {
        try {
            JsonObject jsonObject = BaseJsonArray.parseObject(params);
            String appid = "";
            String key = "";
            String value = "";
            // All three fields default to "", so params {"key":"k"} stores an empty string under
            // "k" for appid "".
            if (jsonObject.data.containsKey("appid"))
                appid = jsonObject.getString("appid");
            if (jsonObject.data.containsKey("key"))
                key = jsonObject.getString("key");
            if (jsonObject.data.containsKey("value"))
                value = jsonObject.getString("value");
            return BaseJsonArray.parseObject(SessionUtil.getInstance().setSessionItem(
                    mWXSDKInstance.context, appid, key, value));
        } catch (Exception e) {
            return genFailRes();
        }
    }

}
