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

    public interface ResultCallback {
        void onPostExecuteWithResult(ApiResult result);
    }

    public BankPaymentTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    /**
     * Only params[0] is used. Any failure while building or sending the request is logged, and an
     * empty ApiResult is returned, so onPostExecute never receives null.
     */
    @Override
    public ApiResult doInBackground(BankPayParams... params) {
        PayApiClient payApi = new PayApiClient(context);
        BankPayParams param = params[0];
        ApiResult result = new ApiResult();
        try {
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
            result = payApi.parseResponse(payApi.request(AppConstants.PAY_URL, paramData));
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }

    /**
     * Runs on the UI thread. A null callback skips all handling.
     */
    @Override
    public void onPostExecute(ApiResult apiResult) {
        // The caller's callback (the password popup) turns the result into its answer.
        if (callback != null) {
            callback.onPostExecuteWithResult(apiResult);
        }
    }
}
