package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描名片接口: answers the card read from the scanned picture, or status "0".
 */
public class StartScanBusinessCardJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        StartScanBusinessCardActivity.setJsHandlerListener(new JSHandlerListener() {
            @Override
            public void dealed(JSONObject result) {
                try {
                    if (result == null) {
                        returnFailRes();
                    } else {
                        returnRes(result);
                    }
                } catch (JSONException e) {
                    Log.e(e);
                }
            }
        });
        StartScanBusinessCardActivity.start(webView.getContext());
    }
}
