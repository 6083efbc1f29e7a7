/*
 * Sends the transfer request on a worker thread and routes the answer back to the UI thread. It
 * reads the operation type, amount, receiver, optional app data and card details from
 * PswPopWindow, plus the customer id from the application's preferences. It then puts in the
 * already encrypted password, wraps the request with ApiClient for AppConstants.payServer, and
 * picks one Transfer handler by result code. PswPopWindow.startTransfer starts it once the wait
 * dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class TransferThread extends Thread {
    public final Activity activity;
    public final String password;
    public final PswPopWindow popWindow;

    public TransferThread(PswPopWindow popWindow, Activity activity, String password) {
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
        // As in the payment request, opt_type "0" takes the card from paymentData, which must then
        // be set; other values send bank code "B000" with no card fields.
        String bankNo = "0".equals(opt_type) ? popWindow.paymentData.bankNo : "B000";
        String bankAccount = "0".equals(opt_type) ? popWindow.paymentData.bankAccount : "";
        String bankCardToken = "0".equals(opt_type) ? popWindow.paymentData.bankCardToken : "";

        String rec_custId = popWindow.recCustId;
        String recUserNameText = popWindow.recUserName;
        String amount = popWindow.amount;
        String appIdTmp = popWindow.appId;
        String appParamTmp = popWindow.appParam;


        ApiResult result = new ApiResult();
        try {
            JSONObject request = apiClient.buildRequest("1.0", "9914");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("opt_type", opt_type);
            request.put("userId", AccountData.getInstance().getOnconUuid());
            if ("1".equals(opt_type)) {
                request.put("custId", custId);
            }
            request.put("password", passwords);
            request.put("bankCode", bankNo);
            // Example: with opt_type "1", bankCode is "B000", cardNo and bankCardToken are left
            // out, and custId is added above.
            if (!"B000".equals(bankNo)) {
                request.put("cardNo", bankAccount);
                request.put("bankCardToken", bankCardToken);
            }
            // TextUtils.isEmpty is true for null and for "", so appId and appParam are sent only
            // when they hold text.
            if (!TextUtils.isEmpty(appIdTmp)) {
                request.put("appId", appIdTmp);
            }
            if (!TextUtils.isEmpty(appParamTmp)) {
                request.put("appParam", appParamTmp);
            }
            request.put("rec_custId", rec_custId);
            request.put("recUserNameText", recUserNameText);
            request.put("amount", amount);
            // remark always goes out as an empty string.
            request.put("remark", "");
            String tmp = request.toString();
            String body = apiClient.buildPayload(AppConstants.payServer, tmp);
            result = apiClient.request(body);
        } catch (Exception e) {
            Log.logError(
                    AppConstants.defaultError,
                    e.getMessage(), e);
        }

        // Same result codes as PaymentThread, each mapped to its Transfer handler and posted to
        // the UI thread; any other code goes to TransferFail.
        if ("0".equals(result.code)) {
            activity.runOnUiThread(new TransferSuccess(this, result));
        } else if ("100802".equals(result.code)) {
            activity.runOnUiThread(new TransferWrongPassword(this));
        } else if ("9999600".equals(result.code)) {
            activity.runOnUiThread(new TransferErrorToast(this, result));
        } else if ("9999433".equals(result.code)) {
            activity.runOnUiThread(new TransferRejected(this, result));
        } else if ("9999418".equals(result.code)) {
            activity.runOnUiThread(new TransferRetry(this, result));
        } else if ("9999417".equals(result.code)) {
            activity.runOnUiThread(new TransferLimit(this, result));
        } else if ("9999411".equals(result.code)) {
            activity.runOnUiThread(new TransferNotAllowed(this, result));
        } else {
            activity.runOnUiThread(new TransferFail(this, result));
        }
    }
}
