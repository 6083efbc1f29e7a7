/*
 * Stores integer-keyed settings in a private SharedPreferences file, reached through a lazily
 * created singleton. Each id maps to two keys: a custom key written by saveAll and a normal key
 * that this code only reads. getInt and getBoolean return the custom value if present, then the
 * normal value, then the caller's default. saveAll batches puts and removals into one editor and
 * commits them together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 单例模式 存储一些配置信息
 * 有修改的是CustomConfig 没有修改的是NormalConfig
 */
public class PushConfigStore {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; only the
     * first caller's context is ever used.
     */
    public static volatile PushConfigStore instance;
    public SharedPreferences prefs;

    public PushConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("mipush_oc", Context.MODE_PRIVATE);
    }

    public static PushConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushConfigStore.class) {
                if (instance == null) {
                    instance = new PushConfigStore(context);
                }
            }
        }
        return instance;
    }

    public int getInt(int keyId, int defaultValue) {
        String customKey = this.customKey(keyId);
        if (this.prefs.contains(customKey)) {
            // The 0 fallback is never returned because the key is known to exist; a value stored
            // there under another type makes SharedPreferences throw ClassCastException.
            return this.prefs.getInt(customKey, 0);
        } else {
            String normalKey = this.normalKey(keyId);
            return this.prefs.contains(normalKey) ? this.prefs.getInt(normalKey, 0) : defaultValue;
        }
    }

    public final String normalKey(int keyId) {
        return StringBuildUtils.buildKey("normal_oc_", keyId);
    }

    /**
     * Values of any type other than Integer, Long, String or Boolean are dropped with no write and
     * no error.
     */
    public final void putValue(SharedPreferences.Editor editor, Pair<Integer, Object> obj, String key) {
        if (obj.second instanceof Integer) {
            editor.putInt(key, ((Integer) obj.second).intValue());
        } else if (obj.second instanceof Long) {
            editor.putLong(key, ((Long) obj.second).longValue());
        } else if (obj.second instanceof String) {
            editor.putString(key, (String) obj.second);
        } else if (obj.second instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj.second).booleanValue());
        }

    }

    /**
     * A null or empty list does nothing, and pairs with a null id are skipped.
     */
    public void saveAll(List<Pair<Integer, Object>> objects) {
        if (!PushHelper.isCollectionEmpty((Collection) objects)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            Iterator iterator = objects.iterator();

            while (iterator.hasNext()) {
                Pair<Integer, Object> obj = (Pair<Integer, Object>) iterator.next();
                if (obj.first == null) {
                    continue;
                }

                String key = this.customKey(obj.first.intValue());
                // A null value deletes the custom key, so later reads fall back to the normal key
                // or the default.
                if (obj.second == null) {
                    editor.remove(key);
                } else {
                    this.putValue(editor, obj, key);
                }
            }

            // commit writes synchronously on the calling thread and applies all the changes at
            // once.
            editor.commit();
        }
    }

    public boolean getBoolean(int keyId, boolean defaultValue) {
        String customKey = this.customKey(keyId);
        if (this.prefs.contains(customKey)) {
            return this.prefs.getBoolean(customKey, false);
        } else {
            String normalKey = this.normalKey(keyId);
            return this.prefs.contains(normalKey) ? this.prefs.getBoolean(normalKey, false) : defaultValue;
        }
    }

    public final String customKey(int keyId) {
        return StringBuildUtils.buildKey("custom_oc_", keyId);
    }
}
