/*
 * Refreshes the stored list of business functions for a user from the server on a background
 * thread. syncCurrentUser, syncCurrentUserWithForce and syncLocalUsers start at most one worker
 * thread at a time, and that thread runs syncAppListIfNeeded. syncAppListIfNeeded decides from the
 * last update time, the force argument and the needSync flag whether to call fetchAppList.
 * fetchAppList posts a get_function_list request and, only on status "0", replaces every stored
 * entry through the shared static helper, so helper must be set by syncAppListIfNeeded before
 * fetchAppList runs.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListSyncer {
    /**
     * The worker started by syncLocalUsers; a new one is created only when this is null or has
     * terminated.
     */
    public static Thread syncThread;
    /**
     * Created for the given user at the start of each sync and used by fetchAppList to write the
     * list.
     */
    public static MsgMoreFuncHelper helper;
    /**
     * Guards the second check and the creation of syncThread.
     */
    public static final Object lock = new Object();

    /** Set when the list must be fetched again whatever its age (the language changed). */
    public static boolean needSync;

    public static void setNeedSync(boolean need) {
        needSync = need;
    }

    public static void syncCurrentUser() {
        // Uses the stored user id as the enterprise code and an empty bizCode, so the request
        // carries no biz_code field.
        syncLocalUsers(AccountData.getInstance().getUsername(), MyApplication.instance.prefHelper.getUserId(), "", false);
    }

    public static void syncLocalUsers(final String username, final String enterCode, final String bizCode, final boolean force) {
        try {
            // Checked once without the lock and again inside it, so two racing callers cannot both
            // start a thread; a call made while a sync is running is dropped, not queued, even
            // with force set.
            if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                synchronized (lock) {
                    if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                        syncThread = new Thread() {
                            @Override
                            public void run() {
                                syncAppListIfNeeded(username, enterCode, bizCode, force);
                            }
                        };
                        syncThread.start();
                    }
                }
            }
        } catch (Exception e) {
            // Failures while creating or starting the thread are only logged.
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    public static void syncCurrentUserWithForce(boolean force) {
        syncLocalUsers(AccountData.getInstance().getUsername(), MyApplication.instance.prefHelper.getUserId(), "", force);
    }

    public static void syncAppListIfNeeded(String username, String enterCode, String bizCode, boolean force) {
        try {
            helper = new MsgMoreFuncHelper(username);
            // Without force or needSync, the list is fetched only when no update time is stored or
            // the stored one is older than the interval.
            if (!force && !needSync) {
                String lastUpdTime = helper.findLastUpdTime();
                if (!TextUtils.isEmpty(lastUpdTime)) {
                    // The stored time is read as epoch milliseconds; a non-numeric value throws
                    // NumberFormatException, which is caught below, so no fetch happens.
                    long updTime = Long.parseLong(lastUpdTime);
                    // For example, with an interval of 60000 ms, a time stored 60001 ms ago
                    // triggers a fetch, while one stored exactly 60000 ms ago does not.
                    if (System.currentTimeMillis() - updTime > AppConstants.appListSyncInterval) {
                        fetchAppList(bizCode, enterCode);
                    }
                } else {
                    fetchAppList(bizCode, enterCode);
                }
            } else {
                // The flag is cleared before the request, so it stays cleared even if the fetch
                // fails.
                needSync = false;
                fetchAppList(bizCode, enterCode);
            }
        } catch (Exception e) {
            // Any failure in the check or the fetch, including exceptions that fetchAppList does
            // not catch, ends the sync with a log entry.
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    public static void fetchAppList(String bizCode, String entercode) {
        final String GET_FUNCTIONLIST = "get_function_list";
        String status = null;
        ArrayList<BizFuncData> funclist = null;
        JSONArray applist = null;
        JSONObject object = new JSONObject();
        OnconApiClient api = new OnconApiClient(MyApplication.instance);
        try {
            object.put("version", AppConstants.version);
            object.put("id", api.generateRequestId());
            object.put("type", "get_function_list");
            object.put("action", "request");
            object.put("platform", "android");
            // An empty bizCode leaves biz_code out of the request.
            if (!TextUtils.isEmpty(bizCode)) {
                object.put("biz_code", bizCode);
            }
            object.put("oncon_appid", AppConstants.onconAppId);
            object.put("onconAppVersion", AppConstants.onconAppVersion);
            object.put("entercode", entercode);
            String result = api.dispatchRequest(OnconApiClient.baseUrl, GET_FUNCTIONLIST, AppConstants.version, object);

            // Status "1" marks an empty or unparsable reply; only "0" changes the stored list.
            if (CommonUtils.isEmpty(result)) {
                status = "1";
            } else {
                JSONObject jsonObject = CommonUtils.parseJson(result);
                if (jsonObject == null || jsonObject.isNull("status")) {
                    status = "1";
                } else {
                    status = jsonObject.getString("status");
                    if (jsonObject.has("desc")) {
                        jsonObject.getString("desc");
                    }

                    if (jsonObject.has("applist")) {
                        applist = jsonObject.getJSONArray("applist");
                    }

                    // The list is created for every reply that has a status, so status "0" with a
                    // missing or empty applist stores an empty list.
                    funclist = new ArrayList<>();
                    if (applist != null && applist.length() > 0) {
                        for (int i = 0; i < applist.length(); i++) {
                            JSONObject obj = applist.getJSONObject(i);
                            BizFuncData data = new BizFuncData();
                            // Each missing field becomes an empty string instead of failing the
                            // item.
                            data.appid = (obj.has("appid")) ? obj.getString("appid") : "";
                            data.app_name = (obj.has("app_name")) ? obj.getString("app_name") : "";
                            data.app_type = (obj.has("app_type")) ? obj.getString("app_type") : "";
                            data.platform = (obj.has("platform")) ? obj.getString("platform") : "";
                            data.install_url = (obj.has("install_url")) ? obj.getString("install_url") : "";
                            data.load_url = (obj.has("load_url")) ? obj.getString("load_url") : "";
                            data.transact_key = (obj.has("transact_key")) ? obj.getString("transact_key") : "";
                            data.app_logo = (obj.has("app_logo")) ? obj.getString("app_logo") : "";
                            data.packagename = (obj.has("packagename")) ? obj.getString("packagename") : "";
                            data.sort = (obj.has("sort")) ? obj.getString("sort") : "";
                            data.biz_code = (obj.has("biz_code")) ? obj.getString("biz_code") : "";
                            data.app_version = (obj.has("app_version")) ? obj.getString("app_version") : "";
                            funclist.add(data);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            // A malformed response leaves no list to store.
            funclist = null;
            status = null;
        }

        // Deletes all stored apps before adding the new list, so a successful reply replaces the
        // list completely instead of merging with it.
        if (!TextUtils.isEmpty(status) && "0".equals(status)) {
            ArrayList<BizFuncData> bizlist = funclist;
            helper.delAllApp();
            helper.addApp(bizlist);
        }
    }
}
