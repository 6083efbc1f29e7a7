/*
 * Collects static helpers for an Android messaging and contacts app. They switch the locale and
 * resync data that depends on language, and end a session (exit or switch account) by stopping
 * services, IM presence, notifications, the upload thread and account state on a worker thread.
 * They also start and stop location services and alarms, schedule a job, gate contact syncs, load
 * server URLs from an asset file into static config fields, check login input and decide when the
 * gesture lock screen must show. Teardown paths show a progress dialog, hide it in a finally
 * block, then either send a local "com.exit.app" broadcast or open the login screen. State is
 * shared through other classes' static fields, chiefly MyApplication.instance with its prefHelper,
 * the AccountData singleton, ServiceManager's connection and the config holders.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.ClearCacheDealer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GestureLockSetActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;
import com.ralreno.oncon.music.MusicService;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.service.AppStatusService;
import com.ralreno.oncon.service.MyJobService;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocReceiver;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only static members, so every caller works on the same shared state; the teardown, sync
 * and location helpers are gated by StringBuildUtils.isRestricted and AppConstants flags.
 */
public class AppHelper {
    /**
     * Process-wide flag that starts false; as an AtomicBoolean it can be tested and set in one
     * atomic step from any thread.
     */
    public static AtomicBoolean busyFlag = new AtomicBoolean(false);

    /**
     * Static final monitor, so every synchronized block on it in the process excludes every other
     * block on it.
     */
    public static final Object lock = new Object();

    /**
     * 切换语言
     */
    public static void changeLanguage(Context context,String language,
                                      boolean isSystemDefault) {
        // An explicit language goes through the first branch; "Default" or isSystemDefault true
        // falls back to the system language kept in MyApplication.
        if (!"Default".equals(language) && !isSystemDefault) {
            // The value must look like "lang_COUNTRY": "zh_CN" splits into ["zh", "CN"] and gives
            // Locale("zh", "CN"); a value with no "_" has no second part to read.
            String[] language1 = language.split("_");
            Locale locale = new Locale(language1[0], language1[1]);
            Locale.setDefault(locale);
            Configuration config = context.getResources()
                    .getConfiguration();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            config.setLocale(locale);
            context.getResources()
                    .updateConfiguration(config, dm);
            // Stores the chosen code under "defaultLanguage" so it can be applied again on a later
            // start.
            StringBuildUtils.putString(
                    MyApplication.instance.prefHelper.prefs,
                    "defaultLanguage", language);
        }
        else {
            // systemLanguage must have the same "lang_COUNTRY" form as an explicit language.
            String[] language1 = MyApplication.instance.systemLanguage
                    .split("_");
            Locale locale = new Locale(language1[0], language1[1]);
            Locale.setDefault(locale);

            Configuration config = context.getResources()
                    .getConfiguration();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            config.setLocale(locale);
            context.getResources()
                    .updateConfiguration(config, dm);
            // Stores the literal "Default" rather than the system code, so a later call with
            // "Default" follows the system language again.
            StringBuildUtils.putString(
                    MyApplication.instance.prefHelper.prefs,
                    "defaultLanguage", "Default");
        }
    }
    /**
     * Refreshes everything whose text depends on the language, then tells in-process listeners
     * with a local broadcast, which goes last so receivers see the refreshed state.
     */
    public static void onLanguageChanged() {
        AllPublicAccountHelper allPublicAccountHelper = new AllPublicAccountHelper(
                AccountData.getInstance().getUsername());
        PublicAccountIndicatorHelper publicAccountIndicatorHelper = new PublicAccountIndicatorHelper(
                AccountData.getInstance().getUsername());
        // Deletes the current user's public account rows and indicators so they are fetched again
        // in the new language.
        allPublicAccountHelper.delAll();
        publicAccountIndicatorHelper.delAll();
        // 公司架构
        CompanySync.startSyncThread(true);
        // 清除数据库中存储的lasttime
        AccountData.getInstance().setLasttime("0");
        // Resets lasttime to "0" both in memory and in the account table, so the full contact sync
        // that follows starts from the beginning and does not fetch only changes.
        new AccountHelper().modifyLastTime("0",
                AccountData.getInstance().getUsername());
        Log.debug(AppConstants.defaultError, "切换语言,更新通讯录");
        // 同步通讯录
        syncContacts(true);
        // Closes every progress dialog still open before the background syncs start.
        ProgressDialogUtil.dismissAll();

        ServiceSyncManager.startSync();
        String enterCode = MyApplication.instance.prefHelper
                .getEnterCode();
        // App list sync runs only when an enter code is stored and it is not "9999".
        if (!TextUtils.isEmpty(enterCode) && ! enterCode.equals("9999")) {
            AppListSyncer.syncCurrentUser();
        }

        // 处理session
        BaseStringUtils.refreshSession(MyApplication.instance);

        // Receivers must register for this exact action string, spelling included, through
        // LocalBroadcastManager; a global receiver never gets it.
        Intent it = new Intent("ONCON_LANGUAGE_CHANGEED");
        sendLocalBroadcast(MyApplication.instance, it);

    }

