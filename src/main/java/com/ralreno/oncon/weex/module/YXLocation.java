/*
 * Asks GetPosition for the device's current location, then passes the JSON it reports to
 * JavaScript, renaming "locTime" to "currenttime". If setting up or starting the request throws,
 * the callback gets {"status":"0"} instead.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.GetPosition;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.PropertyException;

/**
 * 获取经纬度
 */

public class YXLocation extends WXModule {
    @JSMethod(uiThread = false)
    public void getCurrentPosition(String param, final JSCallback jsCallback) {

        try {
            GetPosition getPosition =new GetPosition(mWXSDKInstance.context, new GetPosition.PositionListener() {
                @Override
                public void getCurrentPosition(String param) {
                    JsonObject jsonObject= BaseJsonArray.parseObject(param);
                    // The rename happens only when locTime is present; every other field passes
                    // through unchanged.
                    if(jsonObject.map.containsKey("locTime")){
                        String locTime= jsonObject.getString("locTime");
                        jsonObject.map.put("currenttime",locTime);
                        jsonObject.map.remove("locTime");
                    }

                    jsCallback.invoke(jsonObject);
                }
            });

            getPosition.getCurrentPosition();

        } catch (Exception e) {
            // This covers only exceptions from building GetPosition or starting the request, not
            // errors inside the listener.
            jsCallback.invoke(genFailRes());
        }
    }

    private JsonObject genFailRes() {
        JsonObject res = new JsonObject();
        try {
            res.map.put("status", "0");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return res;
    }
}
