/*
 * Copies the first three values of each sensor event into the activity's accelX, accelY and accelZ
 * fields. When the RotateAble preference is on, it also schedules the activity's orientation
 * runnable on its delay handler to run 2000 ms later. Accuracy changes are ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;

public class WebViewSensorListener implements SensorEventListener {

    public final WebViewActivity activity;

    /**
     * Uptime in milliseconds before which no new post is made. It starts at 0, so the first event
     * with the preference on always posts.
     */
    private long orientationDueAt;

    public WebViewSensorListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        activity.accelX = event.values[0];
        activity.accelY = event.values[1];
        activity.accelZ = event.values[2];

        // The preference key is LocalPrefs.getBindPhoneKey() plus ':RotateAble', and a missing
        // entry counts as enabled.
        if (MyApplication.instance.prefHelper.prefs.getBoolean(LocalPrefs.getBindPhoneKey()
                + ":RotateAble", true)) {
            // The orientation task is posted at most once per 2000 ms, so continuous readings
            // do not keep pushing it back.
            long now = SystemClock.uptimeMillis();
            if (now >= orientationDueAt) {
                // Removing before posting leaves at most one pending copy of the runnable from
                // this listener on the handler.
                activity.delayHandler.removeCallbacks(activity.orientationRunnable);
                activity.delayHandler.postDelayed(activity.orientationRunnable, 2000);
                orientationDueAt = now + 2000;
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
