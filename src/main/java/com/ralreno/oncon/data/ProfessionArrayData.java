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
 * 行业表：the professions of the asset profession.json and the directions of each, read once and
 * kept.
 */
public class ProfessionArrayData {

    public static ProfessionArrayData instance;

    public JSONArray professions = new JSONArray();

    public static synchronized ProfessionArrayData getArrayData(Context context) {
        if (instance == null) {
            instance = new ProfessionArrayData();
            try {
                InputStream in = context.getAssets().open("profession.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                instance.professions = new JSONArray(out.toString("UTF-8"));
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
        return instance;
    }

    public ArrayList<ProfessionData> getProfessionDatas() {
        ArrayList<ProfessionData> list = new ArrayList<ProfessionData>();
        for (int i = 0; i < professions.length(); i++) {
            JSONObject p = professions.optJSONObject(i);
            ProfessionData data = new ProfessionData();
            data.professionID = p.optString("id");
            data.professionName = p.optString("name");
            list.add(data);
        }
        return list;
    }

    /** The directions of one profession; empty for an unknown id. */
    public ArrayList<ProfessionData> getdirectionDataByProfession(String professionID) {
        ArrayList<ProfessionData> list = new ArrayList<ProfessionData>();
        for (int i = 0; i < professions.length(); i++) {
            JSONObject p = professions.optJSONObject(i);
            if (!p.optString("id").equals(professionID)) {
                continue;
            }
            JSONArray directions = p.optJSONArray("directions");
            for (int j = 0; directions != null && j < directions.length(); j++) {
                ProfessionData data = new ProfessionData();
                data.professionID = professionID;
                data.professionName = p.optString("name");
                data.directionID = directions.optJSONObject(j).optString("id");
                data.directionName = directions.optJSONObject(j).optString("name");
                list.add(data);
            }
        }
        return list;
    }
}
