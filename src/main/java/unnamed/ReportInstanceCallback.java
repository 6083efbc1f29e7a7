package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * Toasts the outcome of a report sent from the share menu: status "0" is success.
 */
public class ReportInstanceCallback implements RequestCallbacks.Config {
    public final ShareMenuController controller;

    public ReportInstanceCallback(ShareMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void finish(final ApiResult result) {
        final Activity activity = controller.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mess = activity.getString(R.string.report_this_content)
                        + activity.getString("0".equals(result.status) ? R.string.success : R.string.fail);
                Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
