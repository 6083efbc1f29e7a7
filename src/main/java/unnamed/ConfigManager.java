package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Builds the awake report when another app wakes this one (see PushHelper.handleWakeUp) and hands
 * it to the listener: the awake info the waking app sent, the event type (how it woke us), a
 * description (the component or URI) and this app's id, package and upload way.
 */
public class ConfigManager {

    public static volatile ConfigManager instance;
    public final Context context;
    public WakeUpListener listener;
    public String appId;
    public String packageName;
    public int uploadWay;

    public ConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setListener(WakeUpListener listener) {
        this.listener = listener;
    }

    public void dispatch(WakeUpSource source, Context context, Intent intent, String uri) {
        HashMap<String, String> report = new HashMap<String, String>();
        report.put("event_type", source.name());
        if (intent != null) {
            report.put("awake_info", intent.getStringExtra("awake_info"));
            report.put("description", intent.getComponent() != null
                    ? intent.getComponent().flattenToShortString() : intent.getAction());
        } else {
            report.put("description", uri);
        }
        report.put("appid", appId);
        report.put("package_name", packageName);
        report.put("upload_way", String.valueOf(uploadWay));
        if (listener != null) {
            listener.onReport(context, report);
        }
    }
}
