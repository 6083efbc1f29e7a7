/*
 * Handles every WithdrawThread result code that has no handler of its own. On the UI thread it
 * closes the progress dialog, shows a toast, and reports through onWithdrawDataCallBack rather
 * than onDataCallBack.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class WithdrawFail implements Runnable {
    public final WithdrawThread thread;
    public final ApiResult result;

    public WithdrawFail(WithdrawThread thread, ApiResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        // When the server message is null or empty, the transaction_fail string resource is shown
        // instead.
        Toast.makeText(thread.activity, TextUtils.isEmpty(result.message) ? thread.popWindow.context.getResources().getString(R.string.transaction_fail) : result.message, Toast.LENGTH_LONG).show();


        JSONObject data = (JSONObject) result.getData();
        JsonObject op_result = new JsonObject();
        // Status is "0", as TransferFail tells a failure. resData is added only when the server
        // returned data; withdrawResult is overwritten either way.
        op_result.map.put("status", "0");
        if (data != null) {
            Object resData_tmp = BaseJsonArray.parse(data.toString());
            op_result.map.put("resData", resData_tmp);
        }
        // The JSON text is kept before the callback runs, so the callback can already read
        // withdrawResult.
        thread.popWindow.withdrawResult = op_result.toJSONString();
        thread.popWindow.callback.onWithdrawDataCallBack(op_result);
    }
}
