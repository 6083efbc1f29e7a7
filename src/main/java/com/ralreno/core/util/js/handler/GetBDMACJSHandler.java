package com.ralreno.core.util.js.handler;

import android.bluetooth.BluetoothAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取蓝牙MAC: answers {"status":"1","mac":...}, or status "0" when the phone has no Bluetooth or
 * may not read it.
 */
public class GetBDMACJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                returnFailRes("no bluetooth");
                return;
            }
            JSONObject jo = new JSONObject();
            jo.put("status", "1");
            jo.put("mac", adapter.getAddress());
            returnRes(jo);
        } catch (SecurityException e) {
            returnFailRes(e.getMessage());
        }
    }
}
