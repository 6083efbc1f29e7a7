/*
 * Fetches user status and card data for a customer off the main thread and delivers it as a
 * CardListResponse. doInBackground builds a userStatusAndCard request, posts it and unwraps the
 * result. onPostExecute then parses that result on the main thread and calls the optional
 * ResultCallback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * 处理用户状态操作
 */
public class UserStatusTask extends AsyncTask {
    public Context context;
    public ResultCallback callback;

    /**
     * 构造函数
     */
    public UserStatusTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // params[0] must be the customer id as a String; a missing or differently typed first
        // element throws before the try block.
        String custId = (String) (params)[0];

        ApiClient apiClient = new ApiClient(this.context);
        ApiResult apiResult = new ApiResult();

        // Any failure while building, posting or parsing is only logged. The returned ApiResult
        // then holds whatever was set before the failure, which may be the fresh empty one.
        try {
            JSONObject jsonObj = apiClient.createRequestJson("1.0", "userStatusAndCard");
            jsonObj.put("mobile", OrderPaymentHelper.getBindPhone());

            jsonObj.put("userId", OrderPaymentHelper.getUuid());
            jsonObj.put("opt_type", "1");

            jsonObj.put("custId", custId);
            String content = jsonObj.toString();
            String apiReqXml = apiClient.post(AppConstants.PAY_API_URL, content);
            apiResult = apiClient.parseResult(apiReqXml);
            // The parsed data wraps a nested data object, which replaces the outer one so
            // onPostExecute receives the inner object directly.
            if (apiResult.getData() != null) {
                JSONObject dataObj = (JSONObject) apiResult.getData();
                dataObj = dataObj.getJSONObject("data");
                apiResult.setData(dataObj);
            }

        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }

        return apiResult;
    }

    @Override
    public void onPostExecute(Object o) {
        ApiResult apiResult = (ApiResult) o;
        CardListResponse response = new CardListResponse();
        // Success means status equals the string "0". Otherwise, or if parsing throws, the
        // callback still receives an empty CardListResponse along with the message.
        if ("0".equals(apiResult.status)) {
            try {
                JSONObject data = (JSONObject) apiResult.getData();
                response.parseJson(data);
            } catch (Throwable t) {
                Log.printError(t);
            }

        }

        if (callback != null)
            callback.onResult("0".equals(apiResult.status), apiResult.message, response);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        Integer[] data = (Integer[]) values;
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess, String msg, CardListResponse response);
    }
}
