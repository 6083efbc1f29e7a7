package com.ralreno.core.util.js;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话存储: key/value items a web app keeps while the app runs, one store per appid. Every call
 * answers a JSON string with status "1" (done) or "0" (failed) and the item, length or keys asked for.
 */
public class SessionUtil {

    private static SessionUtil instance;

    private final Map<String, Map<String, String>> stores = new HashMap<String, Map<String, String>>();

    public static synchronized SessionUtil getInstance() {
        if (instance == null) {
            instance = new SessionUtil();
        }
        return instance;
    }

    private Map<String, String> store(String appid) {
        Map<String, String> store = stores.get(appid);
        if (store == null) {
            store = new LinkedHashMap<String, String>();
            stores.put(appid, store);
        }
        return store;
    }

    public synchronized String setSessionItem(Context context, String appid, String key, String value) {
        store(appid).put(key, value);
        return result("1", null, null);
    }

    public synchronized String getSessionItem(Context context, String appid, String key) {
        Map<String, String> store = store(appid);
        if (!store.containsKey(key)) {
            return result("0", null, null);
        }
        return result("1", "value", store.get(key));
    }

    public synchronized String removeSessionItem(Context context, String appid, String key) {
        store(appid).remove(key);
        return result("1", null, null);
    }

    public synchronized String clearSessionStore(Context context, String appid) {
        stores.remove(appid);
        return result("1", null, null);
    }

    public synchronized String getSessionLength(Context context, String appid) {
        return result("1", "length", store(appid).size());
    }

    public synchronized String getSessionAllKeys(Context context, String appid) {
        return result("1", "keys", new JSONArray(store(appid).keySet()));
    }

    static String result(String status, String name, Object value) {
        JSONObject res = new JSONObject();
        try {
            res.put("status", status);
            if (name != null) {
                res.put(name, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res.toString();
    }
}
