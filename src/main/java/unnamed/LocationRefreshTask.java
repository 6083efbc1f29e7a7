package unnamed;

import com.ralreno.oncon.app.attence.SignOutActivity;

/**
 * Watches SignOutActivity's location: without a fix within LocationRunnable.TIMEOUT ms it stops
 * locating (LOC_FINISH, 4), so a sign-out waiting for coordinates goes on without them.
 */
public class LocationRefreshTask implements Runnable {
    public final SignOutActivity activity;

    public LocationRefreshTask(SignOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long end = System.currentTimeMillis() + LocationRunnable.TIMEOUT;
        try {
            while (activity.locationListening && CommonUtils.isEmpty(activity.longitude) && System.currentTimeMillis() < end) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            return;
        }
        if (activity.locationListening && CommonUtils.isEmpty(activity.longitude)) {
            activity.handler.sendEmptyMessage(4);
        }
    }
}
