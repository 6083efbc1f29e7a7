/*
 * Keeps an in-memory copy of string preferences in front of SharedPreferences, keyed first by
 * preference file name and then by key. Reads try the cache first and fall back to the file opened
 * in multi-process mode. Writes update the cache at once and post a PreferenceSyncTask carrying
 * the same name, key and value to a handler on the main looper. One shared instance comes from
 * getInstance, and every instance method synchronizes on it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferenceCache {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public volatile static PreferenceCache instance;
    public Context context;
    public Handler handler;
    public Map<String, Map<String, String>> cache;

    public PreferenceCache(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        cache = new HashMap<String, Map<String, String>>();
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static PreferenceCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new PreferenceCache(context);
                }
            }
        }
        return instance;
    }


    public final synchronized String getCachedValue(String name, String key) {

        // An empty or null name or key yields an empty string, not null.
        if (cache == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            final Map<String, String> map = cache.get(name);
            if (map != null) {
                // Returns null when this file's map lacks the key; callers test with isEmpty,
                // which covers both null and an empty string.
                return map.get(key);
            }
        } catch (Throwable throwable) {

        }
        return "";
    }

    public synchronized String getValueOrPreference(String name, String key, String defaultValue) {


        String preferenceValue = getCachedValue(name, key);

        // A cached null or empty value both fall through to SharedPreferences, so an empty string
        // in the cache never hides a stored value.
        if (!TextUtils.isEmpty(preferenceValue)) {
            return preferenceValue;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        // defaultValue comes back only when neither the cache nor the file has the key.
        return sharedPreferences.getString(key, defaultValue);
    }


    public synchronized void putValue(final String name, final String key, final String value) {
        // The cache is updated before the task is posted, so a read right after putValue already
        // sees the new value.
        cacheValue(name, key, value);
        handler.post(new PreferenceSyncTask(this, name, key, value));
    }

    public final synchronized void cacheValue(String name, String key, String value) {
        if (cache == null) {
            cache = new HashMap<String, Map<String, String>>();
        }
        Map<String, String> map = cache.get(name);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put(key, value);
        // Putting the map back is needed when it was just created, because until then it is not in
        // the cache.
        cache.put(name, map);
    }


}
