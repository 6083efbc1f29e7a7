/*
 * Gathers app-wide lifecycle helpers: stopping services, logging the IM session in or out,
 * cancelling notifications, closing the database, killing the process, building navigation intents
 * and routing a scanned QR code. Most members reach the app through MyApplication.getInstance()
 * rather than a passed Context, so they assume the application object already exists. exitApp and
 * changeApp2Login run the smaller helpers on a background thread in a fixed order, with services
 * stopped before account data is cleared and the IM session ended. exitApp also closes the
 * database and ends by sending the "com.exit.app" broadcast, while changeApp2Login ends by opening
 * the login screen.
 */
package com.ralreno.oncon.application;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.core.util.AESEncrypt;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.myyule.activity.FriendDetailActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.TabMainActivity;
import com.ralreno.oncon.app.im.data.IMLoginAsyncTask;
import com.ralreno.oncon.app.im.data.ImCore;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.sip.ui.RhtxLoginAsyncTask;
import com.ralreno.oncon.app.sip.util.RhtxService;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.music.MusicService;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.service.SynService;
import com.ralreno.oncon.service.SyncPersonalContactService;

/**
 * App中工具方法
 * 
 */
public class AppUtil {
    /**
     * 停止所有service
     */
    public static void stopAllServices() {
        // 关闭消息synservice
        MyApplication.getInstance().stopService(
                new Intent(MyApplication.getInstance(), SynService.class));
        // sip中sip的mservice
        stopRhtxService();
        // Each service is stopped by an explicit Intent naming its class, and stopping one that is
        // not running has no effect, so this method can be called whether or not each service was
        // ever started.
        MyApplication
                .getInstance()
                .stopService(
                        new Intent(MyApplication.getInstance(),
                                SyncPersonalContactService.class));
        MyApplication.getInstance().stopService(
                new Intent(MyApplication.getInstance(), MusicService.class));
        MyApplication
                .getInstance()
                .stopService(
                        new Intent(MyApplication.getInstance(),
                                NewRecommendAttentionService.class));
        
        // This MusicService is the class in the myyule.media package, a different class from the
        // oncon.music MusicService stopped above, so both are stopped.
        MyApplication
        .getInstance()
        .stopService(
                new Intent(MyApplication.getInstance(),
                        com.ralreno.myyule.media.MusicService.class));

    }

    /**
     * IM取消登陆
     */
    public static void exitIM() {
        // exit IM
        if (ImCore.isInstanciated()) {
            // The isInstanciated guard keeps logout from creating an ImCore instance only to tear
            // it down.
            ImCore.getInstance().logout();
        }
    }

    /**
     * 关闭db
     */
    public static void closeDB() {
        // close db
        DatabaseMan dbMan = DatabaseMan.getInstance();
        // The null check covers getInstance returning null, in which case there is nothing to
        // close.
        if (dbMan != null) {
            dbMan.close();
        }
    }

    /**
     * 取消notificationManager 通知栏显示
     */
    public static void cancelNotis() {
        // 取消notificationManager 通知栏显示
        NotificationManager nm1 = ((NotificationManager) MyApplication
                .getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE));

