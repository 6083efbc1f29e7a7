package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetIDCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择蓝牙读卡设备并读身份证: answers what GetIDCard read.
 */
public class StartReadIDCardJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        GetIDCard.getInstance(webView.getContext(), new GetIDCard.GetIDCardListener() {
            @Override
            public void getIdCard(String result) {
                try {
                    returnRes(new JSONObject(result));
                } catch (JSONException e) {
                    Log.e(e);
                }
                GetIDCard.clear();
            }
        }).getIdCardInfo();
    }
}
