/*
 * Decides whether the web-app list needs refreshing and, if so, queries the app center on a
 * background thread for the ids in appIds. The sync then stores the refresh time, rewrites the
 * local app table and notifies sync listeners. refreshWebApps checks a stored timestamp against a
 * 24-hour window unless forced. startSyncThread creates a new thread only when none exists or the
 * last one has terminated.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.weex.WeexConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 刷新web应用
 */
public class WebAppSync {

    /**
     * Implemented by objects registered under "LISTENER_SYNC_WEB_APP"; syncWebApps calls onSynced
     * at the end of a sync that runs without error.
     */
    public interface SyncListener {
        void onSynced();
    }

    /**
     * Ids of the web apps to refresh. Only the keys are used, joined into the query, and an empty
     * map makes syncWebApps return at once.
     */
    public static ConcurrentHashMap<String, String> appIds = new ConcurrentHashMap();

    public static final Object syncLock = new Object();
    public static Thread syncThread;

    /**
     * forceSync bypasses the timestamp check; username, enterprise code and employee id are read
     * now and captured by the thread.
     */
    public static void refreshWebApps(boolean forceSync) {
        final String username = AccountData.getInstance().getUsername();
        final String enterCode = MyApplication.instance.prefHelper.getEnterCode();
        final String empId = MyApplication.instance.prefHelper.getEmpId();
        boolean shouldSync = false;
        if (forceSync) {
            shouldSync = true;
        } else {
            // Preference key per bound phone and enterprise code; syncWebApps writes the same key
            // after each query.
            String bindPhone = LocalPrefs.getBindPhoneKey() + "_" + enterCode + ":freshWebAppTime";
            String freshTime = MyApplication.instance.prefHelper.prefs
                    .getString(bindPhone, "");
            if (StringUtils.isEmpty(freshTime)) {
                shouldSync = true;
            } else {
                try {
                    long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(freshTime).getTime();
                    // The window is 86,400,000 ms; a time stored 25 hours ago gives 90,000,000,
                    // above it, so a sync runs.
                    if (System.currentTimeMillis() - time > 24 * 1000 * 60 * 60) {
                        shouldSync = true;
                    }
                } catch (ParseException e) {
                    // An unparsable stored time leaves shouldSync false, so nothing runs unless
                    // forced.
                    e.printStackTrace();
                }
            }
        }

        if (shouldSync) {
            startSyncThread(username, enterCode, empId);
        }
    }

    /**
     * 同步检验应用
     */
    public static void startSyncThread(final String username,
                                       final String enterCode, final String empId) {
        try {
            // The first check skips the lock in the common case; the second, under syncLock, stops
            // a racing caller from starting a second thread after the first one has set it.
            if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                synchronized (syncLock) {
                    if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                        syncThread = new Thread() {
                            @Override
                            public void run() {
                                Log.debug("emmm", "调用获取信息接口");
                                syncWebApps(username, enterCode, empId);
                            }
                        };
                        syncThread.start();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.DEFAULT_ERROR, e.getMessage(), e);
        }
    }

    public static void syncWebApps(String username, final String enterCode,
                                   final String empId) {
        try {
            if (appIds.size() == 0) {
                return;
            }
            // Puts commas only between keys, in the map's iteration order; for example, keys a, b,
            // c give "a,b,c".
            StringBuffer sb = new StringBuffer();
            int count = 0;
            for (String appId : appIds.keySet()) {
                if (count > 0) {
                    sb.append(",");
                }
                sb.append(appId);
                count++;
            }
            ApiResult isr = new AppCenterApi(MyApplication.instance).queryAppsByIds(sb.toString());

            //设置刷新的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LocalPrefs prefHelper = MyApplication.instance.prefHelper;
            String timeText = sdf.format(Calendar.getInstance().getTime());
            // The refresh time is written before the result code is checked, so a failed query
            // still holds off the next unforced sync for 24 hours.
            SharedPreferences.Editor editor = prefHelper.prefs.edit();
            editor.putString(LocalPrefs.getBindPhoneKey() + "_" + enterCode + ":freshWebAppTime", timeText);
            editor.commit();

            String ret = isr.code;

            MyAppHelper helper = new MyAppHelper(username);
            // Code "0" replaces the local list: it clears it via delApp(1), then adds each
            // returned app with one shared update time.
            if ("0".equals(ret)) {
                Log.debug("emmm", "开始删库");
                helper.delApp(1);
                ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) isr.getData();
                String updTime = GeneralUtils.getFormattedHourTime("-", ":");
                if (apps.size() != 0) {
                    for (PersonAppData app : apps) {
                        app.upd_time = updTime;
                        helper.addApp(app.enter_code, empId, app);
                    }
                }
            }

            //Myyule 离线包
            else if (MyApplication.instance.getPackageName().equals("com.myyule.android")
                    && (WeexConstants.MYYULE_VER_TYPE == 3
                    || WeexConstants.MYYULE_VER_TYPE == 4)) {
                // On any other code, this package with version type 3 or 4 falls back to a single
                // built-in offline weex app, again after clearing via delApp(1).
                Log.d("Myyule 网络异常了？");
                helper.delApp(1);
                PersonAppData data = new PersonAppData();

                data.app_version = "1.0.17";
                data.app_id = "YOUR_APP_ID";
                data.openid = "YOUR_OPEN_ID";
                data.categoryId = "100";
                data.categoryName = "我的办公";
                data.app_type = "weex";
                data.app_name = "myyule-offline-app";
                data.app_logo_url = "http://static.example/appsImages/applogo/testWeexlogo.svg";
                data.app_rel_time = "2019-04-04 09:23:43.0";
                data.app_author = "sample_author";
                data.app_remarks = "正式应用";
                data.app_desc_url = "";

                data.app_install_url = "http://download.example/appCenter/myyuleWeexApp/YOUR_APP_ID.zip";
                data.app_load_url = "weexMyl/index/index.js";
                data.app_packagename = "";
                data.app_transact_key = "YOUR_TRANSACT_KEY";
                data.param = "";
                data.isNeedUpdate = "";
                data.update_time = "";
                data.browser = "in";
                data.app_size = "";

                data.location = 1;

                data.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                helper.addApp(data.enter_code, empId, data);
            }


            // Listeners are notified whatever the result code was, as long as no earlier step
            // threw.
            List<SyncListener> listeners = (List<SyncListener>) MyApplication.instance
                    .getListeners("LISTENER_SYNC_WEB_APP");
            Log.debug("emm", "走监听之前" + (listeners != null));

            if (listeners != null && listeners.size() > 0) {
                Log.debug("emm", "走监听了" + listeners.size());
                // Iterating a copy keeps the loop stable if a listener adds or removes listeners
                // during onSynced.
                List<SyncListener> tmp = new ArrayList<SyncListener>();
                tmp.addAll(listeners);
                for (int i = 0; i < tmp.size(); i++) {
                    // Each callback is isolated so one throwing listener does not stop the rest.
                    try {
                        tmp.get(i).onSynced();
                    } catch (Exception e) {
                        Log.e(AppConstants.DEFAULT_ERROR, e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the thread then ends, so the next startSyncThread
            // call can create a new one.
            Log.e(AppConstants.DEFAULT_ERROR, e.getMessage(), e);
        }
    }
}
