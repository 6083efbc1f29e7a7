package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Takes the awake report ConfigManager builds when another app wakes this one (awake_info,
 * event_type, description and the extra parameters). The push server it would go to is not
 * reachable here, so the report is logged.
 */
public class WakeUpListener {

    public void onReport(Context context, Map<String, String> report) {
        AppLog.info(StringBuildUtils.newBuilder("awake report of ").append(context.getPackageName())
                .append(": ").append(report).toString());
    }
}
