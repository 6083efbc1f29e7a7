package unnamed;

import com.ralreno.oncon.app.attence.SignInActivity;

/**
 * Watches SignInActivity's location: without a fix within TIMEOUT ms it stops locating (message
 * 4), so a sign-in waiting for coordinates goes on without them.
 */
public class LocationRunnable implements Runnable {
    public static final long TIMEOUT = 30 * 1000;
    public final SignInActivity activity;

    public LocationRunnable(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long end = System.currentTimeMillis() + TIMEOUT;
        try {
            while (activity.locating && CommonUtils.isEmpty(activity.longitude) && System.currentTimeMillis() < end) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            return;
        }
        if (activity.locating && CommonUtils.isEmpty(activity.longitude)) {
            activity.handler.sendEmptyMessage(4);
        }
    }
}
