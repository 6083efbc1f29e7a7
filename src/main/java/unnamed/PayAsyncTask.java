package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import org.json.JSONObject;

/**
 * Sends a payment request off the main thread and hands the outcome to the callback.
 */
public class PayAsyncTask
        extends AsyncTask {
    public Context context;
    public PayCallback callback;

    public interface PayCallback {
        void onPostExecuteWithResult(ApiResult result);
    }

    public PayAsyncTask(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Params must be PayParams, and only the first one is used.
        PayParams[] payParamsArr = (PayParams[]) params;
        ApiClient client = new ApiClient(context);
        PayParams payParams = payParamsArr[0];
        // If the request throws, this blank result is returned, so onPostExecute still runs.
        ApiResult apiResult = new ApiResult();
        try {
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
            Log.error(e);
        }
        return apiResult;
    }

    @Override
    public void onPostExecute(Object result) {
        // The caller's callback (the password popup) turns the result into its answer.
        if (callback != null) {
            callback.onPostExecuteWithResult((ApiResult) result);
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        Integer[] integers = (Integer[]) values;
    }
}
