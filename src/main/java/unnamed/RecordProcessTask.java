package unnamed;

import com.ralreno.core.util.js.GetRecord;
import com.ralreno.oncon.activity.RecordByJSActivity;

/**
 * Hands a recorded voice note (or "" for none) back to the web page that asked for it, then
 * closes the recorder.
 */
public class RecordProcessTask implements Runnable {

    public final RecordByJSActivity activity;
    public final String path;

    public RecordProcessTask(RecordByJSActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        GetRecord.getInstance(activity, null).returnRecord(path);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgressDialog();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
