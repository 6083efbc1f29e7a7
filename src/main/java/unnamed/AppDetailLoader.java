/*
 * Loads an app's full details on a background thread. It builds a "get_app_detail" request
 * carrying the saved enter code and the fragment's app id, sends it through OnconApiClient, and
 * copies the reply field by field into the fragment's own PersonAppData object. On success that
 * same object is saved to the current user's database and handed to the fragment's handler as
 * message 1. The fragment's appData is changed in place from this thread, so its fields may
 * already differ before that message arrives. An empty reply, a status equal to the string "1" or
 * a JSON error stores and posts nothing.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work, including the network call and the database write, happens in run on this thread once
 * it is started.
 */
public class AppDetailLoader extends Thread {
    /**
     * Supplies the Activity for the API client, the appData to fill and the handler that receives
     * the result.
     */
    public final AppDetailFragment fragment;

    public AppDetailLoader(AppDetailFragment appDetailFragment) {
        this.fragment = appDetailFragment;
    }

    @Override
    public void run() {
        OnconApiClient onconApiClient = new OnconApiClient(this.fragment.getActivity());
        String enterCode = MyApplication.instance.prefHelper.getEnterCode();
        PersonAppData appData = this.fragment.appData;
        // Local success flag: it stays "1" (failure) unless the whole response is copied, when it
        // becomes "0", and only "0" leads to the database write and the message.
        String result = "1";
        PersonAppData loaded = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("version", onconApiClient.apiVersion);
            jsonRequest.put("id", onconApiClient.getRequestId());
            jsonRequest.put("type", "get_app_detail");
            jsonRequest.put("action", "request");
            jsonRequest.put("enter_code", enterCode);
            jsonRequest.put("app_id", appData.app_id);
            // The JSON body is sent to OnconApiClient.baseUrl, with the request type and API
            // version also passed as separate arguments.
            String response = onconApiClient.dispatchRequest(OnconApiClient.baseUrl, "get_app_detail", onconApiClient.apiVersion, jsonRequest);
            if (!CommonUtils.isEmpty(response)) {
                JSONObject json = CommonUtils.parseJson(response);
                // Proceeds only when a status is present and is not the string "1". The app_id
                // below is then read with getString, so a reply without app_id throws and the load
                // fails.
                if (json != null && !json.isNull("status") && !"1".equals(json.get("status"))) {
                    appData.app_id = json.getString("app_id");
                    String empty = "";
                    // Each optional key that is missing or JSON null becomes the empty string
                    // rather than being left unset.
                    appData.openid = json.isNull("openid") ? empty : json.getString("openid");
                    appData.app_transact_key = json.isNull("appkey") ? empty : json.getString("appkey");
                    appData.app_logo_url = json.isNull("logo") ? empty : json.getString("logo");
                    appData.platform = json.isNull("platform") ? empty : json.getString("platform");
                    appData.app_load_url = json.isNull("load_url") ? empty : json.getString("load_url");
                    appData.app_install_url = json.isNull("install_url") ? empty : json.getString("install_url");
                    appData.required = json.isNull("required") ? empty : json.getString("required");
                    appData.copyright = json.isNull("copyright") ? empty : json.getString("copyright");
                    appData.app_name = json.isNull("app_name") ? empty : json.getString("app_name");
                    appData.app_desc = json.isNull("app_desc") ? empty : json.getString("app_desc");
                    appData.app_level = json.isNull("app_level") ? empty : json.getString("app_level");
                    appData.recommend = json.isNull("recommend") ? empty : json.getString("recommend");
                    appData.app_packagename = json.isNull("packagename") ? empty : json.getString("packagename");
                    appData.lang = json.isNull("lang") ? empty : json.getString("lang");
                    appData.fee_type = json.isNull("fee_type") ? empty : json.getString("fee_type");
                    appData.remark = json.isNull("remark") ? empty : json.getString("remark");
                    appData.startDate = json.isNull("startDate") ? empty : json.getString("startDate");
                    appData.endDate = json.isNull("endDate") ? empty : json.getString("endDate");
                    appData.price = json.isNull("price") ? empty : json.getString("price");
                    appData.price_suf = json.isNull("price_suf") ? empty : json.getString("price_suf");
                    appData.pricetype = json.isNull("pricetype") ? empty : json.getString("pricetype");
                    appData.app_version = json.isNull("app_version") ? empty : json.getString("app_version");
                    appData.orderNum = json.isNull("orderNum") ? empty : json.getString("orderNum");
                    appData.download_times = json.isNull("download_times") ? empty : json.getString("download_times");
                    appData.grade = json.isNull("grade") ? empty : json.getString("grade");
                    appData.region = json.isNull("region") ? empty : json.getString("region");
                    appData.app_size = json.isNull("appSize") ? empty : json.getString("appSize");
                    appData.update_time = json.isNull("update_time") ? empty : json.getString("update_time");
                    appData.developer = json.isNull("developer") ? empty : json.getString("developer");
                    appData.developername = json.isNull("developername") ? empty : json.getString("developername");
                    appData.app_class = json.isNull("app_class") ? empty : json.getString("app_class");
                    appData.age_limit = json.isNull("age_limit") ? empty : json.getString("age_limit");
                    appData.compatibility = json.isNull("compatibility") ? empty : json.getString("compatibility");
                    appData.family_share = json.isNull("family_share") ? empty : json.getString("family_share");
                    appData.developer_url = json.isNull("developer_url") ? empty : json.getString("developer_url");
                    // package_type is the one field whose fallback is "0" rather than "".
                    appData.package_type = json.isNull("package_type") ? "0" : json.getString("package_type");
                    appData.duration = !json.isNull("duration") ? json.getString("duration") : empty;
                    // screenimglist is required. If it is absent, getJSONArray throws: the fields
                    // already written above stay in appData, but result stays "1", so nothing is
                    // stored or posted.
                    JSONArray jsonArray = json.getJSONArray("screenimglist");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject screenImg = jsonArray.getJSONObject(i);
                            // Each entry becomes a two-element array of id then URL, appended to
                            // whatever screenImgs already holds.
                            appData.screenImgs.add(new String[]{screenImg.getString("screenimgid"), screenImg.getString("screenimgurl")});
                        }
                    }
                    loaded = appData;
                    result = "0";
                }
            }
        } catch (JSONException e) {
            // Malformed response: result stays "1" and nothing is stored
            loaded = null;
        }
        if ("0".equals(result)) {
            try {
                // The database is chosen by the logged-in username. loaded is never null here,
                // because it is set together with result "0".
                AllAppHelper.addAppDetail(DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername()), loaded);
                if (loaded != null) {
                    // obtainMessage(1, loaded) sets what to 1 and obj to the loaded data;
                    // sendToTarget queues it to the handler's own thread.
                    this.fragment.handler.obtainMessage(1, loaded).sendToTarget();
                }
            } catch (Exception e) {
                // A failure while saving or posting is only logged. The message is not sent if the
                // save throws, because the post comes after it.
                Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
            }
        }
    }
}
