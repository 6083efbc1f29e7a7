package unnamed;

import android.content.Context;

/**
 * Starts the analytics reporter from a receiver, where the application may not have done it yet.
 */
public class AnalyticsManager {

    public static void init(Context context) {
        if (ErrorReporter.context == null) {
            ErrorReporter.context = context.getApplicationContext();
        }
        ErrorReporter.init();
    }
}
