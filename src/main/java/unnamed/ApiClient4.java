package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Friends of the current user (signed template): add, list, rename, search; FriendManager deletes
 * through post(serverUrl, "delete_user_friend", ...).
 */
public class ApiClient4 extends ApiClient {

    /** URL template of the friend interfaces, set from the server settings. */
    public static String serverUrl = OnconApiClient.baseUrl;

    public ApiClient4(Context context) {
        super(context);
    }

    /** add_user_friend: data is the reply, whose primarykey names the new friend. */
    public ApiResult addFriend(String mobile, String remark) {
        return call("add_user_friend", false, "friend_mobile", mobile, "remark", remark);
    }

    /** get_user_friend: data is the List of LinkManFriend. */
    public ApiResult fetchFriendList() {
        return call("get_user_friend", true);
    }

    public ApiResult updateRemark(String id, String remark) {
        return call("update_user_friend", false, "primarykey", id, "remark", remark);
    }

    /** query_user_friend: users matching key, as a List of LinkManFriend. */
    public ApiResult queryFriend(String key) {
        return call("query_user_friend", true, "key", key);
    }

    private ApiResult call(String type, boolean list, String... params) {
        ApiResult result = new ApiResult();
        result.setCode("1");
        try {
            JSONObject request = createRequest("1.0", type);
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            for (int i = 0; i + 1 < params.length; i += 2) {
                request.put(params[i], params[i + 1]);
            }
            result = parseResponse(post(serverUrl, type, "1.0", request));
            if (list && "0".equals(result.status)) {
                JSONArray array = ((JSONObject) result.getData()).optJSONArray("list");
                ArrayList<LinkManFriend> friends = new ArrayList<LinkManFriend>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    LinkManFriend f = new LinkManFriend();
                    f.id = o.optString("primarykey");
                    f.mobile = o.optString("mobile");
                    f.remark = o.optString("remark");
                    f.enterName = o.optString("enter_name");
                    f.jobs = o.optString("jobs");
                    f.email = o.optString("email");
                    f.photo = o.optString("photo");
                    f.department = o.optString("department");
                    f.onconUUID = o.optString("onconuuid");
                    friends.add(f);
                }
                result.setData(friends);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return result;
    }
}
