package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's push registration (app id and token, the regId, regSecret and regResource the push
 * server gave it, and whether push is paused), kept in the "mipush" preferences. With no push
 * server here nothing registers, so the values stay empty until something stores them.
 */
public class AppInfoStore {

    public static volatile AppInfoStore instance;
    public final SharedPreferences prefs;
    public final Info info = new Info();

    public static class Info {
        public String appId;
        public String appToken;
        public String regId;
        public String regSecret;
        public String regResource;
        public boolean paused;
    }

    public AppInfoStore(Context context) {
        prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        info.appId = prefs.getString("appId", null);
        info.appToken = prefs.getString("appToken", null);
        info.regId = prefs.getString("regId", null);
        info.regSecret = prefs.getString("regSec", null);
        info.regResource = prefs.getString("regResource", null);
        info.paused = prefs.getBoolean("paused", false);
    }

    public static AppInfoStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoStore.class) {
                if (instance == null) {
                    instance = new AppInfoStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void setPaused(boolean paused) {
        info.paused = paused;
        prefs.edit().putBoolean("paused", paused).commit();
    }
}
