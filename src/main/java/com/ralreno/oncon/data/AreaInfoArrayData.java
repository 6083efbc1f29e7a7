package com.ralreno.oncon.data;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AppConstants;

/**
 * 地区表：the region tree of the asset area.json (countries, their provinces and cities), read
 * once and kept.
 */
public class AreaInfoArrayData {

    public static AreaInfoArrayData instance;

    public ArrayList<AreaInfoData> countries = new ArrayList<AreaInfoData>();

    public static synchronized AreaInfoArrayData getArrayData(Context context) {
        if (instance == null) {
            instance = new AreaInfoArrayData();
            try {
                InputStream in = context.getAssets().open("area.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                instance.countries = parse(new JSONArray(out.toString("UTF-8")));
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
        return instance;
    }

    public static ArrayList<AreaInfoData> parse(JSONArray array) throws Exception {
        ArrayList<AreaInfoData> list = new ArrayList<AreaInfoData>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AreaInfoData area = new AreaInfoData();
            area.code = o.optString("code");
            area.name_zh_cn = o.optString("name_zh_cn");
            area.name_en = o.optString("name_en");
            area.children = parse(o.optJSONArray("children"));
            list.add(area);
        }
        return list;
    }

    public ArrayList<AreaInfoData> getCountry() {
        return countries;
    }
}
