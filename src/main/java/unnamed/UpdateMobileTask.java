/*
 * Background request that changes the account's bound mobile number. It builds an update_mobile
 * JSON request with the old and new numbers prefixed by the activity's normalized country code,
 * plus the verification code, password and app id. It sends the request through
 * OnconApiClient.dispatchRequest and maps the reply's status to a message sent to the activity's
 * handler. An empty reply, an unparsable reply or a null status becomes status 1. The ApiResult
 * travels as the message object.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileTask implements Runnable {

    public final BaseRegisterActivity2 activity ;
    public final String vcode;
    public final String password;

    public UpdateMobileTask(BaseRegisterActivity2 activity, String vcode, String password) {
        this.activity = activity;
        this.vcode = vcode;
        this.password = password;
    }

    @Override
    public void run() {
        OnconApiClient client = new OnconApiClient(activity);
        String mobileOld = AccountData.getInstance().getBindphonenumber();
        String countryCode = activity.normalizedCountryCode;
        // Plain concatenation with no separator: country code 44 and number 7000 give 447000. The
        // new number is built the same way from activity.mobile.
        String mobileOldFull = countryCode + mobileOld;
        String mobileNew = countryCode + this.activity.mobile;
        String vcode = this.vcode;
        String password = this.password;

        JSONObject jsonObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jsonObject.put("version", client.apiVersion);
            jsonObject.put("id", client.generateRequestId());
            jsonObject.put("type", "update_mobile");
            jsonObject.put("action", "request");
            jsonObject.put("mobile_old", mobileOldFull);
            jsonObject.put("mobile_new", mobileNew);
            jsonObject.put("vcode", vcode);
            jsonObject.put("password", password);
            jsonObject.put("appid", AppConstants.appId);
            String r = client.dispatchRequest(OnconApiClient.baseUrl, "update_mobile", client.apiVersion, jsonObject);

            if(BaseStringUtils.isEmpty(r)) {
                apiResult.status = "1";
            } else {
                JSONObject rr = BaseStringUtils.parseJson(r);
                if (rr == null) {
                    apiResult.status = "1";
                } else {
                    // isNull is true both for a missing status key and for a JSON null. When a
                    // status is present, desc defaults to an empty string; on the status 1 paths
                    // desc is never set.
                    boolean statusNull = rr.isNull("status");
                    if(statusNull) {
                        apiResult.status = "1";
                    } else {
                        apiResult.status = rr.getString("status");

                        if (rr.has("desc")) {
                            apiResult.desc = rr.getString("desc");
                        } else {
                            apiResult.desc = "";
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
        // Status 01 and 02 both send what 11, and 2, 3, 4 and 5 send 13 to 16. Status 1, a status
        // left null by a JSONException, and any other value reach the final else and send 12.
        if ("01".equals(apiResult.status)) {
            // Every branch takes a message from the shared pool and hands it to the handler, which
            // then owns it.
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 11;
            activity.handler.sendMessage(m);
        }
        else if ("02".equals(apiResult.status)) {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 11;
            activity.handler.sendMessage(m);
        }
        else if ("2".equals(apiResult.status)) {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 13;
            activity.handler.sendMessage(m);
        }
        else if ("3".equals(apiResult.status)) {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 14;
            activity.handler.sendMessage(m);
        }
        else if ("4".equals(apiResult.status)) {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 15;
            activity.handler.sendMessage(m);
        }
        else if ("5".equals(apiResult.status)) {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 16;
            activity.handler.sendMessage(m);
        }
        else {
            Message m = Message.obtain();
            m.obj = apiResult;
            m.what = 12;
            activity.handler.sendMessage(m);
        }

    }
}
