package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's side of push: its registration id, the hours it accepts pushes in, and the aliases,
 * topics and user accounts it is known under (kept in the "mipush_extra" preferences). No push
 * server is reachable here, so these are only kept locally.
 */
public class PushManager {

    /** The application context of the push client; null until one is set. */
    public static Context appContext;

    /** Whether pushes come through the system's own push service (its package is installed). */
    public static boolean isPushEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getRegId(Context context) {
        return AppInfoStore.getInstance(context).info.regId;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static void clearAcceptTime(Context context) {
        prefs(context).edit().remove("accept_time").commit();
    }

    /** start and end are "HH:mm". */
    public static void setAcceptTime(Context context, String start, String end) {
        prefs(context).edit().putString("accept_time", start + "-" + end).commit();
    }

    public static void clearAliases(Context context) {
        prefs(context).edit().remove("aliases").commit();
    }

    public static void addAlias(Context context, String alias) {
        addToSet(context, "aliases", alias);
    }

    public static void clearTopics(Context context) {
        prefs(context).edit().remove("topics").commit();
    }

    public static void addTopic(Context context, String topic) {
        addToSet(context, "topics", topic);
    }

    public static void clearUserAccounts(Context context) {
        prefs(context).edit().remove("user_accounts").commit();
    }

    public static void addUserAccount(Context context, String account) {
        addToSet(context, "user_accounts", account);
    }

    public static synchronized void addToSet(Context context, String key, String value) {
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
        values.add(value);
        prefs(context).edit().putStringSet(key, values).commit();
    }
}
