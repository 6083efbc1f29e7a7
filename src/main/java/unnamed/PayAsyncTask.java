/*
 * Sends the payment request built from the first PayParams on a background thread and returns an
 * ApiResult. On the main thread it dismisses the owner's progress and acts on the result code.
 * Success and generic failure both build a status/resData JSON object, store it as the owner's
 * payResult and hand it to the owner's data callback. Password and several server error codes only
 * show a toast, and most of them reshow the password popup so the user can try again.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import org.json.JSONObject;

/**
 * Sends a payment request off the main thread and hands the outcome to the PswPopWindow owner of the
 * callback.
 */
public class PayAsyncTask
        extends AsyncTask {
    public Context context;
    public PayCallback callback;

    public interface PayCallback {

    }

    public PayAsyncTask(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Only element 0 is read; any further PayParams passed to execute are ignored, and an
        // empty array throws here, outside the try.
        PayParams[] payParamsArr = (PayParams[]) params;
        ApiClient client = new ApiClient(context);
        PayParams payParams = payParamsArr[0];
        // This empty result is what gets returned when building, posting or parsing the request
        // throws.
        ApiResult apiResult = new ApiResult();
        try {
            // Request header fields come from the client; the body mixes account data from
            // OrderPaymentHelper with the per-payment values in payParams.
            JSONObject jsonObject = client.createRequest("1.0",
                    "9918");
            jsonObject.put("mobile", OrderPaymentHelper.getBindPhone());
            jsonObject.put("userId", OrderPaymentHelper.getUuid());
            jsonObject.put("password", payParams.password);
            jsonObject.put("custId", OrderPaymentHelper.getUserId());
            jsonObject.put("instuId", payParams.instuId);
            jsonObject.put("orderAmount", payParams.orderAmount);
            jsonObject.put("fundSeqId", payParams.fundSeqId);
            jsonObject.put("oldfundSeqId", payParams.oldFundSeqId);
            jsonObject.put("trade_type", payParams.tradeType);
            jsonObject.put("appParam", payParams.appParam);
            jsonObject.put("appId", payParams.appId);
            String jsonStr = jsonObject.toString();
            String json = client.post(
                    AppConstants.PAY_API_URL, jsonStr);
            apiResult = client.parseResult(json);
        } catch (Exception e) {
            // The failure is only logged, so onPostExecute receives the default ApiResult and
            // takes the generic-failure branch unless its code matches one of the listed values.
            Log.error(e);
        }
        return apiResult;
    }

    @Override
    public void onPostExecute(Object result) {
        ApiResult transferResult = (ApiResult) result;
        // With no callback the result is dropped and the progress indicator is left as it is.
        if (callback != null) {
            // the result is handled on behalf of the bridge that started the payment
            PswPopWindow.PayPasswordCallback payCallback = (PswPopWindow.PayPasswordCallback) callback;
            payCallback.owner.dismissProgress();
            // On success the server data is re-parsed into the owner's JSON types and sent on with
            // status "1".
            if ("0".equals(transferResult.code)) {
                JSONObject jsonObject = (JSONObject) transferResult
                        .getData();
                JsonObject resJsonObj = new JsonObject();
                resJsonObj.map.put("status", "1");
                Object resObj = BaseJsonArray.parse(jsonObject
                        .toString());
                resJsonObj.map.put("resData", resObj);
                payCallback.owner.payResult = resJsonObj.toJSONString();
                payCallback.owner.callback.onDataCallBack(resJsonObj);
            } else if ("100802".equals(transferResult.code)
                    || "202407t".equals(transferResult.code)) {
                Toast.makeText(
                        payCallback.context,
                        payCallback.owner.context.getResources().getString(
                                R.string.pay_wrong_password),
                        Toast.LENGTH_LONG).show();
                payCallback.owner.reshowPopup();
            } else if ("9999600".equals(transferResult.code)) {
                Toast.makeText(payCallback.context, transferResult.message, Toast.LENGTH_LONG)
                        .show();
                payCallback.owner.reshowPopup();
            } else if ("9999433".equals(transferResult.code)) {
                Toast.makeText(payCallback.context, transferResult.message, Toast.LENGTH_LONG)
                        .show();
                payCallback.owner.reshowPopup();
            } else if ("9999418".equals(transferResult.code)) {
                Toast.makeText(payCallback.context, transferResult.message, Toast.LENGTH_LONG)
                        .show();
                payCallback.owner.reshowPopup();
            } else if ("9999417".equals(transferResult.code)) {
                Toast.makeText(payCallback.context, transferResult.message, Toast.LENGTH_LONG)
                        .show();
                payCallback.owner.reshowPopup();
            } else if ("9999411".equals(transferResult.code)) {
                Toast.makeText(payCallback.context, transferResult.message, Toast.LENGTH_LONG)
                        .show();
            } else {
                // The server message is appended after a colon only when it is non-empty; for
                // example, the message "x" gives the fail text followed by ":x".
                Toast.makeText(
                        payCallback.context,
                        payCallback.owner.context.getResources().getString(
                                R.string.transaction_fail)
                                + (TextUtils.isEmpty(transferResult.message) ? ""
                                : StringBuildUtils.newBuilder(":").append(
                                transferResult.message).toString()),
                        Toast.LENGTH_LONG).show();
                JSONObject jsonObject = (JSONObject) transferResult
                        .getData();
                // 返回值
                JsonObject resJsonObj = new JsonObject();
                resJsonObj.map.put("status", "0");
                // resData is added only when the server returned data; otherwise the owner
                // receives just status "0".
                if (jsonObject != null) {
                    Object resObj = BaseJsonArray.parse(jsonObject
                            .toString());
                    resJsonObj.map.put("resData", resObj);
                }
                payCallback.owner.payResult = resJsonObj.toJSONString();
                payCallback.owner.callback.onDataCallBack(resJsonObj);
            }
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        Integer[] integers = (Integer[]) values;
    }
}
