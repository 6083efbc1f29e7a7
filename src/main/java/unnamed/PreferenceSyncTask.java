package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Posted by PreferenceCache.putValue: writes the value, already cached, to the shared preferences
 * of that name (mode 4, MODE_MULTI_PROCESS, as the cache reads them).
 */
public class PreferenceSyncTask implements Runnable {
    public final PreferenceCache cache;
    public final String name;
    public final String key;
    public final String value;

    public PreferenceSyncTask(PreferenceCache cache, String name, String key, String value) {
        this.cache = cache;
        this.name = name;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = cache.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putString(key, value).commit();
    }
}
