package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * Contact detail lookups on the signed template (electronic card, enterprise info, mobile
 * visibility through send/parseResult).
 */
public class ServerRequester extends ApiClient5 {

    public ServerRequester(Context context) {
        super(context);
    }

    /** query_user_card: the card of mobile (sex, enterprise ...), data is the reply. */
    public ApiResult queryUserCard(String mobile, String flag) {
        return query("query_user_card", mobile, flag);
    }

    /** query_enter_info: the enterprises of mobile, data is the reply. */
    public ApiResult queryEnterInfo(String mobile, String flag) {
        return query("query_enter_info", mobile, flag);
    }

    private ApiResult query(String type, String mobile, String flag) {
        try {
            JSONObject request = buildMobileRequest(appKey, type);
            request.put("target_mobile", mobile);
            request.put("flag", flag);
            return parseResult(send(OnconApiClient.baseUrl, type, appKey, request));
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }
}
