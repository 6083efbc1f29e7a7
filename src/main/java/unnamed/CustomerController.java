package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * Requests of the customer organisation (list_customer_dept, get_operate_authority,
 * upd_customer_info...) on the signed app-service interface: the body carries the user's session
 * and mobile beside the usual version, id, type and action.
 */
public class CustomerController extends ApiClient5 {

    /** The session the requests are made in, read when the controller is made. */
    public String session;

    public CustomerController(Context context) {
        super(context);
        session = AccountData.getInstance().getSessionId();
    }

    public JSONObject createRequest(String session, String type) {
        JSONObject request = buildSessionMobileRequest(apiVersion, type);
        try {
            request.put("sessionid", session);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return request;
    }

    /** Posts the request and returns the server's reply text (null when there is none). */
    public String postRequest(String url, String type, String session, JSONObject request) {
        return sendSignedJson(url, type, apiVersion, request);
    }
}
