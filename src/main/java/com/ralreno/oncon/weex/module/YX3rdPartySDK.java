/*
 * Exposes to Weex JavaScript an access token read from the host app's Constants class through
 * reflection, and reports through the status field whether the FROM_UMIOP flag is set: "1" when it
 * is true, "2" when it is false. Any failure, such as a missing class or field, produces status
 * "0" with no token.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.JsonObject;

public class YX3rdPartySDK extends WXModule {

    @JSMethod(uiThread = false)
    public void getUMSDKAccesstoken(JSCallback jsCallback) {
        try{
            WeexUtil.log("", "req");
            JsonObject result = new JsonObject();

            // read the host app's constants by reflection
            Class appClazz = Class.forName("com.ralreno.jxceo.Constants");

            // Both fields are static, so the object passed to getBoolean and get is not used for
            // the lookup.
            boolean isUmiop = appClazz.getField("FROM_UMIOP").getBoolean(appClazz) ;
            String umiopToken = (String) appClazz.getField("UMIOP_ACCESS_TOKEN").get(appClazz);

            // The token is included even when the flag is false and status is "2".
            result.map.put("accesstoken", umiopToken);
            if (isUmiop) {
                result.map.put("status", "1");
            }else{
                result.map.put("status", "2");
            }


            WeexUtil.log(String.valueOf(result.map.get("status")), "res");

            jsCallback.invoke(result);
        } catch (Throwable e) {
            JsonObject result = new JsonObject();
            result.map.put("status", "0");
            jsCallback.invoke(result);
        }
    }
}