        // Cancels the notification posted with id 1000, then sets MyApplication.update_pause to
        // true whatever its earlier value was.
        nm1.cancel(1000);
        if (MyApplication.update_pause) {
        } else {
            MyApplication.update_pause = true;
        }
        NotificationManager nm = ((NotificationManager) MyApplication
                .getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE));
        // A second notification, id 3023, is cancelled through another lookup of the same system
        // service.
        nm.cancel(3023);
    }

    /**
     * 停止定位并杀掉当前进程
     */
    public static void killApp() {
        // The location stop is wrapped in a try with an empty catch so that a failure there still
        // lets the process be killed below.
        try {
            if (MyApplication.getInstance().mLocationClient != null
                    && MyApplication.getInstance().mLocationClient.isStarted()) {
                MyApplication.getInstance().mLocationClient.stop();
            }
        }
        catch (Exception ex) {
        }

        ActivityManager am = (ActivityManager) MyApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // restartPackage asks the system to stop this package, and killProcess on the own pid then
        // ends the current process regardless of that call's outcome.
        am.restartPackage(MyApplication.getInstance().getApplicationContext()
                .getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 登录IM（聊天）
     */
    public static void loginIM() {
        try {
            // The IM objects are reset only when a bound phone number is present; with none, they
            // are left as they are and the login task below still runs.
            if (!StringUtils
                    .isNull(AccountData.getInstance().getBindphonenumber())) {

                // Any existing session is logged out first, and the bare getInstance calls then
                // create or fetch fresh instances so they exist before IMLoginAsyncTask runs.
                if (ImCore.isInstanciated()) {
                    ImCore.getInstance().logout();
                }
                ImCore.getInstance();

                if (ImData.isInstanciated()) {
                    ImData.getInstance().clear();
                }
                ImData.getInstance();
            }
        }
        catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        // The task runs even when the block above threw, because the catch only logs; a new task
        // is built each call since an AsyncTask can be executed only once.
        IMLoginAsyncTask imLoginAsyncTask = new IMLoginAsyncTask();
        imLoginAsyncTask.execute();
    }

    /**
     * 
     * <p>
     * 获得跳转到Main界面的intent
     * 
     * @param ctx
     * @return
     */
    public static Intent getMainActIntent(Context ctx) {
        return new Intent(ctx, TabMainActivity.class);
    }

    /**
     * 
     * <p>
     * 获得跳转到login界面的intent
     * 
     * @param ctx
     * @return
     */
    public static Intent getLoginActIntent(Context ctx) {
        return new Intent(ctx, LoginActivity.class);
    }

    /**
     * 获取LoginActivity名字
     * 
     * @return
     */
    public static String getLoginActivityName() {
        return LoginActivity.class.getName();
    }

    /**
     * start手机launcher到background
     * 
     * @param ctx
     */
    public static void toBackground(Context ctx) {
        // Launchers are tried in order: launcher2.Launcher, then launcher.Launcher, then the
        // generic home intent, each step reached when the previous startActivity throws.
        String packagename = "com.android.launcher";
        if (isApkAvailable(packagename)) {
            try {
                Intent intent = new Intent();
                // NEW_TASK is required because ctx may be a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packagename,
                        "com.android.launcher2.Launcher");
                intent.setComponent(cn);
                ctx.startActivity(intent);
            }
            catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName(packagename,
                            "com.android.launcher.Launcher");
                    intent.setComponent(cn);
                    ctx.startActivity(intent);
                }
                catch (Exception ex) {
                    // The last fallback lets the system resolve whichever home app is set; it sits
                    // outside any try, so a failure here propagates to the caller.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    ctx.startActivity(intent);
                }
            }
        }
        else {
            // Without the named launcher package, the generic home intent is used directly.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ctx.startActivity(intent);
        }
    }

    /**
     * 处理二维码信息，跳转到添加好友界面或者跳转到 好友信息界面
     * 
     * @param result
     */
    public static void dealQRCodeParam(String result) {

        // The scanned text is AES-decrypted with the shared key and must have the form
        // "mobile,name"; for example "12345,abc" splits into ["12345","abc"], while "a,b,c" gives
        // three parts and "a," splits to one part (Java drops trailing empty strings), so both are
        // ignored.
        String sourcestr = AESEncrypt.decrypt(result, Constants.AESPassword);
        if (sourcestr.contains(",")) {

            String[] s = sourcestr.split(",");
            if (2 == s.length) {
                String mobile = s[0];
                // A number already in contacts opens the friend detail screen; otherwise the
                // add-friend screen opens, and the two screens use different extra keys.
                boolean isExistsinContact = ContactController.isExistsInContact(
                        mobile, false);
                if (isExistsinContact) {
                    Intent intent = new Intent(MyApplication.getInstance(),
                            FriendDetailActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the contact lookup uses the raw number; both screens receive it after
                    // StringUtils.timePhoneNum.
                    intent.putExtra("mobile", StringUtils.timePhoneNum(mobile));
                    intent.putExtra("name", s[1]);
                    intent.putExtra("isQRCode", true);
                    MyApplication.getInstance().startActivity(intent);
                }
                else {
                    Intent intent = new Intent(MyApplication.getInstance(),
                            AddFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("qrcode_mobile",
                            StringUtils.timePhoneNum(mobile));
                    intent.putExtra("qrcode_name", s[1]);
                    intent.putExtra("isQRCode", true);
                    MyApplication.getInstance().startActivity(intent);
                }

            }
        }
    }

    /**
     * 是否有指定packagename的app
     * 
     * @param packagename
     * @return
     */
    public static boolean isApkAvailable(String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // empty catch leaves info null, so the result is false.
        boolean avilable = false;
        PackageManager manager = MyApplication.getInstance()
                .getPackageManager();

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packagename, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null) {
            avilable = true;
        }

        return avilable;

    }

    /**
     * 启动消息同步服务
     */
    public static void startSynService() {
        // Same as startSynService(false).
        startSynService(false);
    }

    /**
     * 启动消息同步服务
     */
    public static void startSynService(boolean isNeedAlert) {
        Intent intent = new Intent(MyApplication.getInstance(), SynService.class);
        // 防止stop没有调用
        MyApplication.getInstance().stopService(intent);
        // The extra is added after stopService because stopService matches the service by
        // component only, so extras play no part in it.
        intent.putExtra("isNeedAlert", isNeedAlert);
        // start service
        MyApplication.getInstance().startService(intent);
    }

    /**
     * 启动语音登录
     */
    public static void startRhtxService() {
        try {
            // Errors creating or starting the voice login task are only logged.
            RhtxLoginAsyncTask rhtxLoginAsyncTask = new RhtxLoginAsyncTask();
            rhtxLoginAsyncTask.execute();
        }
        catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
    }

    /**
     * 停止语音服务
     */
    public static void stopRhtxService() {
        // Only the service is stopped here; no voice-session logout is performed.
        MyApplication.getInstance().stopService(
                new Intent(MyApplication.getInstance(), RhtxService.class));
    }

    /**
     * 跳转到 客服中心 和ONCON客服聊天
     * 
     * @param ctx
     */
    public static void talk2CustomerService(Context ctx) {
        // Opens the IM message list as a chat with one fixed account id passed as "data", with the
        // feedback string as "entrance".
        Intent intent = new Intent(ctx, IMMessageListActivity.class);
        intent.putExtra("entrance", ctx.getString(R.string.feedback));
        intent.putExtra("data", "gz_8fa4423a74ac489f");// ONCON 账号
        ctx.startActivity(intent);
    }

    /**
     * 退出app，停止所有服务，清除各种缓存，发送广播
     * 
     * @param ctx
     * @param dialog
     */
    public static void exitApp(final Context ctx, final ProgressDialog dialog) {

        // The message and non-cancelable state are set before showing, so the user cannot dismiss
        // the dialog while teardown runs.
        String exiting = ctx.getString(R.string.exiting);
        dialog.setMessage(exiting);
        dialog.setCancelable(false);
        if (dialog != null) {
            try {
                // When the dialog is already showing, nothing happens, so a repeated exit request
                // does not start a second teardown thread.
                if (!dialog.isShowing()) {
                    dialog.show();
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                // Services are stopped first, then the account is cleared, IM is
                                // logged out and notifications are cancelled, and the database is
                                // closed last, after the steps that may still touch it.
                                stopAllServices();// 停止相关service
                                AccountData.getInstance().clearCurrAcc();// 清除当前账号
                                exitIM();

                                cancelNotis();
                                closeDB();
                            }
                            catch (Exception e) {
                                Log.e("com.myyule.android", e.getMessage(), e);
                            }
                            finally {
                                // The finally block dismisses the dialog and sends the
                                // "com.exit.app" broadcast even when a teardown step threw.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent i = new Intent();
                                i.setAction("com.exit.app");
                                ctx.sendBroadcast(i);
                            }

                        }
                    }).start();
                }
            }
            catch (Exception e) {
                Log.e("com.myyule.android", e.getMessage(), e);
            }
        }
    }

    /**
     * 登录 切换账号
     * 
     * @param ctx
     * @param dialog
     */
    public static void changeApp2Login(final Context ctx,
            final ProgressDialog dialog) {

        // Unlike exitApp, this leaves the database open, also clears the last account, and resets
        // the PC last-time preference to "0".
        new Thread(new Runnable() {
            public void run() {
                try {
                    stopAllServices();

                    MyApplication.getInstance().mPreferencesMan
                            .setPutPCLasttime("0");

                    exitIM();
                    cancelNotis();
                    AccountData.getInstance().clearCurrAcc();
                    AccountData.getInstance().clearLastAcc();
                }
                catch (Exception e) {
                    Log.e("com.myyule.android", e.getMessage(), e);
                }
                finally {

                    // The login screen opens only when a dialog was passed; it is started without
                    // NEW_TASK, which the platform requires when ctx is not an Activity.
                    if (dialog != null) {
                        dialog.dismiss();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                    }
                }
            }
        }).start();
    }
}
