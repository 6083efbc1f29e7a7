package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.mas.activity.MsgHistoryActivity;
import com.ralreno.mas.activity.MsgHistroryListActivity;
import com.ralreno.oncon.R;

/**
 * Result of the send-record query of MsgHistoryActivity (called on the worker thread): on
 * success the records are in MsgHistoryManager and the list opens for the chosen message type;
 * otherwise the server's message, or the generic failure, is shown.
 */
public class MsgQueryCallback implements ProgressRequester.ResultCallback {

    public final MsgHistoryActivity activity;

    public MsgQueryCallback(MsgHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final RequestResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(result.name)) {
                    Intent intent = new Intent(activity, MsgHistroryListActivity.class);
                    intent.putExtra("msgType", MsgHistoryActivity.msgType);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, TextUtils.isEmpty(result.value)
                            ? activity.getString(R.string.sms_history_tip_fails) : result.value, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
