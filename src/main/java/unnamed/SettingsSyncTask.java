package unnamed;

import com.ralreno.oncon.activity.SettingActivity;

/**
 * Runs when the settings open, off the main thread: reads whether location monitoring is on for
 * this account; the settings handler turns the switch and the reporting service on (6) or off (7).
 */
public class SettingsSyncTask implements Runnable {

    public final SettingActivity activity;

    public SettingsSyncTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = activity.locMonitorApi.queryLocationPositioning(activity.bindPhoneNumber);
        if ("1".equals(result.status) && "1".equals(result.getData())) {
            activity.handler.sendEmptyMessage(6);
        } else {
            activity.handler.sendEmptyMessage(7);
        }
    }
}
