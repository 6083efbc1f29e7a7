package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.mas.activity.MsgHistroryListActivity;
import com.ralreno.oncon.R;

/**
 * Result of loading the next page in MsgHistroryListActivity (called on the worker thread): on
 * success the list is refreshed through its UiHandler; otherwise the failure is shown.
 */
public class HistoryLoadListener implements ProgressRequester.ResultCallback {

    public final MsgHistroryListActivity activity;

    public HistoryLoadListener(MsgHistroryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final RequestResult result) {
        if ("0".equals(result.name)) {
            activity.uiHandler.sendEmptyMessage(0);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, TextUtils.isEmpty(result.value)
                        ? activity.getString(R.string.sms_history_tip_fails) : result.value, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
