package unnamed;

import com.ralreno.oncon.activity.SettingActivity;

/**
 * Runs when the settings open, off the main thread: asks the server whether this account may
 * turn location monitoring on; the settings handler shows (4) or hides (5) that switch.
 */
public class SettingsLoadTask implements Runnable {

    public final SettingActivity activity;

    public SettingsLoadTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = activity.locMonitorApi.queryLocationAuthorize(activity.bindPhoneNumber);
        // The location server answers "1" for success, and the data is its "status".
        if ("1".equals(result.status) && "1".equals(result.getData())) {
            activity.handler.sendEmptyMessage(4);
        } else {
            activity.handler.sendEmptyMessage(5);
        }
    }
}
