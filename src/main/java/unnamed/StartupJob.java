package unnamed;

import android.content.Context;

/**
 * Push work done once after start-up: syncs the app's push info when it is due.
 */
public class StartupJob implements Runnable {
    public final Context context;

    public StartupJob(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushHelper.scheduleInfoSync(context);
    }
}
