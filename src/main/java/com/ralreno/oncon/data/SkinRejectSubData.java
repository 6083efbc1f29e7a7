package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * 皮肤中的一个模块：优先级、版本、下载地址和 md5
 */
public class SkinRejectSubData {

    public String priority;
    public String model_version;
    public String model_url;
    public String md5;

    /**
     * Reads the keys that SkinRejectData.toString writes; a missing key becomes "".
     */
    public void parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            priority = json.optString("priority", "");
            model_version = json.optString("model_version", "");
            model_url = json.optString("model_url", "");
            md5 = json.optString("md5", "");
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
