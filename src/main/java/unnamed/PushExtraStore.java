/*
 * Process-wide store that pairs an in-memory list of key/count CacheEntry records with string
 * settings in the "mipush_extra" SharedPreferences file. Lookups build a probe CacheEntry holding
 * only the key and rely on its equals to match stored entries. List operations lock on the list,
 * while preference access locks on the instance, so the two use separate monitors. Updated entries
 * are moved to the end of the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PushExtraStore {

    public static volatile PushExtraStore instance;

    public Context context;

    public List<CacheEntry> entries = new ArrayList<CacheEntry>();

    /**
     * 获取单例
     */
    public static PushExtraStore getInstance(Context context) {
        // Double-checked locking on the volatile field: only the first caller's context is used,
        // and contexts passed later are ignored.
        if (instance == null) {
            synchronized (PushExtraStore.class) {
                if (instance == null) {
                    instance = new PushExtraStore(context);
                }
            }
        }
        return instance;
    }

    public PushExtraStore(Context context) {
        // The application context is kept when one exists, so the singleton does not hold a
        // shorter-lived context; otherwise the given one is used.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    public int getCount(String data) {
        synchronized (entries) {
            CacheEntry tempEntry = new CacheEntry();
            tempEntry.key = data;
            // Returns 0 both for unknown keys and for keys that were added but never incremented.
            if (entries.contains(tempEntry)) {
                for (CacheEntry entry : entries) {
                    if (entry.equals(tempEntry)) {
                        return entry.count;
                    }
                }
            }
            return 0;
        }
    }

    public synchronized String getPref(PrefKey key){
        SharedPreferences pref = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        // Values are stored under the enum constant's name, and a missing key reads as "".
        return pref.getString(key.name(), "");
    }

    public void add(String data) {
        synchronized (entries) {
            CacheEntry entry = new CacheEntry();
            entry.count = 0;
            entry.key = data;
            // Re-adding an existing key resets its count to 0 and moves it to the end of the list.
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
            entries.add(entry);
        }
    }

    public synchronized void putPref(PrefKey key, String value){
        SharedPreferences pref = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        // commit writes synchronously; its boolean success result is ignored.
        pref.edit().putString(key.name(), value).commit();
    }

    public boolean contains(String data){
        synchronized (entries) {
            CacheEntry entry = new CacheEntry();
            entry.key = data;
            if (entries.contains(entry)) {
                return true;
            }
            return false;
        }
    }

    public void increment(String data) {
        synchronized (entries) {
            CacheEntry entry = new CacheEntry();
            entry.key = data;
            // For an unknown key, the probe itself is stored with count 1; for a known key, the
            // stored entry is bumped. Example: add("a") followed by two increment("a") calls makes
            // getCount("a") return 2.
            if (entries.contains(entry)) {
                for (CacheEntry e : entries) {
                    if (entry.equals(e)) {
                        entry = e;
                        break;
                    }
                }
            }
            entry.count += 1;
            // Removing and then re-adding moves the entry to the end of the list.
            entries.remove(entry);
            entries.add(entry);
        }
    }

    public void remove(String data) {
        synchronized (entries) {
            CacheEntry entry = new CacheEntry();
            entry.key = data;
            // Removes the first entry equal to the probe; an unknown key changes nothing.
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
        }
    }
}
