/*
 * Sends a bank payment request off the UI thread and routes the outcome to the owner of a
 * PswPopWindow.PayPasswordCallback. doInBackground builds a JSON request from
 * PayApiClient.createRequest, adds the bound phone, user ids and the BankPayParams fields, posts
 * it to AppConstants.PAY_URL and parses the reply into an ApiResult. onPostExecute dismisses the
 * owner's progress display and then picks a branch by status code. Depending on the code, it
 * either stores a status/resData JSON result in the owner's payResult and passes it to the owner's
 * callback, or shows a toast and reshows the popup.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import org.json.JSONObject;

public class BankPaymentTask extends AsyncTask<BankPayParams, Integer, ApiResult> {
    public ResultCallback                              callback;
    public Context                                     context;

    /**
     * Marker type with no methods; onPostExecute finds the concrete handler by casting.
     */
    public interface ResultCallback {
    }

    public BankPaymentTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public ApiResult doInBackground(BankPayParams... params) {
        PayApiClient payApi = new PayApiClient(context);
        // Only the first argument is used, and it is read outside the try, so executing with no
        // arguments throws instead of returning an empty result.
        BankPayParams param = params[0];
        // Returned as created if building, sending or parsing throws; onPostExecute then branches
        // on whatever status a fresh ApiResult carries.
        ApiResult result = new ApiResult();
        try {
            // The fields below are added to the JSON object that createRequest builds for "1.0"
            // and "9916".
            JSONObject request = payApi.createRequest("1.0", "9916");
            request.put("mobile",   OrderPaymentHelper.getBindPhone());
            request.put("userId", OrderPaymentHelper.getUuid());
            request.put("password", param.password);
            request.put("bank_no", param.bankNo);
            request.put("custId", OrderPaymentHelper.getUserId());
            request.put("instuId", param.instuId);
            request.put("fundSeqId", param.fundSeqId);
            request.put("orderAmount", param.orderAmount);
            request.put("orderDesc", param.orderDesc);
            request.put("appParam", param.appParam);
            request.put("appId", param.appId);
            request.put("resv", param.resv);
            String paramData = request.toString();
            // The whole request goes as one JSON string, and the raw reply is parsed before it
            // returns to onPostExecute.
            result = payApi.parseResponse(payApi.request(AppConstants.PAY_URL, paramData));
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    /**
     * Runs on the UI thread. A null callback skips all handling. Any callback other than
     * PswPopWindow.PayPasswordCallback fails the cast.
     */
    @Override
    public void onPostExecute(ApiResult apiResult) {
        ResultCallback callback = this.callback;
        if (callback != null) {
            PswPopWindow.PayPasswordCallback handler = (PswPopWindow.PayPasswordCallback) callback;
            handler.owner.dismissProgress();
            // On success, data is cast to JSONObject, reparsed through BaseJsonArray.parse into
            // resData, and wrapped with status "1". The same result is kept as a string in
            // payResult and passed as an object to the owner's callback.
            if ("0".equals(apiResult.status)) {
                JSONObject data = (JSONObject) apiResult.getData();
                JsonObject response = new JsonObject();
                response.map.put("status", "1");
                Object resData = BaseJsonArray.parse(data.toString());
                response.map.put("resData", resData);
                handler.owner.payResult = response.toJSONString();
                handler.owner.callback.onDataCallBack(response);
            } else if ("100802".equals(apiResult.status)) {
                Toast.makeText(handler.context, handler.owner.context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
                handler.owner.reshowPopup();
            } else if ("9999600".equals(apiResult.status)) {
                Toast.makeText(handler.context, apiResult.message, Toast.LENGTH_LONG).show();
                handler.owner.reshowPopup();
            } else if ("9999433".equals(apiResult.status)) {
                Toast.makeText(handler.context, apiResult.message, Toast.LENGTH_LONG).show();
                handler.owner.reshowPopup();
            } else if ("9999418".equals(apiResult.status)) {
                Toast.makeText(handler.context, apiResult.message, Toast.LENGTH_LONG).show();
                handler.owner.reshowPopup();
            } else if ("9999417".equals(apiResult.status)) {
                Toast.makeText(handler.context, apiResult.message, Toast.LENGTH_LONG).show();
                handler.owner.reshowPopup();
            } else if ("9999411".equals(apiResult.status)) {
                Toast.makeText(handler.context, apiResult.message, Toast.LENGTH_LONG).show();
            } else {
                // Any other status shows the transaction_fail text. When the message is non-empty,
                // the text StringBuildUtils builds from ":" and that message is appended.
                Toast.makeText(handler.context,
                        new StringBuilder().append(handler.owner.context.getResources().getString(R.string.transaction_fail))
                        .append(TextUtils.isEmpty(apiResult.message) ? "" : StringBuildUtils.newBuilder(":").append(apiResult.message).toString()).toString(), Toast.LENGTH_LONG).show();
                // Unlike the success branch, data may be null here; the result then carries status
                // "0" with no resData.
                JSONObject data = (JSONObject) apiResult.getData();
                JsonObject response = new JsonObject();
                response.map.put("status", "0");
                if (data != null) {
                    Object resData = BaseJsonArray.parse(data.toString());
                    response.map.put("resData", resData);
                }
                handler.owner.payResult = response.toJSONString();
                handler.owner.callback.onDataCallBack(response);
            }
        }
    }
}
