package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * OnconApiClient for the account security calls (QR-code login confirmation, face enrolment),
 * which build, sign and parse their requests themselves.
 */
public class AccountSecurityApiClient extends OnconApiClient {

    public AccountSecurityApiClient(Context context) {
        super(context);
    }

    public ApiResult parseResult(String response) {
        return parseResponse(response);
    }

    public JSONObject createRequest(String ver, String type) {
        return buildBasicRequest(ver, type);
    }

    public String post(String url, String type, String ver, JSONObject body) {
        return sendSignedJson(url, type, ver, body);
    }
}
