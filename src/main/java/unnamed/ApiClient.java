package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the wallet (pay) server: plain JSON requests (numeric or named types) posted to the
 * pay addresses of AppConstants, replies parsed like every signed interface.
 */
public class ApiClient extends ApiClient5 {

    public interface CallBack {
        void finish(ApiResult apiResult);
    }

    public interface ResultCallback {
        void finish(ApiResult result);
    }

    /** Address of the next request(body); buildPayload sets it. */
    public String payUrl = AppConstants.PAY_API_URL;

    public ApiClient(Context context) {
        super(context);
    }

    public JSONObject createRequestJson(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    /** The body to post to the pay server at url (see request). */
    public String buildPayload(String url, String json) {
        payUrl = url;
        return json;
    }

    public ApiResponse request(String body) {
        return new ApiResponse(parseResponse(post(payUrl, body)));
    }

    /** Pay channels of a payment (opType, payType); data is the list of channels (PaymentData). */
    public ApiResult queryPayTypes(String opType, String payType) {
        return queryList("queryPayTypes", opType, payType);
    }

    /** The page bridge's name of queryPayTypes. */
    public ApiResult queryPayInfo(String opType, String payType) {
        return queryPayTypes(opType, payType);
    }

    public ApiResult queryBalance(String custId) {
        try {
            JSONObject request = buildBasicRequest("1.0", "queryBalance");
            request.put("userId", AccountData.getInstance().getOnconUuid());
            request.put("custId", custId);
            return parseResponse(post(AppConstants.PAY_API_URL, request.toString()));
        } catch (Exception e) {
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }

    /** The wallet state of the account (userStatusAndCard): data holds userStatus, custStatus, opStatus, clientId, orgClientId. */
    public ApiResponse queryUserStatus(String custId) {
        ApiResponse response = new ApiResponse();
        response.setCode("1");
        try {
            JSONObject request = buildBasicRequest("1.0", "userStatusAndCard");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("userId", AccountData.getInstance().getOnconUuid());
            request.put("opt_type", "1");
            request.put("custId", custId);
            response = new ApiResponse(parseResponse(post(AppConstants.PAY_API_URL, request.toString())));
            JSONObject data = (JSONObject) response.getData();
            if (data != null && data.has("data")) {
                response.setData(data.getJSONObject("data"));
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return response;
    }

    private ApiResult queryList(String type, String opType, String payType) {
        ApiResult result = new ApiResult();
        result.setCode("1");
        try {
            JSONObject request = buildBasicRequest("1.0", type);
            request.put("userId", AccountData.getInstance().getOnconUuid());
            request.put("opt_type", opType);
            request.put("pay_type", payType);
            result = parseResponse(post(AppConstants.PAY_API_URL, request.toString()));
            JSONArray list = result.getData() instanceof JSONObject ? ((JSONObject) result.getData()).optJSONArray("list") : null;
            ArrayList<PaymentData> items = new ArrayList<PaymentData>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                PaymentData payment = new PaymentData();
                payment.bankNo = item.optString("bankNo");
                payment.bankAccount = item.optString("bankAccount");
                payment.bankCardToken = item.optString("bankCardToken");
                payment.mainFlag = item.optString("mainFlag");
                items.add(payment);
            }
            result.setData(items);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return result;
    }
}
