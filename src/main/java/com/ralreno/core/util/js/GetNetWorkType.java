/*
 * Returns a JSON string with status "1" and a lowercased network_type. The type is "fail" when
 * disconnected or when NetworkHelper gives an empty type, "edge" for 2g or 3g in any case, and
 * otherwise NetworkHelper's value. On an exception status becomes "0" and the error is logged.
 */
package com.ralreno.core.util.js;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.NetworkHelper;

public class GetNetWorkType {

    public GetNetWorkType() {
    }
    public String getNetWorkType() {
        JSONObject jResult= new JSONObject();
        try {
            // The "fail" default covers the disconnected case, so NetworkHelper's type is only
            // queried when connected.
            String networkType = "fail";
            if(NetworkHelper.isNetworkConnected(MyApplication.instance)){
                networkType = NetworkHelper.getNetworkType();
                if (TextUtils.isEmpty(networkType)) {
                    networkType = "fail";
                } else {
                    if ("2g".equalsIgnoreCase(networkType) || "3g".equalsIgnoreCase(networkType)) {
                        networkType = "edge";
                    }
                }
            }
            jResult.put("status", "1");
            jResult.put("network_type", networkType.toLowerCase());
        } catch (Exception e) {
            try {
                jResult.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
            return jResult.toString();
    }
}