    /**
     * 退出APP
     */
    public static void exitApp(final Activity activity,
                               final boolean onlyFromQueryLoginState) {
        try {
            // showProgressDialog2 posts to the UI thread, so the dialog appears even though the
            // heavy work below runs elsewhere.
            AppHelper.showProgressDialog2(activity, R.string.exiting);

            BaseStringUtils.clearCaches();
            // Teardown runs off the UI thread. Presence is set to !onlyFromQueryLoginState, so an
            // exit caused by a login-state query passes false to updateImPresence.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // 释放service
                        AppHelper.stopAllServices();
                        // 在线状态
                        AppHelper.updateImPresence(!onlyFromQueryLoginState);
                        // 预留
                        reservedHookE();
                        // 释放状态栏未读条目
                        AppHelper.cancelNotifications();
                        AppHelper.stopBackgroundThread();

                        // Only for one specific package name: blanks the stored value in the
                        // "local" preferences before logout.
                        if (MyApplication.instance.getPackageName().equals("com.ralreno.sctvplus")) {
                            SharedPreferences prefs = MyApplication.instance.getSharedPreferences("local", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("com.ralreno.sctvplus", "");
                            editor.commit();
                        }
                        if (MyApplication.instance.getPackageName().equals("com.ralreno.sx.wxcs")){
                            clearCache();
                        }

                        // The database is closed before the current account is cleared, while the
                        // account it belongs to is still known.
                        closeDatabase();

                        // 清空登录账号
                        AccountData.getInstance().clearCurrAcc();
                    } catch (Throwable ex) {
                        Log.e(ex);
                    } finally {
                        // Runs even when a teardown step throws, so the dialog always goes away
                        // and "com.exit.app" is always broadcast to local receivers.
                        AppHelper.hideProgressDialog2(activity);
                        Intent it = new Intent();
                        it.setAction("com.exit.app");
                        sendLocalBroadcast(
                                activity, it);
                    }
                }
            });
            thread.start();

            // Runs on the calling thread right after start(), so it can happen before the worker's
            // teardown has finished.
            MyApplication.instance.prefHelper.setBeTopTime(0L);
        } catch (Throwable ex) {
            Log.e(ex);
        }
    }

    public static void reservedHookE() {
    }

    public static void reservedHookR() {
    }

    public static void reservedHookM() {
    }

    public static void reservedHookU() {
    }

    /**
     * Clears cached API data and the session, then restarts company, contact and service syncs;
     * the order puts the cleared token ahead of the refresh and syncs that follow.
     */
    public static void clearSessionData() {
        // 清空接口数据
        BaseStringUtils.clearCaches();

        // Empties the session token before refreshSession, so the refresh cannot reuse the old
        // token.
        AppConstants.sessionToken = "";

        // 处理session
        BaseStringUtils.refreshSession(MyApplication.instance);

        BaseStringUtils.removeSerializable(
                "oncon_me_data",
                MyApplication.instance);

        // 公司架构
        CompanySync.startSyncThread(true);
        // Resets the sync helper before syncContacts(false), so this sync starts from that
        // helper's reset state.
        SyncHelper2.reset();

        syncContacts(false);

        // Re-enables the sync lock before ServiceSyncManager starts.
        SyncLock.setEnabled(true);

        ServiceSyncManager.startSync();

    }

    /**
     * 切换账号
     */
    public static void logoutToLogin(final Activity activity,
                                     final QueryLoginStateData queryLoginStateData) {
        try {
            AppHelper.showProgressDialog2(activity, R.string.exiting);
            // Final copy so the worker thread can read the login-state data in its finally block.
            final QueryLoginStateData temp = queryLoginStateData;

            BaseStringUtils.clearCaches();
            // Same per-package cleanup exitApp does, but here it runs on the calling thread before
            // the worker starts.
            if (MyApplication.instance.getPackageName().equals("com.ralreno.sctvplus")) {
                SharedPreferences.Editor editor = MyApplication.instance.getSharedPreferences("local", Context.MODE_PRIVATE).edit();
                editor.putString("com.ralreno.sctvplus", "");
                editor.commit();
            }
            if (MyApplication.instance.getPackageName().equals("com.ralreno.sx.wxcs")) {
                ClearCacheDealer clearCacheDealer = ClearCacheDealer.getInstance("com.ralreno.core.util.js.cmcc.SXClearCache");
                clearCacheDealer.setContext(MyApplication.instance);
                clearCacheDealer.dealCache();
            }
            // Worker performs the logout; the login screen opens in finally even if a step throws.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // 释放service
                        AppHelper.stopAllServices();

                        //退出登陆之后初始化
                        SharedPreferences.Editor editor_ = MyApplication.instance.prefHelper.prefs.edit();
                        // Resets the personal contact sync time to "0", so the next account's
                        // personal contact sync starts from the beginning.
                        editor_.putString("sync_personalcontact_lasttime",
                                "0");
                        editor_.commit();
                        // 在线状态
                        AppHelper.updateImPresence(true);
                        // 释放状态栏未读条目
                        AppHelper.cancelNotifications();
                        AppHelper.stopBackgroundThread();

                        // 清空登陆账号/密码
                        AccountData.getInstance().clearCurrAcc();
                        // Clears both the current and the last account, so credentials are no
                        // longer kept for the login screen or for auto login.
                        AccountData.getInstance().clearLastAcc();


                        SharedPreferences.Editor editor2 = MyApplication.instance.prefHelper.prefs.edit();
                        // With autoLogin false, the next start should not log in by itself.
                        editor2.putBoolean("autoLogin", false);
                        editor2.commit();

                        //清空会话数据

                        ServiceManager.disconnect();

                        AppConstants.sessionToken = "";

                        // ChatManager is torn down only if it was created, which avoids creating
                        // it just to destroy it.
                        if (ChatManager.isInitialized()) {
                            ChatManager.getInstance().onDestroy();
                        }

                        clearSinaAuthors(activity);
                        MyApplication.instance.prefHelper
                                .setLogined(false);

                        SettingsHolder.clear();

                        // Releases the contact name cache only when its static instance exists;
                        // getInstance is called only after that check.
                        if (ContactNameManager.instance != null) {
                            ContactNameManager.getInstance(
                                    MyApplication.instance).release();
                        }

                    } catch (Throwable ex) {
                        Log.e(ex);
                    } finally {
                        AppHelper.hideProgressDialog2(activity);
                        // 跳转到登录界面
                        Intent intent = newClassIntent(activity);
                        // With login-state data (another login seen), the screen gets isShow "1"
                        // plus that login's time, ip and device type.
                        if (temp != null) {
                            intent.putExtra("isShow", "1");
                            intent.putExtra("loginTime", temp.loginTime);
                            intent.putExtra("ip", temp.ip);
                            intent.putExtra("dtype", temp.dtype);
                        }
                        activity.startActivity(intent);
                    }
                }
            });
            thread.start();

            // A zero startTime makes checkGestureLock skip its timeout check and show the lock
            // screen at its next check.
            MyApplication.instance.startTime = 0L;

            MyApplication.instance.prefHelper.setBeTopTime(0L);
        } catch (Throwable ex) {
            Log.e(ex);
        }
    }
    /**
     * LocalBroadcastManager delivers only inside this process and only to receivers registered
     * through it, such as those from registerReceiverSafely.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null intent is ignored. setPackage limits delivery to this app's own receivers, even
     * though the broadcast goes through the system.
     */
    public static void sendPackageBroadcast(Context context, Intent intent) {
        if (intent != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Closes the database only when DatabaseMan returns an instance.
     */
    public static void closeDatabase() {
        DatabaseMan dbm = DatabaseMan.getInstance();
        if (dbm != null) {
            dbm.close();
        }
    }

    public static Intent getMainActivityIntent(Context context){
        return new Intent(context, FragmentMainActivity.class);
    }

    /**
     * Stops every service the app may run; stopService on a service that is not running just
     * returns false, so the calls are harmless in any state.
     */
    public static void stopAllServices() {
        // The session manager is closed only while AppStateHolder reports a login.
        if (AppStateHolder.isLoggedIn()) {
            AppStateHolder.sessionManager.close();
        }

        // 音乐
        MyApplication.instance.stopService(
                new Intent(MyApplication.instance,
                        MusicService.class));
        //推荐关注
        MyApplication.instance.stopService(new Intent(MyApplication.instance, NewRecommendAttentionService.class));
        MyApplication.instance.stopService(
                new Intent(MyApplication.instance,
                        OnLocService.class));

        MyApplication.instance.stopService(
                new Intent(MyApplication.instance,
                        ScheduledLocService.class));

        MyApplication.instance.stopService(
                new Intent(MyApplication.instance,
                        LocFGService.class));

        //停止app状态检测服务
        if (AppStatusService.isRunning()) {
            // The app status service is stopped only when it reports itself running.
            MyApplication.instance.stopService(
                    new Intent(
                            MyApplication.instance,
                            AppStatusService.class));
        }

    }

    /**
     * 释放状态栏未读条目
     */

    public static void cancelNotifications() {
        ((NotificationManager) MyApplication.instance
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1000);

        // The net effect is that MyApplication.initialized is true after every call.
        if (!MyApplication.initialized) {
            MyApplication.initialized = true;
        }

        ((NotificationManager) MyApplication.instance
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(3023);


    }

    /**
     * Starts the location service only if location is enabled, the app is not restricted and
     * OnLocService.mDemoService is null, which the code treats as not running.
     */
    public static void startOnLocService(Context context) {
        if (!AppConstants.locEnabled) {
            return;
        }
        if (StringBuildUtils.isRestricted()) {
            return;
        }
        // A non-null static instance counts as running, so repeated calls log and return without
        // starting the service again.
        if (OnLocService.mDemoService == null) {
            Log.debug(AppConstants.defaultError, "启动OnLocService.mDemoService服务");
            try {
                Intent intent = new Intent(context, OnLocService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intent);
            } catch (Throwable e) {
                Log.d("starOnLocService:" + e.getMessage());
            }
        } else {
            Log.d("OnLocService.mDemoService服务已经启动，不需要重复启动");
        }
    }

    /**
     * Uses the same guards as startOnLocService; it stops the location and foreground location
     * services but not ScheduledLocService, which stopAllServices stops.
     */
    public static void stopOnLocServices(Context context) {
        if (!AppConstants.locEnabled) {
            return;
        }
        if (StringBuildUtils.isRestricted()) {
            return;
        }
        context.stopService(new Intent(context, OnLocService.class));
        context.stopService(new Intent(context, LocFGService.class));
    }

    /**
     * 打开意见反馈会话，皮肤配置中有客服账号时使用该账号
     */
    public static void openFeedback(Context context) {
        // Records event 250060 before the chat screen opens, whichever support account is chosen.
        ErrorReporter.reportEventWithExtras(context.getApplicationContext(), 250060, null, null);
        SkinConfig skinConfig = (SkinConfig) BaseStringUtils.readSerializable("oncon_skin", MyApplication.instance);
        if (skinConfig != null) {
            WorkData properties = skinConfig.workData;
            if (properties != null) {
                String supportJid;
                // A missing property yields "", which counts as empty in the check below.
                if (properties.properties.get("p:supportjid") != null) {
                    supportJid = properties.properties.get("p:supportjid").value;
                } else {
                    supportJid = "";
                }
                String supportName = properties.properties.get("p:supportname") != null
                        ? properties.properties.get("p:supportname").value : "";
                // The skin's support account is used only when both name and jid are non-empty;
                // the feedback title goes into "entrance" only in that case.
                if (!TextUtils.isEmpty(supportName) && !TextUtils.isEmpty(supportJid)) {
                    Intent intent = new Intent(context, IMMessageListActivity.class);
                    intent.putExtra("entrance", BaseStringUtils.getString(R.string.feedback));
                    intent.putExtra("data", supportJid);
                    context.startActivity(intent);
                    return;
                }
                // A skin with work data but no full support entry falls back to the default
                // support jid, just as a missing skin does below.
                Intent intent = new Intent(context, IMMessageListActivity.class);
                intent.putExtra("data", AppConstants.defaultSupportJid);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(context, IMMessageListActivity.class);
        intent.putExtra("data", AppConstants.defaultSupportJid);
        context.startActivity(intent);
    }

    /**
     * Ends the whole process; errors in clearing the stack or stopping services are swallowed so
     * the kill still runs.
     */
    public static void exitProcess() {
        try {
            ActivityStack stack = ActivityStack.getInstance();
            // The list is emptied just before the check, so the check passes and services are
            // stopped before the process ends.
            stack.activities.clear();
            if (stack.activities.isEmpty()) {
                stopAllServices();
            }
        } catch (Exception e) {
            // 忽略，继续结束进程
        }
        ((ActivityManager) MyApplication.instance.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE))
                .restartPackage(MyApplication.instance.getApplicationContext().getPackageName());
        // Kills this process by its own pid; code after this call does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void initMapSdk(Context context) {
        // The return value is discarded; only the call itself matters here.
        ActivityStack.getInstance();
        SDKInitializer.initialize(context);
        SDKInitializer.setHttpsEnable(false);
        // Sets the map SDK's coordinate type to BD09LL, so coordinates passed in and read out use
        // that system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * Uses job id 1; scheduling again with the same id replaces the pending job, so repeated calls
     * never stack jobs.
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(1,
                new ComponentName(context.getPackageName(), MyJobService.class.getName()));
        // On N and later this is a one-shot job due in 300000 ms (5 minutes), with the earliest
        // and latest start both at 5 minutes and linear 5-minute backoff on retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(300000L);
            builder.setOverrideDeadline(300000L);
            builder.setBackoffCriteria(300000L, JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            // Before N the job repeats every 300000 ms (5 minutes).
            builder.setPeriodic(300000L);
        }
        // Persisted jobs survive a device reboot; NETWORK_TYPE_NONE means the job needs no network
        // to run.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * 弹出提示
     */
    public static void showToast(Activity activity, String text) {
        // Only BaseActivity and FragmentBaseActivity can show the toast; other activities show
        // nothing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastToMessage(text);
        } else if (activity instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) activity)
                    .toastToMessage(text);
        }
    }

    /**
     * Can be called from any thread, since the dialog work is posted to the activity's UI thread;
     * as with showToast, other activity types show nothing.
     */
    public static void showProgressDialog2(final Activity activity,
                                           final int message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgressDialog(
                            message, false);
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity)
                            .showProgressDialog(message, false);
                }
            }
        });
    }

    public static void hideProgressDialog2(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideProgressDialog();
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity)
                            .hideProgressDialog();
                }
            }
        });
    }

    /**
     * Weibo authorizations are removed only when the SINA platform is configured in
     * PlatformConfig, and only for the two base activity types.
     */
    public static void clearSinaAuthors(Activity activity) {
        if (activity instanceof BaseActivity) {
            if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                ((BaseActivity) activity).removeWeiboAuthors();
            }
        } else if (activity instanceof FragmentBaseActivity) {
            if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                ((FragmentBaseActivity) activity).removeWeiboAuthors();
            }
        }
    }
    /**
     * 获取登录app的activity名称
     */
    public static String getPrimaryClassName() {
        // Loads loginClassName to check it exists; returns that name when it loads and null when
        // it does not.
        Class clazz;
        try {
            clazz = Class.forName(MyApplication.loginClassName);
            return clazz.getName();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 获取密码相关activity的名称
     */
    public static String getSecondaryClassName() {
        Class clazz;
        try {
            clazz = Class.forName(MyApplication.findpwdAndRegisterClassName);
            return clazz.getName();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 获取new一个该activity对象的intent
     */
    public static Intent newClassIntent(Context context) {
        // newClassIntent builds its intent from the same class name; callers get null when the
        // class cannot be loaded.
        Class clazz;
        try {
            clazz = Class.forName(MyApplication.loginClassName);
            return new Intent(context, clazz);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * 从本地广播接收器中注销广播接收器
     */
    public static void unregisterReceiverSafely(Context context,
                                                BroadcastReceiver receiver) {
        // Any throwable, such as unregistering a receiver that was never registered, is logged and
        // not passed to the caller.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    receiver);
        } catch (Throwable ex) {
            Log.e(ex);
        }
    }

    /**
     * 通过本地广播接收器注册广播接收器
     */
    public static void registerReceiverSafely(Context context,
                                              BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    receiver, intentFilter);

        } catch (Throwable ex) {
            Log.e(ex);
        }
    }

    public static void readSdkVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 关闭游标
     */
    public static void closeCursor(Cursor cursor) {
        // A null cursor is ignored; an exception from close is logged, not thrown.
        try {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    public static void readSdkVersionQuietly() {
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 获取是否主进程
     */
    public static boolean isMainProcess(Context context) {
        // Finds this process's name by matching its pid in the running list; with no match the
        // name stays "" and the method returns false.
        String processName = "";
        String mpn = context.getPackageName();

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }

        // The main process carries the package name as its name; other processes of the app have
        // names that differ from it.
        return mpn.equals(processName);
    }

    /**
     * Does nothing when the IM service is not running.
     */
    public static void updateImPresence(boolean isOnLine) {
        if (ServiceManager.isRunning()) {
            ServiceManager.getConnection().setImPresence(isOnLine);
        }
    }

    /**
     * IM重新连接
     */
    public static void reconnectIm(){
        try {
            // With a running connection for a different IM user, it tears down and logs in again;
            // for the same user it only wakes the heartbeat; with no connection it logs in.
            if(ServiceManager.isRunning()){
                // Example: connection logged in as "a", account now "b", so disconnect, destroy
                // ChatManager, then loginIm for "b".
                if(!AccountData.getInstance().getIMUsername().equals(ServiceManager.getConnection().account.getUsername())){
                    ServiceManager.disconnect();
                    if(ChatManager.isInitialized()) ChatManager.getInstance().onDestroy();
                    loginIm();
                }else{
                    // Same user, so the existing connection is kept and its heartbeat is woken.
                    ServiceManager.getConnection().imService.wakeupHeartBeat(ServiceManager.getConnection().account);
                }
            }else{
                loginIm();
            }
        }catch(Exception e){
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }
    public static void loginIm(){
        ServiceManager.getConnection();

        // the conversation list screen's data of an earlier login goes, as AppUtil.loginIM drops it
        if(ImData.isInstanciated()) ImData.getInstance().clear();
        // ChatManager is obtained before the login starts, so it exists when the login completes.
        ChatManager.getInstance();

        ServiceManager serviceManager = ServiceManager.getConnection();

        // Both outcomes run the same call; the login result is not passed on to the caller.
        IMLoginListener l = new IMLoginListener(){
            @Override
            public void onSuccess() {
                readSdkVersion();
            }

            @Override
            public void onError(IMLoginoutListener.ERRORCODE errorcode, String errorMsg) {
                readSdkVersion();
            }
        };
        // prepare runs before login on the same connection object, whose account is the one logged
        // in.
        serviceManager.prepare();
        serviceManager.imService.login(serviceManager.account, l);
    }


    public static void runCleanup() {
        // Only starts the login thread.
        LoginThreadLauncher.startLoginThread();
    }

    /**
     * True exactly when StringBuildUtils reports no restriction.
     */
    public static boolean isEnabled() {
        return !StringBuildUtils.isRestricted();
    }

    /**
     * Schedules one broadcast to OnLocReceiver with action LOC_ACTION_ALARM; the alarm fires once
     * and is not repeating.
     */
    public static void scheduleLocAlarm() {
        Log.debug(AppConstants.infoTag, "开启一个 Loc Alarm !");
        AlarmManager am = (AlarmManager) MyApplication.instance
                .getSystemService(Context.ALARM_SERVICE);

        Intent it1 = new Intent(MyApplication.instance, OnLocReceiver.class);
        it1.setAction("LOC_ACTION_ALARM");
        it1.setPackage(MyApplication.instance.getPackageName());
        // Request code 4444 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and setting an
        // alarm for the same PendingIntent replaces the earlier one, so at most one such alarm is
        // pending.
        PendingIntent sender = PendingIntent.getBroadcast(MyApplication.instance,
                4444, it1, PendingIntent.FLAG_UPDATE_CURRENT);

        // 120 * 1000 = 120000 ms, so the alarm fires two minutes after this call.
        final long interval = 120 * 1000L;

        long firstTime = System.currentTimeMillis() + interval;

        // From M on, setExactAndAllowWhileIdle lets the alarm fire in Doze idle; older versions
        // use a plain exact wakeup alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstTime, sender);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, firstTime, sender);
        }
    }

    /**
     * Starts the cache upload thread unless the app is restricted.
     */
    public static void startBackgroundThread() {
        if (StringBuildUtils.isRestricted()) {
            return;
        }

        CacheUploadManager.getInstance().startUploadThread();
    }

    /**
     * Skipped when the app is restricted, which is the same guard startBackgroundThread uses.
     */
    public static void stopBackgroundThread() {
        if(StringBuildUtils.isRestricted()){
            return;
        }
        if (CacheUploadManager.instance != null) {
            CacheUploadManager manager = CacheUploadManager.getInstance();
            Thread uploadThread = manager.uploadThread;
            if (uploadThread != null) {
                // The stop flag is set before the interrupt, so the thread sees it when it wakes
                // from a blocking wait.
                manager.stopped = true;
                uploadThread.interrupt();
            }
            // Clears the static instance whether or not a thread was running.
            CacheUploadManager.instance = null;
        }
    }

    public static void broadcastIntent(Intent intent) {
        sendLocalBroadcast(MyApplication.instance, intent);
    }

    /**
     * Same gate as syncContacts, but the caller chooses refreshHead.
     */
    public static void syncAccountData(boolean fetchFullData, boolean refreshHead) {
        if (AppConstants.syncEnabled && !StringBuildUtils.isRestricted()) {
            ContactSyncer.syncContacts(fetchFullData, refreshHead);
        }
    }

    /**
     * 距上次同步超过间隔时才同步通讯录
     */
    public static void syncContactsIfDue(boolean fetchFullData, boolean refreshHead) {
        if (AppConstants.syncEnabled && !StringBuildUtils.isRestricted()) {
            // The key is per bound phone; with no stored time it reads 0, so the first sync is
            // always due.
            long lastTime = MyApplication.instance.prefHelper.prefs.getLong(LocalPrefs.getBindPhoneKey() + "synContactsLastTime", 0L);
            // Example: interval 600000 and last sync 200000 ms ago, so 200000 < 600000 and it
            // returns; after 700000 ms it syncs.
            if (System.currentTimeMillis() - lastTime < AppConstants.syncContactsInterval) {
                return;
            }
            ContactSyncer.syncContacts(fetchFullData, refreshHead);
        }
    }

    /**
     * 通讯录同步总开关
     */
    public static void syncContacts(boolean fetchFullData) {
        if (AppConstants.syncEnabled && !StringBuildUtils.isRestricted()) {
            ContactSyncer.syncContacts(fetchFullData, false);
        }
    }

    public static void syncGroups() {
        ServiceManager.getConnection().getGroupManager().synGroups();
    }

    /**
     * A forced sync ignores the sync interval: the next contact sync is due at once.
     */
    public static void setForceSync(boolean force) {
        // Removing the stored time makes the next syncContactsIfDue read 0, so that sync runs.
        // False changes nothing.
        if (force) {
            MyApplication.instance.prefHelper.prefs.edit().remove(LocalPrefs.getBindPhoneKey() + "synContactsLastTime").commit();
        }
    }

    /**
     * Starts the contact sync over with the full data.
     */
    public static void resetSync() {
        // Resets the sync helper before a full sync.
        SyncHelper2.reset();
        syncContacts(true);
    }

    /**
     * Uploads the phone's contacts to the personal contact server (connections), off the UI thread.
     */
    public static void syncLocalContacts() {
        // Runs on a new thread; errors are logged and go no further.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountData account = AccountData.getInstance();
                    java.util.ArrayList<com.ralreno.oncon.data.PersonalContactData> contacts =
                            new com.ralreno.oncon.data.db.ContactManager(MyApplication.instance).getContactsLocal();
                    // Uploads the local contacts with the account's name, password, device id,
                    // last sync time and the current time in ms as a string.
                    new com.ralreno.oncon.net.NetInterface(MyApplication.instance).uploadPersonalContacts(account.getUsername(),
                            account.getPassword(), CommonUtils.getDeviceIdOrUdid(MyApplication.instance), account.getLasttime(),
                            String.valueOf(System.currentTimeMillis()), contacts);
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * 转到Home菜单
     */
    public static void goToHomeScreen(Context context) {
        PackageInfo packInfo = null;
        try {
            // Looks for the launcher package; when it is not installed, packInfo stays null.
            packInfo = MyApplication.instance.getPackageManager().getPackageInfo("com.android.launcher", 0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        // Tries the launcher2 activity, then the older launcher activity, then a generic HOME
        // intent.
        if (packInfo != null) {
            try {
                Intent it = new Intent();
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.launcher",
                        "com.android.launcher2.Launcher");
                it.setComponent(cn);
                context.startActivity(it);
            } catch (Exception e) {
                try {
                    Intent it = new Intent();
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.android.launcher",
                            "com.android.launcher.Launcher");
                    it.setComponent(cn);
                    context.startActivity(it);
                } catch (Exception ex) {
                    Intent settings = new Intent(Intent.ACTION_MAIN);
                    settings.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(settings);
                }
            }
        } else {
            // Without that package, the generic HOME intent opens the default home screen.
            Intent settings = new Intent(Intent.ACTION_MAIN);
            settings.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(settings);
        }


    }

    /**
     * analytics初始化
     */
    public static void initAnalytics() {
        // Sets the upload interval to 300000 ms (5 minutes).
        ErrorReporter.uploadInterval = 300000L;

        ErrorReporter.setEnterCode(MyApplication.instance.prefHelper.getEnterCode());

        Context context = ErrorReporter.context = MyApplication.instance;
        // Resets the agent on every call, so only the package check below can set one.
        ErrorReporter.agent = null;
        // Only that package loads its own agent by reflection; if loading fails, the trace is
        // printed and the agent stays null.
        if ("com.ralreno.sx.wxcs".equalsIgnoreCase(ErrorReporter.context.getPackageName())) {

            try {
                ErrorReporter.agent = (AnalyticsAgent) Class.forName("com.ralreno.sxcmcc.ana.SXCmccAnalyticsAgent").newInstance();
                ErrorReporter.agent.attach((Application) ErrorReporter.context);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        ErrorReporter.setupAgent();

        AnalyticsConfig.osVersion = Build.VERSION.RELEASE;

        SharedPreferences prefs = context.getSharedPreferences(
                "ralreno_analytics", Context.MODE_PRIVATE);
        prefs.edit();

        // Each stored value replaces the default only when positive; a missing key reads 0 and the
        // default stays.
        long retentiontime = prefs.getLong("RETENTION_TIME", 0);
        if (retentiontime > 0) {
            AnalyticsConfig.retentionTime = retentiontime;
        }

        // The same positive-only override repeats for UPLOAD_INTERVALTIME_1 to _5.
        long uploadintervaltime = prefs.getLong("UPLOAD_INTERVALTIME_1", 0);
        if (uploadintervaltime > 0) {
            AnalyticsConfig.intervalTime1 = uploadintervaltime;
        }
        uploadintervaltime = prefs.getLong("UPLOAD_INTERVALTIME_2", 0);
        if (uploadintervaltime > 0) {
            AnalyticsConfig.intervalTime2 = uploadintervaltime;
        }

        uploadintervaltime = prefs.getLong("UPLOAD_INTERVALTIME_3", 0);
        if (uploadintervaltime > 0) {
            AnalyticsConfig.intervalTime3 = uploadintervaltime;
        }

        uploadintervaltime = prefs.getLong("UPLOAD_INTERVALTIME_4", 0);
        if (uploadintervaltime > 0) {
            AnalyticsConfig.intervalTime4 = uploadintervaltime;
        }

        uploadintervaltime = prefs.getLong("UPLOAD_INTERVALTIME_5", 0);
        if (uploadintervaltime > 0) {
            AnalyticsConfig.intervalTime5 = uploadintervaltime;
        }


        // The session starts before account info is set, so that info goes into the new session.
        ErrorReporter.startSession();
        //用户登录
        ErrorReporter.setAccountInfo(AccountData.getInstance().getUsername(), AccountData.getInstance().getBindphonenumber(), BaseStringUtils.getNetType(MyApplication.instance));

    }

    public static void handleQrCode(String code) {
        // Decrypts the scanned text with the app's key; only "mobile,name" payloads are acted on.
        String scanResult = CryptoUtil.decodeString(code, AppConstants.cryptoKey);

        if (scanResult.contains(",")) {

            String[] equipInfo = scanResult.split(",");
            // Needs exactly two fields: "mobile,name" goes on, while one field or three or more
            // are ignored.
            if (2 == equipInfo.length) {

                String num1 = equipInfo[0];

                // A known number opens that contact by normalized mobile; only the mobile of the
                // data built here is passed on.
                boolean isexist = ContactNameManager.isKnownNumber(num1,
                        false);
                if (isexist) {
                    PersonInfoData personInfoData = new PersonInfoData();
                    personInfoData.mobile = BaseStringUtils.normalizeMobile(num1);
                    personInfoData.name = equipInfo[1];
                    personInfoData.isQRCode = true;

                    PushHelper.openContactByMobile(MyApplication.instance, personInfoData.mobile);
                }
                else {
                    Intent intent = new Intent(MyApplication.instance,
                            AddFriendActivity.class);
                    // Started from the application context, which is not an Activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("qrcode_mobile", BaseStringUtils.normalizeMobile(num1));
                    intent.putExtra("qrcode_name", equipInfo[1]);
                    intent.putExtra("isQRCode", true);
                    MyApplication.instance.startActivity(intent);
                }

            }
        }
    }
    /**
     * Apply parameters in the server config
     * @param map, mapping of parameter names and values
     */
    /**
     * Points the app at its servers: reads the settings shipped with the app
     * (assets/server_config.properties, name = URL), puts server, or the settings' own "server"
     * when it is null, in place of "${server}", hands the names to applyServerConfig and sets each
     * "package.Class.field" entry on that static field.
     */
    public static void loadServerConfig(Context context, String server) {
        java.util.Properties settings = new java.util.Properties();
        try {
            java.io.InputStream in = context.getAssets().open("server_config.properties");
            settings.load(in);
            in.close();
        } catch (java.io.IOException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            // If the asset cannot be read, nothing is applied and the static fields keep their
            // values.
            return;
        }
        // A null server argument means the asset's own "server" value is used.
        if (server == null) {
            server = settings.getProperty("server");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String name : settings.stringPropertyNames()) {
            map.put(name, settings.getProperty(name).replace("${server}", server));
        }
        // Named fields are applied before the reflective entries, so a reflective entry that
        // targets the same field wins.
        applyServerConfig(map);
        for (String name : map.keySet()) {
            int dot = name.lastIndexOf('.');
            // Only names with a dot past the first character are treated as "package.Class.field";
            // "a.b.C.url" sets static field url on a.b.C. Plain names such as "IM_DOMAIN" are
            // skipped here.
            if (dot > 0) {
                try {
                    // getField finds only public fields, and set(null, …) needs a static field
                    // that takes a String; each failure is logged and the loop goes on.
                    Class.forName(name.substring(0, dot)).getField(name.substring(dot + 1)).set(null, map.get(name));
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, "server setting " + name + ": " + e);
                }
            }
        }
    }

    /**
     * A missing key sets its field to null, except IM_HOST (falls back to imDomain),
     * EDIT_SCHOOL_INFO (falls back to "") and ANALYTICS_UPLOAD (keeps the old value).
     */
    public static void applyServerConfig(HashMap<String, String> map) {
        // 修改SIP域名为config获取
        ServerConfig.sipDomain = map.get("SIP_DOMAIN");
        //修改 IM_HOST/DOMAIN
        ServerConfig.imDomain = map.get("IM_DOMAIN");
        // imDomain is set on the line above, so the fallback uses this map's IM_DOMAIN.
        SIXmppAccout.host = map.containsKey("IM_HOST")? map.get("IM_HOST"): ServerConfig.imDomain;
        //修改 CONFERENCE_DOMAIN
        ServerConfig.conferenceDomain = map.get("CONFERENCE_DOMAIN");

        // The same common_https value goes to three holders, which keeps them in step.
        ServerConfig.commonHttps = map.get("common_https");
        NetInterface.common_https = map.get("common_https");
        MeetingService.commonHttps = map.get("common_https");
        FastdfsHttp.UPLOAD_URL = map.get("UPLOAD_URL");
        FastdfsHttp.DOWNLOAD_URL = map.get("DOWNLOAD_URL");

        NetConnectMan.HTTP_ADDRESS 						= map.get("HTTP_ADDRESS");

        NetConnectMan.UPLOAD_URL = map.get("UPLOAD_URL_ONLOC");


        AppConstants.nowCreateTeamUrl                   = map.get("NOW_CREATE_TEAM");
        AppConstants.nowManagerTeamUrl                  = map.get("NOW_MANAGER_TEAM");
        AppConstants.closeTeamUrl                       = map.get("CLOSE_TEAM");
        AppConstants.personInfoUrl                      = map.get("PERSION_INFO");
        AppConstants.publishActivityUrl                 = map.get("PUBLISH_ACTIVITY");
        AppConstants.publishTopicUrl                    = map.get("PUBLISH_TOPIC");
        AppConstants.addressTestUrl                     = map.get("address_test");
        AppConstants.urlClub                            = map.get("URL_CLUB");
        AppConstants.urlFileService                     = map.get("URL_FILE_SERVICE");
        AppConstants.editSchoolInfoUrl                  = map.containsKey("EDIT_SCHOOL_INFO") ? map.get("EDIT_SCHOOL_INFO") : "";

        AppConstants.urlReportRequest                   = map.get("url_report_request");
        AppConstants.privacyPolicyUrl                   = map.get("privacy_policy_url");
        AppConstants.addressSyncPersonalContactPut      = map.get("address_syncpersonalcontact_put");
        AppConstants.addressSyncPersonalContactGet      = map.get("address_syncpersonalcontact_get");
        AppConstants.connectionsCardAddress             = map.get("CONNECTINOS_CARD_ADDRESS");

        AppConstants.signOtherAddress                   = map.get("sign_other_address");
        AppConstants.signRalrenoAddress                  = map.get("sign_ralreno_address");
        AppConstants.masPushUrl                                         = map.get("mas_push");
        AppConstants.qrcodePrefix                                    = map.get("QRCODE_PREFIX");

        // An empty ANALYTICS_UPLOAD value is treated as missing, so the old upload URL stays.
        if (map.containsKey("ANALYTICS_UPLOAD") && !TextUtils.isEmpty(map.get("ANALYTICS_UPLOAD"))) {
            AnalyticsConfig.uploadUrl = map.get("ANALYTICS_UPLOAD");
        }
    }
    /**
     * 登录处理
     */
    public static void loginWithCredentials(Activity activity, String userName, String userPswd, String nationalNumber, boolean isPhoneNumberLogin, AccountLoginController.LoginCallback callback) {
        // Event 10004 is reported before any check, so rejected input is counted too.
        ErrorReporter.reportEvent(activity.getApplicationContext(), 10004, null);

        // Input of only whitespace counts as empty; the toast names the field that matches the
        // login mode.
        if (TextUtils.isEmpty(userName) || userName.trim().length() == 0) {
            if (isPhoneNumberLogin) {
                showToast(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.username_or_mobile));
            } else {
                showToast(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.work_number));
            }
            return;
        }
        if (TextUtils.isEmpty(userPswd) || userPswd.trim().length() == 0) {
            showToast(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.password));
            return;
        }
        AccountData accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        // Login type "0" stores the name as username (phone login); "1" stores it as work name.
        if (isPhoneNumberLogin) {
            accountData.setLoginType("0");
            accountData.setUsername(userName);
        } else {
            accountData.setLoginType("1");
            accountData.setWorkName(userName);
        }
        try {
            accountData.setPassword(userPswd);
            if (isPhoneNumberLogin) {
                if (!TextUtils.isEmpty(nationalNumber)) {
                    // A leading "+" turns every "+" into "00": "+852" becomes "00852". Empty
                    // input, and every work-number login, use "0086".
                    accountData.setNationalNumber(nationalNumber.startsWith("+") ? nationalNumber.replace("+", "00") : nationalNumber);
                } else {
                    accountData.setNationalNumber("0086");
                }
            } else {
                accountData.setNationalNumber("0086");
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }

        AccountLoginController controller = new AccountLoginController(activity);
        controller.loginCallback = callback;
        accountData.setPassword(userPswd);

        // The password is set again just before login; the controller reports to callback through
        // loginCallback.
        controller.login(accountData, true, 30000, "");
    }
    public static void runLoginTask(Activity activity, String userName, String userPswd) {
        // Analytics is set up on the caller's thread before the login task thread starts.
        AppHelper.initAnalytics();
        Thread thread = new Thread(new PostLoginTask(activity, userName, userPswd));
        thread.start();
    }

    /**
     * 校验手势锁
     */
    public static void checkGestureLock(Context context, boolean isCheck) {
        // Skipped when checking is off, when no user is logged in, or when context is not the
        // current activity.
        if (!isCheck) {
            return;
        }
        //没有账号的情况忽略校验
        if (TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
            return;
        }
        if (MyApplication.instance.appController.getCurrentActivity() != context) {
            return;
        }
        int type = GestureLockSetActivity.getHandLockType();
        // Only lock types 0 and 1 are checked; any other type never shows the lock screen.
        if (type == 0 ||
                type == 1) {

            // When the receiver states differ or startTime is 0, the code goes straight to the
            // lock screen.
            if (ScreenOrHomeReceiver.currentState == ScreenOrHomeReceiver.expectedState) {
                if (MyApplication.instance.startTime != 0L) {
                    boolean flag;
                    // The timeout counts only when ignoreTimeout is set: with screenLockTimeout
                    // 300000 and startTime 400000 ms ago, flag is true and the lock screen opens.
                    if (ScreenOrHomeReceiver.ignoreTimeout) {
                        flag = System.currentTimeMillis() - MyApplication.instance.startTime > AppConstants.screenLockTimeout;
                    } else {
                        flag = false;
                    }

                    if (!flag) {
                        // When the digest of the stored pattern is not empty, startTime moves to
                        // now and the lock screen is skipped.
                        String strGestureLock = Md5Util.md5(MyApplication.instance.prefHelper.prefs.getString(LocalPrefs.getBindPhoneKey() + ":" + "LockPattern", ""));
                        if (!TextUtils.isEmpty(strGestureLock)) {
                            MyApplication.instance.startTime = System.currentTimeMillis();
                            return;
                        }
                    }
                }
            }

            // Opens the gesture lock screen from the given context.
            context.startActivity(new Intent(context, LockPatternActivity.class));

        }

    }


    /**
     * 清缓存
     */
    public static void clearCache(){
        // Same cache cleanup that logoutToLogin performs inline for one package.
        ClearCacheDealer clearCacheDealer = ClearCacheDealer.getInstance("com.ralreno.core.util.js.cmcc.SXClearCache");
        clearCacheDealer.setContext(MyApplication.instance);
        clearCacheDealer.dealCache();
    }

    /** Ends the running session before an account change: services, IM presence, notices, background thread. */
    public static void stopSession() {
        AppUtils.logoutCleanup();
    }

    /** Marks the user logged out; with endSession also ends the server session. */
    public static void clearUserData(boolean endSession) {
        AppUtils.clearLoginData(endSession);
    }

    /** Drops the settings value of the ended session. */
    public static void resetState() {
        // Same settings reset that logoutToLogin performs on its worker thread.
        SettingsHolder.clear();
    }
}
