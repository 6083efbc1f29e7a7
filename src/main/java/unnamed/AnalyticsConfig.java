/*
 * Holds process-wide analytics settings in static fields and lets a remote JSON object replace the
 * six timing values. applyRemoteConfig reads each known key, converts it from hours or minutes to
 * milliseconds, writes it to shared preferences under the matching key constant and then updates
 * the static field. Analytics.context must be set first; until then the call does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Static analytics settings. applyRemoteConfig overwrites the time values and stores them in the
 * "ralreno_analytics" preferences.
 */
public class AnalyticsConfig {

    public static String sessionId = "";
    public static String userId = "";     // 用户id
    public static String appVersion = "";
    public static String channel = "";    // 渠道
    public static String deviceModel = "";
    public static String osVersion = "";
    public static String uploadUrl = "http://log.example:9118/apis/upload_file_userlog/v1.0"; // 上传url
    // 保留时间
    public static long retentionTime = 345600000L;
    // 时间间隔
    public static long intervalTime1 = 600000L;
    /**
     * All interval fields hold milliseconds: 600000 is 10 minutes, intervalTime5's 3600000 is 60
     * minutes, and intervals 3 and 4 default to 0. The retentionTime default of 345600000 is 96
     * hours.
     */
    public static long intervalTime2 = 600000L;
    public static long intervalTime3 = 0;
    public static long intervalTime4 = 0;
    public static long intervalTime5 = 3600000L;

    // 1分
    protected static final int MINUTE = 60 * 1000;
    // 1小时
    protected static final int HOUR = 3600 * 1000;

    /**
     * Preference keys under which applyRemoteConfig stores each converted value, one per timing
     * field.
     */
    protected static final String RETENTION_TIME = "RETENTION_TIME";
    protected static final String UPLOAD_INTERVALTIME_1 = "UPLOAD_INTERVALTIME_1";
    protected static final String UPLOAD_INTERVALTIME_2 = "UPLOAD_INTERVALTIME_2";
    protected static final String UPLOAD_INTERVALTIME_3 = "UPLOAD_INTERVALTIME_3";
    protected static final String UPLOAD_INTERVALTIME_4 = "UPLOAD_INTERVALTIME_4";
    protected static final String UPLOAD_INTERVALTIME_5 = "UPLOAD_INTERVALTIME_5";

    /**
     * 远端配置
     */
    public static void applyRemoteConfig(JSONObject json) {
        // Any exception is swallowed, such as a null json or a getLong failure on a value that is
        // not a number. Keys handled before the failure keep their new values.
        try {
            // Without a context, neither the preferences nor the static fields change.
            if (Analytics.context == null) {
                return;
            }
            Context context = Analytics.context;
            SharedPreferences sharedPreferences = context.getSharedPreferences("ralreno_analytics", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // A missing key leaves the field as it is and a negative value is skipped; zero is
            // accepted.
            if (json.has("retentionTime")) {
                long time = json.getLong("retentionTime");
                if (time >= 0) {
                    // Remote retention is in hours: 2 becomes 2 * 3600000 = 7200000 ms. The
                    // product is computed in long because time is long.
                    time *= HOUR;
                    editor.putLong(RETENTION_TIME, time);
                    // apply is called after each key, so each accepted value is queued for writing
                    // before the next key is read.
                    editor.apply();
                    retentionTime = time;
                }
            }
            if (json.has("intervalTime1")) {
                long time = json.getLong("intervalTime1");
                if (time >= 0) {
                    // Interval values are in minutes: 5 becomes 5 * 60000 = 300000 ms.
                    time *= MINUTE;
                    editor.putLong(UPLOAD_INTERVALTIME_1, time);
                    editor.apply();
                    intervalTime1 = time;
                }
            }
            if (json.has("intervalTime2")) {
                long time = json.getLong("intervalTime2");
                if (time >= 0) {
                    time *= MINUTE;
                    editor.putLong(UPLOAD_INTERVALTIME_2, time);
                    editor.apply();
                    intervalTime2 = time;
                }
            }
            if (json.has("intervalTime3")) {
                long time = json.getLong("intervalTime3");
                if (time >= 0) {
                    time *= MINUTE;
                    editor.putLong(UPLOAD_INTERVALTIME_3, time);
                    editor.apply();
                    intervalTime3 = time;
                }
            }
            if (json.has("intervalTime4")) {
                long time = json.getLong("intervalTime4");
                if (time >= 0) {
                    time *= MINUTE;
                    editor.putLong(UPLOAD_INTERVALTIME_4, time);
                    editor.apply();
                    intervalTime4 = time;
                }
            }
            if (json.has("intervalTime5")) {
                long time = json.getLong("intervalTime5");
                if (time >= 0) {
                    time *= MINUTE;
                    editor.putLong(UPLOAD_INTERVALTIME_5, time);
                    editor.apply();
                    intervalTime5 = time;
                }
            }
        } catch (Throwable t) {
        }
    }

}
