/*
 * Sends the withdrawal request on a worker thread and routes the answer back to the UI thread. It
 * reads the operation type, amount, withdrawType, bankCode and cardNo set on PswPopWindow, plus
 * the customer id from the application's preferences. It then puts in the already encrypted
 * password, posts the request to AppConstants.payServer, and picks one Withdraw handler by result
 * code. Success and failure report through onWithdrawDataCallBack, and PswPopWindow.startWithdraw
 * starts the thread.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class WithdrawThread extends Thread {
    public final Activity activity;
    public final String password;
    public final PswPopWindow popWindow;

    public WithdrawThread(PswPopWindow popWindow, Activity activity, String password) {
        this.popWindow = popWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        ApiClient apiClient = new ApiClient(activity);
        // Read on every run but sent only when opt_type is "1".
        String custId = MyApplication.instance.prefHelper.getCustId();
        String opt_type = popWindow.optType;
        String passwords = password;
        String amount = popWindow.amount;
        String withdrawType_tmp = popWindow.withdrawType;
        // Bank code and card number come from the window's bankCode and cardNo fields rather than
        // paymentData, and are sent for every opt_type.
        String bankCode = popWindow.bankCode;
        String cardno = popWindow.cardNo;
        ApiResult result = new ApiResult();
        try {
            JSONObject request = apiClient.buildRequest("1.0", "9901");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("opt_type", opt_type);
            request.put("userId", AccountData.getInstance().getOnconUuid());
            if ("1".equals(opt_type)) {
                request.put("custId", custId);
            }
            request.put("password", passwords);
            request.put("amount", amount);
            request.put("withdrawType", withdrawType_tmp);
            request.put("bankCode", bankCode);
            request.put("cardNo", cardno);
            String tmp = request.toString();
            String body = apiClient.buildPayload(AppConstants.payServer, tmp);
            result = apiClient.request(body);
        } catch (Exception e) {
            Log.logError(
                    AppConstants.defaultError,
                    e.getMessage(), e);
        }

        // Same table of result codes as PaymentThread and TransferThread; any other code goes to
        // WithdrawFail.
        if ("0".equals(result.code)) {
            activity.runOnUiThread(new WithdrawSuccess(this, result));
        } else if ("100802".equals(result.code)) {
            activity.runOnUiThread(new WithdrawWrongPassword(this));
        } else if ("9999600".equals(result.code)) {
            activity.runOnUiThread(new WithdrawErrorToast(this, result));
        } else if ("9999433".equals(result.code)) {
            activity.runOnUiThread(new WithdrawRejected(this, result));
        } else if ("9999418".equals(result.code)) {
            activity.runOnUiThread(new WithdrawRetry(this, result));
        } else if ("9999417".equals(result.code)) {
            activity.runOnUiThread(new WithdrawLimit(this, result));
        } else if ("9999411".equals(result.code)) {
            activity.runOnUiThread(new WithdrawNotAllowed(this, result));
        } else {
            activity.runOnUiThread(new WithdrawFail(this, result));
        }
    }
}
