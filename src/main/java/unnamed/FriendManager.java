/*
 * Keeps the local friend database for the signed-in account in step with the server and tells
 * registered listeners about every change. refreshFriends either serves the stored list or starts
 * FetchFriendsTask. Each task calls ApiClient4 in doInBackground, then in onPostExecute hides the
 * progress dialog, updates linkManHelper on success and fires the matching notify method. The
 * listener list is static, so all instances share it. linkManHelper is assigned in
 * initLinkManHelper, so that call has to come before any query or task. Success always means
 * ApiResult code "0"; any other code, including a null code after a caught exception, counts as
 * failure.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FriendManager extends BaseManager implements OnNotiReceiver.NotiListener {

    public static interface FriendListener {
        public void onFriendsLoaded(List<LinkManFriend> friends);
        public void onFriendAdded(LinkManFriend friend);
        public void onFriendDeleted(LinkManFriend friend);
        public void onFriendUpdated(LinkManFriend friend);
    }

    public FriendManager(Context context) {
        super(context);
    }

    /**
     * Database helper for one account; every query, add, update and delete in this class goes
     * through it, so it is null until initLinkManHelper runs.
     */
    public LinkManHelper linkManHelper;

    @Override
    public void initLinkManHelper() {
        // Bound to the username current at call time; after the account changes this must be
        // called again, or reads and writes keep hitting the previous account's data.
        linkManHelper = new LinkManHelper(AccountData.getInstance().getUsername());
    }

    /**
     * 好友列表的刷新间隔（一天）
     */
    public static long cacheMillis = 86400000L;
    /**
     * 刷新好友，必要时从网络上获取
     * @param fetchFromServer
     */
    public void refreshFriends(boolean showProgress, boolean fetchFromServer) {
        if (fetchFromServer) {
            fetchFriendsFromServer(showProgress);
        } else {
            // The fetch time is stored per bound phone key, so each account has its own refresh
            // clock; the default of 0 means no fetch was ever recorded.
            long lastestFetchFriendTime = MyApplication.instance.prefHelper.prefs.getLong(
                    LocalPrefs.getBindPhoneKey()+ ":FreshUserFriendTime", 0L);
            // Fetch from server if FreshUserFriendTime is not available
            if (lastestFetchFriendTime == 0) {
                fetchFriendsFromServer(showProgress);
            } else if (System.currentTimeMillis() - lastestFetchFriendTime > cacheMillis) {
                fetchFriendsFromServer(showProgress);
            } else {
                // The stored list is delivered at once on the caller's thread, unlike the server
                // path, whose listeners are called from onPostExecute.
                notifyFriendsLoaded(getAllFriends());
            }
        }
    }

    /**
     * The progress dialog shown here is hidden in FetchFriendsTask.onPostExecute on both success
     * and failure.
     */
    public final void fetchFriendsFromServer(boolean showProgress) {
        if (showProgress) {
            BaseManager.showProgress(context, R.string.wait, true);
        }
        // AsyncTask must be created and executed on the main thread, so this method has to be
        // called from it.
        new FetchFriendsTask().execute();
    }

    // *******************************Monitor Support***********************************
    public static List<FriendListener> listeners = new ArrayList<FriendListener>();
    /**
     * Nulls are ignored but duplicates are not, so a listener added twice is called twice per
     * event. remove drops only the first matching entry.
     */
    public static void addListener(FriendListener listener) {
        if (listener == null) return;
        listeners.add(listener);
    }

    public static void removeListener(FriendListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    /**
     * Listeners are iterated over a copy, so one can add or remove listeners inside its callback
     * without a ConcurrentModificationException. Each call is wrapped in its own try, so a
     * throwing listener is logged and the rest still run. friends is null after a failed server
     * fetch.
     */
    public final void notifyFriendsLoaded(List<LinkManFriend> friends) {
        try {
            List<FriendListener> newListeners = new ArrayList<FriendListener>();
            newListeners.addAll(listeners);
            for (FriendListener listener : newListeners) {
                if (listener != null) {
                    try {
                        listener.onFriendsLoaded(friends);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Same copy-then-call pattern as notifyFriendsLoaded, fired after a friend is stored locally.
     */
    public final void notifyFriendAdded(LinkManFriend friend) {
        try {
            List<FriendListener> newListeners = new ArrayList<FriendListener>();
            newListeners.addAll(listeners);
            for (FriendListener listener : newListeners) {
                if (listener != null) {
                    try {
                        listener.onFriendAdded(friend);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Same copy-then-call pattern, fired after a changed remark is saved locally.
     */
    public final void notifyFriendUpdated(LinkManFriend friend) {
        try {
            List<FriendListener> newListeners = new ArrayList<FriendListener>();
            newListeners.addAll(listeners);
            for (FriendListener listener : newListeners) {
                if (listener != null) {
                    try {
                        listener.onFriendUpdated(friend);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Same copy-then-call pattern, fired after the local row is deleted; the listener gets the
     * object that was removed.
     */
    public final void notifyFriendDeleted(LinkManFriend friend) {
        try {
            List<FriendListener> newListeners = new ArrayList<FriendListener>();
            newListeners.addAll(listeners);
            for (FriendListener listener : newListeners) {
                if (listener != null) {
                    try {
                        listener.onFriendDeleted(friend);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    // ******************************查询好友************************************

    public static interface FriendQueryCallback {
        void onQueryResult(List<LinkManFriend> friends);
    }

    /**
     * Local search only; no server call is made.
     */
    public List<LinkManFriend> queryFriends(String keyword) {
        return linkManHelper.findAll(keyword);
    }
    
    public List<LinkManFriend> getAllFriends(){
    	return linkManHelper.findAll();
    }
    

    // ********************************对好友分组***********************************

    /**
     * 对好友列表排序
     */
    public void sortFriends(List<LinkManFriend> list) {
        // Sorts the caller's list in place; a null or empty list is left as is. Sections equal to
        // "#" come first and the rest follow String.compareTo, for example "B", "#", "A" becomes
        // "#", "A", "B".
        if (list != null && list.size() != 0) {
            // 按索引项由小到大排序，"#" 排在最前
            Collections.sort(list, new Comparator<LinkManFriend>() {
                @Override
                public int compare(LinkManFriend object1, LinkManFriend object2) {
                    if (object1.getSection().compareTo(object2.getSection()) == 0) {
                        return 0;
                    }
                    else if (object1.getSection().equalsIgnoreCase("#")) {
                        return -1;
                    }
                    else if (object2.getSection().equalsIgnoreCase("#")) {
                        return 1;
                    }
                    return object1.getSection().compareTo(object2.getSection());
                }
            });
        }
    }

    /**
     * 获得好友数据中含有的索引项
     */
    public List<String> getSections(List<LinkManFriend> list) {
        // Always returns a list, empty when the input is null. Both branches add getSection, so
        // the set simply holds the distinct sections.
        List<String> sectionList = new ArrayList<String>();
        if (list != null) {
            // 获得到所有好友数据中含有的索引项
            Set<String> set = new HashSet<String>();
            for (LinkManFriend friend : list) {
                if (TextUtils.isEmpty(friend.pinyin)) {
                    set.add(friend.getSection());
                }
                else {
                    set.add(friend.getSection());
                }
            }
            sectionList.addAll(set);
            // 对索引项数组进行排序
            Collections.sort(sectionList, new Comparator<String>() {
                @Override
                public int compare(String object1, String object2) {
                    // Shorter strings sort first and equal lengths sort by compareTo, for example
                    // {"Z", "AB", "#"} becomes "#", "Z", "AB" because "#" is below "Z" and "AB" is
                    // longest.
                    if (object1 == null || object2 == null) { return -1; }
                    if (object1.length() > object2.length()) { return 1; }
                    if (object1.length() < object2.length()) { return -1; }
                    if (object1.compareTo(object2) > 0) { return 1; }
                    if (object1.compareTo(object2) < 0) { return -1; }
                    if (object1.compareTo(object2) == 0) { return 0; }
                    return -1;
                }
            });
        }
        return sectionList;
    }

    public static interface RemarkCallback {
        void onResult(boolean isSuccess);
    }

    @Override
    public void release() {

    }

    @Override
    public void finishNoti(String mainDoType) {
    }



    // ********************************异步添加好友***********************************

    public static interface AddFriendCallback {
        public void onResult(boolean succ);
    }

    /**
     * Shows the progress dialog that AddFriendTask hides. mobile and remark go to the task as
     * params[0] and params[1], in that order.
     */
    public void addFriend(String mobile, String remark, AddFriendCallback callback) {
        BaseManager.showProgress(context, R.string.wait, true);

        AddFriendTask task = new AddFriendTask();
        task.callback = callback;
        task.execute(mobile, remark);
    }

    public class AddFriendTask extends AsyncTask<String, Integer, ApiResult> {
        /**
         * Filled from the parameters in doInBackground; its id is set only after the server
         * answers with code "0".
         */
        public LinkManFriend friend = new LinkManFriend();

        public AddFriendCallback callback;

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult = null;
            // A thrown request yields an empty ApiResult whose null code fails the "0" check in
            // onPostExecute, so the caller gets false.
            try {

                friend.mobile = params[0];
                friend.remark = params[1];

                ApiClient4 apiClient = new ApiClient4(context);
                apiResult = apiClient.addFriend(params[0], params[1]);
            } catch (Exception e) {
                // 请求失败时返回空的结果, code为null
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            BaseManager.hideProgress(context);
            if ("0".equals(apiResult.code)) {
                try {
                    // The new server key comes from "primarykey"; if it is missing or the data is
                    // not a JSONObject, the error is only logged and the friend is still stored
                    // and announced.
                    JSONObject data = (JSONObject) apiResult.getData();
                    friend.id = data.getString("primarykey");
                } catch (Throwable e) {
                    Log.e(e);
                }
                // genPinyin runs before add, so the stored record already holds whatever it sets.
                friend.genPinyin();
                linkManHelper.add(friend);
                notifyFriendAdded(friend);
            } else {
                if (TextUtils.isEmpty(apiResult.message)) {
                    showMessage(context.getString(R.string.fail));
                } else {
                    showMessage(apiResult.message);
                }
            }

            // Runs after the database and listeners have been updated; it receives true only for
            // code "0".
            if (callback != null) {
                callback.onResult("0".equals(apiResult.code));
            }
        }
    }

    // *******************************异步删除好友************************************

    public static interface DeleteFriendCallback {
        public void onResult(boolean succ);
    }

    /**
     * 删除好友
     */
    public void deleteFriend(String id, DeleteFriendCallback callback) {
        // Shows the progress dialog that DeleteFriendTask hides; id is looked up in the local
        // database before any request is sent.
        BaseManager.showProgress(context, R.string.wait, true);

        DeleteFriendTask task = new DeleteFriendTask();
        task.callback = callback;
        task.execute(id);
    }

    public class DeleteFriendTask extends AsyncTask<String, Integer, ApiResult> {
        public LinkManFriend friend;

        public DeleteFriendCallback callback;

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult = null;
            try {
                // An unknown id never reaches the server: code "1" makes onPostExecute report
                // failure.
                friend = linkManHelper.findById(params[0]);
                if (friend == null) {
                    apiResult = new ApiResult();
                    apiResult.code = "1";
                } else {
                    ApiClient apiClient = new ApiClient4(context);
                    String id = friend.id;
                    ApiResult failResult = new ApiResult();
                    try {
                        JSONObject request = apiClient.createRequest("1.0", "delete_user_friend");
                        // The id is sent as an integer; a non-numeric id throws
                        // NumberFormatException, which is logged, and the empty failResult makes
                        // the delete fail.
                        request.put("primarykey", Integer.parseInt(id));
                        apiResult = apiClient.parseResult(
                                apiClient.post(ApiClient4.serverUrl, "delete_user_friend", "1.0", request));
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                        apiResult = failResult;
                    }
                }
            } catch (Exception e) {
                // 查询失败时结果为空
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            BaseManager.hideProgress(context);
            // The local row is removed only after the server confirms, so on failure the database
            // still matches the server.
            if ("0".equals(apiResult.code)) {
                // 删除数据库中的好友数据
                linkManHelper.delById(friend.id);

                notifyFriendDeleted(friend);
            } else {
                if (TextUtils.isEmpty(apiResult.message)) {
                    showMessage(context.getString(R.string.fail));
                } else {
                    showMessage(apiResult.message);
                }
            }

            if (callback != null) {
                callback.onResult("0".equals(apiResult.code));
            }
        }

    }

    // ******************************获取好友列表************************************

    public class FetchFriendsTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult = null;
            try {
                ApiClient4 apiClient = new ApiClient4(context);
                apiResult = apiClient.fetchFriendList();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        /**
         * On success the server list replaces the local table, goes to listeners, and the fetch
         * time is saved, so refreshFriends stays local for the next cacheMillis. On failure
         * listeners get null and the time is not saved, so the next refresh fetches again.
         */
        @Override
        public void onPostExecute(ApiResult apiResult) {
            BaseManager.hideProgress(context);
            if ("0".equals(apiResult.code) && apiResult.getData() instanceof List<?>) {
                linkManHelper.init((List<LinkManFriend>) apiResult.getData());
                notifyFriendsLoaded((List<LinkManFriend>)apiResult.getData());
                MyApplication.instance.prefHelper.setFreshUserFriendTime(new Date());
            } else {
                notifyFriendsLoaded(null);
                if (TextUtils.isEmpty(apiResult.message)) {
                    showMessage(context.getString(R.string.fail));
                } else {
                    showMessage(apiResult.message);
                }
            }
        }
    }

    // *****************************更新好友备注名*************************************

    public class UpdateRemarkTask extends AsyncTask<String, Integer, ApiResult> {
        public LinkManFriend friend = null;
        public String remark;

        public RemarkCallback callback;

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult = null;
            try {
                friend = linkManHelper.findById(params[0]);
                if (friend == null) {
                    apiResult = new ApiResult();
                    apiResult.code = "1";
                } else {
                    // Kept in a field because onPostExecute applies it to the local record only
                    // once the server accepts it.
                    remark = params[1];

                    ApiClient4 apiClient = new ApiClient4(context);
                    apiResult = apiClient.updateRemark(friend.id, remark);
                }
            } catch (Exception e) {
                // 请求失败时返回空的结果, code为null
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            BaseManager.hideProgress(context);
            if ("0".equals(apiResult.code)) {
                // 更新数据库中的联系人数据
                friend.remark = remark;
                friend.genPinyin();
                linkManHelper.upd(friend);

                notifyFriendUpdated(friend);
            } else {
                if (TextUtils.isEmpty(apiResult.message)) {
                    showMessage(context.getString(R.string.fail));
                } else {
                    showMessage(apiResult.message);
                }
            }

            if (callback != null) {
                callback.onResult("0".equals(apiResult.code));
            }
        }
    }

    /**
     * Searches friends on the server; results go only to the callback.
     */
    public class FriendQueryTask extends AsyncTask<String, Integer, ApiResult> {
        /**
         * Optional; with no callback, a failed search shows a message instead of returning a list.
         */
        public FriendQueryCallback callback;

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult = null;
            try {
                ApiClient4 apiClient = new ApiClient4(context);
                apiResult = apiClient.queryFriend(params[0]);
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            BaseManager.hideProgress(context);

            // Results are not stored in the database and no listener is told; on failure a
            // callback gets an empty list, never null.
            if ("0".equals(apiResult.code) && apiResult.getData() instanceof List<?>) {
                if (callback != null) {
                    callback.onQueryResult((List<LinkManFriend>)apiResult.getData());
                }
            } else {
                if (callback != null) {
                    // 查询失败时回调收到空列表
                    callback.onQueryResult(new ArrayList<LinkManFriend>());
                } else {
                    if (TextUtils.isEmpty(apiResult.message)) {
                        showMessage(context.getString(R.string.fail));
                    } else {
                        showMessage(apiResult.message);
                    }
                }
            }
        }
    }

}
