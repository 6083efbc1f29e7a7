package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.PersonAppData;

/**
 * Notes each opening of an app of the app center: how often and when it was last opened, kept per
 * app id in the "app_stats" preferences.
 */
public class AppStatsRecorder {

    public static AppStatsRecorder instance;
    public final SharedPreferences prefs;

    public AppStatsRecorder(Context context) {
        prefs = context.getSharedPreferences("app_stats", Context.MODE_PRIVATE);
    }

    public static synchronized AppStatsRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatsRecorder(context);
        }
        return instance;
    }

    public synchronized void record(PersonAppData data, long time) {
        prefs.edit().putInt(data.app_id + ":count", prefs.getInt(data.app_id + ":count", 0) + 1)
                .putLong(data.app_id + ":last", time).commit();
    }
}
