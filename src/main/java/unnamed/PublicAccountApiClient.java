package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public accounts (list, query, search, model and menus through post) and the student lookups of
 * StudentService, all on the signed template.
 */
public class PublicAccountApiClient extends StudentService implements ServiceClient {

    /** Request version under the name the public-account calls pass it by. */
    public String sessionKey = "1.0";

    public PublicAccountApiClient(Context context) {
        super(context);
    }

    public JSONObject newRequestWithToken(String ver, String type) {
        return buildSessionRequest(ver, type);
    }

    /** public_account_list: the accounts the user follows, as a List of PublicAccountData. */
    public ApiResult fetchAccountList() {
        return accounts("public_account_list", true);
    }

    /** public_account_query: one account; data is its PublicAccountData. */
    public ApiResult queryPublicAccount(String id) {
        return accounts("public_account_query", false, "pubaccountid", id);
    }

    /** public_account_search: accounts matching keyword, as a List of PublicAccountData. */
    public ApiResult request(String keyword, String categoryId, String pageSize, String lang) {
        return accounts("public_account_search", true, "keyword", keyword, "category_id", categoryId,
                "pagesize", pageSize, "lang", lang);
    }

    /** public_account_industry_query: the accounts of an industry and the industries (data as replied). */
    public ApiResult call(String categoryId, String keyword, String pageSize, String lang) {
        return send("public_account_industry_query", "industry_code", categoryId, "keyword", keyword, "pagesize", pageSize, "lang", lang);
    }

    /** The public account of that id (StudentQueryTask: the account pages and PublicAccountManager). */
    public ApiResult queryStudentInfo(String id) {
        return queryPublicAccount(id);
    }

    /** report_op_action: reports the page or account of that id (the share menu's Report, through StudentProvider.queryDepartments). */
    public ApiResult queryDeptList(String enterCode, String parentId) {
        return new OnconApiClient(appContext).reportOpAction(enterCode);
    }

    /** public_account_subscrible: follows (opt "1") or stops following (opt "0") the account of that id (StudentProvider.querySchools of the account pages). */
    public ApiResult querySchoolList(String opt, String id) {
        return send("public_account_subscrible", "pubaccountid", id, "opt", opt);
    }

    /** The request of type with the mobile and the given name/value pairs, as replied; code "1" when it fails. */
    private ApiResult send(String type, String... params) {
        try {
            JSONObject request = buildMobileRequest(sessionKey, type);
            for (int i = 0; i + 1 < params.length; i += 2) {
                request.put(params[i], params[i + 1]);
            }
            return parseResponse(post(OnconApiClient.credentialUrlTemplate, type, sessionKey, request));
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }

    private ApiResult accounts(String type, boolean list, String... params) {
        ApiResult result = send(type, params);
        try {
            if ("0".equals(result.status)) {
                JSONObject reply = (JSONObject) result.getData();
                JSONArray array = list ? reply.optJSONArray("list") : new JSONArray().put(reply);
                ArrayList<PublicAccountData> accounts = new ArrayList<PublicAccountData>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PublicAccountData a = new PublicAccountData();
                    a.id = o.optString(list ? "id" : "pubaccountid", o.optString("id"));
                    a.name = o.optString("name");
                    a.desc = o.optString("desc");
                    a.is_attend = o.optString("is_attend");
                    a.is_auth = o.optString("is_auth");
                    a.auth_desc = o.optString("auth_desc");
                    a.category_id = o.optString("category_id");
                    a.is_receive = o.optString("is_receive");
                    accounts.add(a);
                }
                result.setData(list ? accounts : accounts.get(0));
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return result;
    }
}
