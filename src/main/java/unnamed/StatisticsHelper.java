package unnamed;

import android.content.Context;

/**
 * 统计: app-open reports (handed to StatisticsSender when the app comes to the foreground) and
 * named events, which go to the analytics agent.
 */
public class StatisticsHelper {

    public static void onEvent(Context context, String eventTag, String label, String value, long duration) {
        ErrorReporter.report(context, eventTag, label, value, duration);
    }
}
