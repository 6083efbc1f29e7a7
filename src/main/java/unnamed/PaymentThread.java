/*
 * Sends the payment request on a worker thread and routes the answer back to the UI thread. It
 * reads the operation type, amount and card details from the PswPopWindow it was given and adds
 * the account's phone number and user id. It then puts in the already encrypted password, wraps
 * the request with ApiClient for AppConstants.payServer, and picks one Runnable by result code to
 * run with runOnUiThread. PswPopWindow.startPayment starts it once the wait dialog is shown.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class PaymentThread extends Thread {
    public final Activity activity;
    public final String password;
    public final PswPopWindow popWindow;

    public PaymentThread(PswPopWindow popWindow, Activity activity, String password) {
        this.popWindow = popWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        ApiClient apiClient = new ApiClient(activity);
        String opt_type = popWindow.optType;
        String passwords = password;
        // Only opt_type "0" takes the card from paymentData, which must then be set; any other
        // opt_type uses bank code "B000" with an empty account and token.
        String bankNo = "0".equals(opt_type) ? popWindow.paymentData.bankNo : "B000";
        String bankAccount = "0".equals(opt_type) ? popWindow.paymentData.bankAccount : "";
        String bankCardToken = "0".equals(opt_type) ? popWindow.paymentData.bankCardToken : "";
        String amount = popWindow.amount;


        ApiResult result = new ApiResult();
        try {
            JSONObject request = apiClient.buildRequest("1.0", "9900");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("opt_type", opt_type);
            request.put("userId", AccountData.getInstance().getOnconUuid());
            request.put("password", passwords);
            request.put("bankCode", bankNo);
            // Card number and token go out only for a bank code other than "B000". So opt_type "1"
            // sends neither, and opt_type "0" also leaves them out if paymentData.bankNo is
            // "B000".
            if (!"B000".equals(bankNo)) {
                request.put("cardNo", bankAccount);
                request.put("bankCardToken", bankCardToken);
            }
            request.put("amount", amount);
            String tmp = request.toString();
            String body = apiClient.buildPayload(AppConstants.payServer, tmp);
            result = apiClient.request(body);
        } catch (Exception e) {
            Log.logError(
                    AppConstants.defaultError,
                    e.getMessage(), e);
        }

        // Every handler touches the popup or shows a toast, so each is posted to the activity's UI
        // thread; codes without a branch of their own fall through to PaymentFail.
        if ("0".equals(result.code)) {
            activity.runOnUiThread(new PaymentSuccess(this, result));
        } else if ("100802".equals(result.code)) {
            activity.runOnUiThread(new PaymentWrongPassword(this));
        } else if ("9999600".equals(result.code)) {
            activity.runOnUiThread(new PaymentErrorToast(this, result));
        } else if ("9999433".equals(result.code)) {
            activity.runOnUiThread(new PaymentRejected(this, result));
        } else if ("9999418".equals(result.code)) {
            activity.runOnUiThread(new PaymentRetry(this, result));
        } else if ("9999417".equals(result.code)) {
            activity.runOnUiThread(new PaymentLimit(this, result));
        } else if ("9999411".equals(result.code)) {
            activity.runOnUiThread(new PaymentNotAllowed(this, result));
        } else {
            activity.runOnUiThread(new PaymentFail(this, result));
        }
    }
}
