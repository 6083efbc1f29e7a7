package com.ralreno.core.util.js;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * 本地存储: key/value items a web app keeps across runs, one preferences file per appid. Every call
 * answers a JSON string with status "1" (done) or "0" (failed) and the item, length or keys asked for.
 */
public class LocalFileUtil {

    private static LocalFileUtil instance;

    public static synchronized LocalFileUtil getInstance() {
        if (instance == null) {
            instance = new LocalFileUtil();
        }
        return instance;
    }

    private SharedPreferences store(Context context, String appid) {
        return context.getSharedPreferences("jslocal_" + appid, Context.MODE_PRIVATE);
    }

    public String setLocalItem(Context context, String appid, String key, String value) {
        boolean done = store(context, appid).edit().putString(key, value).commit();
        return SessionUtil.result(done ? "1" : "0", null, null);
    }

    public String getLocalItem(Context context, String appid, String key) {
        SharedPreferences store = store(context, appid);
        if (!store.contains(key)) {
            return SessionUtil.result("0", null, null);
        }
        return SessionUtil.result("1", "value", store.getString(key, ""));
    }

    public String removeLocalItem(Context context, String appid, String key) {
        boolean done = store(context, appid).edit().remove(key).commit();
        return SessionUtil.result(done ? "1" : "0", null, null);
    }

    public String clearLocalStore(Context context, String appid) {
        boolean done = store(context, appid).edit().clear().commit();
        return SessionUtil.result(done ? "1" : "0", null, null);
    }

    public String getLocalLength(Context context, String appid) {
        return SessionUtil.result("1", "length", store(context, appid).getAll().size());
    }

    public String getLocalAllKeys(Context context, String appid) {
        return SessionUtil.result("1", "keys", new JSONArray(store(context, appid).getAll().keySet()));
    }
}
