/*
 * Lets a page pick one of the user's groups. It sets a static callback on IMGroupListActivity and
 * then opens that activity with a "FromJS" extra. A non-null JSON result from the callback is
 * returned to the page, and null is returned as a failure.
 */
package com.ralreno.core.util.js.handler;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.im.ui.IMGroupListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择我的群组接口
 *
 */
public class SelectMyGroupJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {

        Context cont = webView.getmContext();

        // The callback is set before the activity starts so that it is there when the activity
        // reports back; because the field is static, each new request replaces the earlier one.
        IMGroupListActivity.jsCallback = new JSHandlerListener() {
            @Override
            public void dealed(JSONObject json) {
                try {
                    if (json != null) {
                        returnRes(json);
                    } else {
                        returnFailRes();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Intent intent = new Intent(cont,
                IMGroupListActivity.class);
        intent.putExtra("FromJS", true);
        cont.startActivity(intent);

    }
}
