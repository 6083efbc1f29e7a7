package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.busicard.BusiCardScanActivity;
import com.ralreno.oncon.data.BusiCard;

import org.json.JSONObject;

import unnamed.BusiCardController;

/**
 * 扫描名片: opens the card scan screen, has the picture read as a card and hands the page
 * {"status":"1","card":{...}}; a cancelled scan or an unread card hands it null.
 */
public class StartScanBusinessCardActivity extends Activity {

    private static final int REQ_SCAN = 1;
    public static JSHandlerListener jsHandlerListener;

    public static void setJsHandlerListener(JSHandlerListener listener) {
        jsHandlerListener = listener;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StartScanBusinessCardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, BusiCardScanActivity.class), REQ_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("path") == null) {
            deliver(null);
            finish();
            return;
        }
        new BusiCardController(this).scanBusiCard(data.getStringExtra("path"), new BusiCardController.ScanCallback() {
            @Override
            public void scanBusiCard(boolean isSuccess, BusiCard card) {
                JSONObject result = null;
                if (isSuccess && card != null) {
                    try {
                        result = new JSONObject();
                        result.put("status", "1");
                        result.put("card", new JSONObject(new Gson().toJson(card)));
                    } catch (Exception e) {
                        Log.e(e);
                        result = null;
                    }
                }
                deliver(result);
                finish();
            }
        });
    }

    private static void deliver(JSONObject result) {
        JSHandlerListener listener = jsHandlerListener;
        jsHandlerListener = null;
        if (listener != null) {
            listener.dealed(result);
        }
    }
}
