/*
 * Bridges Weex calls to a key-value store in LocalFileUtil that is scoped by appid. Each method
 * parses its JSON argument and reads appid, plus key and value where needed; a missing one becomes
 * "". It then calls the matching LocalFileUtil method and parses the string that method returns
 * back into JSON for the callback. Any exception, whether from malformed input, the store, or a
 * result that cannot be parsed, makes the callback receive {"status":"0"}. Each call invokes its
 * callback exactly once.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.LocalFileUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.PropertyException;

public class YXLocal extends WXModule {
    @JSMethod(uiThread = false)
    public void clearLocalStoreForParams(final String param1, final JSCallback jsCallback) {
        try {
            // A param1 that cannot be parsed throws here and falls through to the {"status":"0"}
            // reply.
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") : "";
            String res = LocalFileUtil.getInstance().clearLocalStore(mWXSDKInstance.context, appid);
            // The store's reply must itself be a JSON object string; parsing it is what turns it
            // into the callback's argument.
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }

    @JSMethod(uiThread = false)
    public void getLocalAllKeysForParams(final String param1, final JSCallback jsCallback) {
        try {
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") : "";
            String res = LocalFileUtil.getInstance().getLocalAllKeys(mWXSDKInstance.context, appid );
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }

    @JSMethod(uiThread = false)
    public void getLocalItemForParams(final String param1, final JSCallback jsCallback) {
        try {
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") :"" ;
            // A missing key is passed on as "", not rejected here.
            String key = reqParams.map.containsKey("key") ? reqParams.getString("key") : "";
            String res = LocalFileUtil.getInstance().getLocalItem(mWXSDKInstance.context, appid,
                    key);
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }

    @JSMethod(uiThread = false)
    public void getLocalLengthForParams(final String param1, final JSCallback jsCallback) {
        try {
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") : "";
            String res = LocalFileUtil.getInstance().getLocalLength(mWXSDKInstance.context, appid);
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }

    @JSMethod(uiThread = false)
    public void removeLocalItemForParams(final String param1, final JSCallback jsCallback) {
        try {
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") : "";
            String key = reqParams.map.containsKey("key") ? reqParams.getString("key") : "";
            String res = LocalFileUtil.getInstance().removeLocalItem(mWXSDKInstance.context, appid, key);
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }

    @JSMethod(uiThread = false)
    public void setLocalItemForParams(final String param1, final JSCallback jsCallback) {
        try {
            JsonObject reqParams = BaseJsonArray.parseObject(param1);
            String appid = reqParams.map.containsKey("appid") ? reqParams.getString("appid") : "";
            String key = reqParams.map.containsKey("key") ? reqParams.getString("key") : "";
            // The value is read as a string, so the store receives only string values from this
            // bridge.
            String value = reqParams.map.containsKey("value") ? reqParams.getString("value") : "";
            String res = LocalFileUtil.getInstance().setLocalItem(mWXSDKInstance.context, appid, key, value);
            jsCallback.invoke(BaseJsonArray.parseObject(res));
        } catch (Exception e) {
            jsCallback.invoke(genFailRes());
        }
    }


    /**
     * Builds the one failure shape used by every method here: a map with status "0" and nothing
     * else.
     */
    private JsonObject genFailRes() {
        JsonObject joRes = new JsonObject();
        try {
            joRes.map.put("status", "0");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return joRes;
    }
}
