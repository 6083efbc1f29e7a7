/*
 * Reads the storage summary that is cached as JSON in preferences and turns it into a StorageData
 * with one StorageSubData per "data" entry. computeSpace formats a size in kilobytes for display.
 */
package com.ralreno.oncon.controller;

import android.util.Log;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.StringUtils;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageController {

    public StorageData getStorageData() {
        StorageData data = new StorageData();
        String json = MyApplication.getInstance().mPreferencesMan
                .getStorage();
        // An empty or absent JSON string yields an empty StorageData, with zero totals and no
        // subs.
        boolean isEmpty = StringUtils.isNull(json);
        try {
            if (isEmpty) {
                return data;
            }
            JSONObject obj = new JSONObject(json);
            // Missing numeric keys default to 0 and missing string keys to "".
            data.space_total = obj.has("space_total") ? obj.getInt("space_total") : 0;
            data.space_unused = obj.has("space_unused") ? obj.getInt("space_unused") : 0;
            // "data" is required here; if it is missing, getJSONArray throws, and the totals
            // already set are still returned.
            JSONArray array = obj.getJSONArray("data");
            if (null == array || array.length() <= 0) {
                return data;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject objTemp = array.getJSONObject(i);
                StorageSubData subData = new StorageSubData();
                subData.name = objTemp.has("name") ? objTemp.getString("name") : "";
                subData.space_used = objTemp.has("space_used") ? objTemp.getInt("space_used") : 0;
                subData.backup_time = objTemp.has("backup_time") ? objTemp
                        .getString("backup_time") : "";
                subData.order_by = objTemp.has("order_by") ? objTemp.getString("order_by") : "";
                data.subs.add(subData);

            }
        } catch (Exception e) {
            // On a parse error, subs added before the failing entry are kept.
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        return data;
    }

    public String computeSpace(int space) {
        DecimalFormat df = new DecimalFormat("0.#");
        String result = "";
        // Integer division picks the unit and float division gives the digits: 1536 → 1.5M,
        // 2097152 → 2G, 500 → 500K, and "0.#" turns 1.0 into "1".
        if (space / 1024 / 1024 > 0) {
            result = df.format(space / 1024f / 1024f) + "G";
        } else if (space / 1024 > 0) {
            result = df.format(space / 1024f) + "M";
        } else {
            result = space + "K";
        }
        return result;
    }


}
