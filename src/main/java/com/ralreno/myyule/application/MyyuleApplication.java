/*
 * Sets up the whole app when its process starts. It fills the static settings in AppConstants,
 * registers the social share keys and the Weex modules, and sets the startup screens. Its last
 * step installs activity lifecycle callbacks. These callbacks track every activity in AppManager,
 * keep a static reference to the resumed FragmentActivity, and keep a running count of started
 * activities. That count drives dispatchTask, which starts a statistics upload on a new thread
 * each time the count reaches one.
 */
package com.ralreno.myyule.application;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.module.MyyuleAccount;
import com.ralreno.myyule.module.MyyuleLocation;
import com.ralreno.myyule.module.MyyuleNavigatorModule;
import com.ralreno.myyule.module.MyyulePhotoAlbum;
import com.ralreno.myyule.module.MyyulePlayer;
import com.ralreno.myyule.module.MyyuleSet;
import com.ralreno.myyule.module.MyyuleSurface;
import com.ralreno.myyule.module.MyyuleUtils;
import com.ralreno.myyule.module.WXAndroidPickersModule;
import com.ralreno.oncon.activity.LoadingActivity;
import com.ralreno.oncon.activity.UserGuideActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexConstants;
import com.ralreno.oncon.weex.WeexSDK;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;

import unnamed.AppManager;
import unnamed.AppConstants;
import unnamed.AppInitializer;
import unnamed.PlaylistInfo;
import unnamed.StatisticsHelper;
import unnamed.StatisticsSender;
import unnamed.WebAppSync;

/**
 * Application for this app. It fills the static settings in AppConstants, registers the Weex
 * modules and counts started activities so that a statistics task runs when the app comes to the
 * foreground.
 */
public class MyyuleApplication extends MyApplication {
    /**
     * All three point at the same object once onCreate has run; before that they are null.
     */
    public static MyyuleApplication instance, instance2, app;
    public AppManager activityWatcher;
    public boolean firstLaunch = true;
    /**
     * Number of activities that are started but not yet stopped. Only the lifecycle callbacks
     * change it.
     */
    public int resumedCount = 0;

    public static FragmentActivity currentActivity;

    public MyyuleApplication() {
        new ArrayList<>();
        PlaylistInfo.Type listType = PlaylistInfo.Type.SONG_LIST;
    }

    @Override
    public void onCreate() {
        // Version type, build info and version name are set before super.onCreate(), unlike the
        // settings below, so they are already in place while the base class runs its own onCreate.
        WeexConstants.MYYULE_VER_TYPE = 3;

        AppConstants.VERSION_NAME = "5.0.8";
        AppConstants.BUILD_INFO = "-2020年3月12日 11:00(zs)";

        super.onCreate();

        // Published only after super.onCreate() returns, so code reached from the base class's
        // onCreate still sees these as null.
        instance = instance2 = app = this;

        AppConstants.APP_NAME = "myyule";
        AppConstants.APP_SUB_NAME = "";
        AppConstants.APP_CODE = "oncon_myyule";
        // the app's identity for its pages (getAppInfo, getBaseAppId) and its requests' "appid"
        AppConstants.appId = AppConstants.APP_CODE;

        AppConstants.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        AppConstants.SUPPORT_SINO = false;
        AppConstants.SUPPORT_QQ = false;
        AppConstants.SUPPORT_WEIBO = false;
        AppConstants.SUPPORT_VIDEO = false;
        AppConstants.SUPPORT_YIXIN = false;
        AppConstants.SUPPORT_XINYONGKA = false;
        AppConstants.SUPPORT_SHARE = false;
        AppConstants.SUPPORT_EXTRA_FEATURE = false;
        AppConstants.SUPPORT_ANONYMITY = true;
        AppConstants.GZ_APP_ID = "YOUR_GZ_APP_ID";
        AppConstants.SUPPORT_DINGDAN = true;
        AppConstants.SUPPORT_WEIXIN_REGISTER = true;
        AppConstants.SUPPORT_WEIXIN_LOGIN = false;
        AppConstants.INTERVAL_MILLIS = 3000;
        AppConstants.TA = false;
        AppConstants.SUPPORT_FORGE_PASSWORD = false;
        AppConstants.SIP_ON = false;
        AppConstants.SIT_DEBBUG = true;
        AppConstants.SUPPORT_ONCONHELPER = false;
        AppConstants.SUPPORT_FEN_XIANG = false;
        AppConstants.SUPPORT_GESTURE = false;
        AppConstants.SUPPORT_PRIVACY = false;
        AppConstants.SUPPORT_USER_DEFINE = false;
        AppConstants.SUPPORT_FEEDBACK = true;
        AppConstants.SUPPORT_REGISTER = true;
        AppConstants.useLoginTypeScreen = true;
        AppConstants.IS_SHOW_AVATAR = true;
        AppConstants.SUPPORT_GJHM = false;

        //友盟平台的注册
        PlatformConfig.setWeixin(AppConstants.WEIXIN_APP_ID, "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Example: on Android 10 with version 5.0.8 this builds
        // "oncon(Android,10,<package>,5.0.8)", where <package> is the value of getPackageName().
        String userAgent = "oncon(Android," + Build.VERSION.RELEASE + "," + getPackageName() + ",";
        AppConstants.USER_AGENT = userAgent + AppConstants.VERSION_NAME + ")";
        // MYYULE_VER_TYPE was set to 3 above, so case 3 runs. It only appends "-OFFLINE_RELEASE"
        // to BUILD_INFO and leaves WeexSDK.debugMode and Log.level as they were. Only case 2
        // changes the log level.
        switch (WeexConstants.MYYULE_VER_TYPE) {
            case 1: {
                AppConstants.BUILD_INFO = AppConstants.BUILD_INFO + "-ONLINE_RELEASE";
                WeexSDK.debugMode = false;
                break;
            }

            case 2: {
                AppConstants.BUILD_INFO = AppConstants.BUILD_INFO + "-ONLINE_TEST";
                WeexSDK.debugMode = false;
                Log.level = 3;
                break;
            }

            case 3: {
                AppConstants.BUILD_INFO = AppConstants.BUILD_INFO + "-OFFLINE_RELEASE";
                break;
            }

            case 4: {
                AppConstants.BUILD_INFO = AppConstants.BUILD_INFO + "-OFFLINE_TEST";
                WeexSDK.debugMode = false;
                break;
            }
        }


        //引导图
        UserGuideActivity.guideImages = new int[]{R.drawable.m_splash_1, R.drawable.m_splash_2, R.drawable.m_splash_3, R.drawable.m_splash_4};

        LoadingActivity.backgroundResId = R.drawable.bg_load;
        // The legacy music screens read the player from MusicService.getInstance() at once; their
        // own splash (UI_LoadingActivity) started it, the start screen of this build does not.
        MusicService.getInstance();
        //add webapp attr
        WebAppSync.appIds.put(getString(R.string.m_webapp_artist), getString(R.string.m_webapp_artist));
        WebAppSync.appIds.put(getString(R.string.m_webapp_tribes), getString(R.string.m_webapp_tribes));
        WebAppSync.appIds.put(getString(R.string.m_weexapp_debug), getString(R.string.m_weexapp_debug));
        WebAppSync.appIds.put(getString(R.string.m_weexapp_realse), getString(R.string.m_weexapp_realse));
        // This must be assigned before the callbacks below are registered, because
        // onActivityCreated and onActivityDestroyed call it.
        activityWatcher = AppManager.getInstance();
        AppInitializer.init(this);
        // All registrations share one try block. A WXException from any of them skips the
        // registrations after it, and onCreate goes on without those modules.
        try {
            WXSDKEngine.registerModule("navigator", MyyuleNavigatorModule.class);
            WXSDKEngine.registerModule("MyyuleAccount", MyyuleAccount.class);
            WXSDKEngine.registerModule("MyyulePhotoAlbum", MyyulePhotoAlbum.class);
            WXSDKEngine.registerModule("MyyulePlayer", MyyulePlayer.class);
            WXSDKEngine.registerModule("MyyuleSet", MyyuleSet.class);
            WXSDKEngine.registerModule("MyyuleSurface", MyyuleSurface.class);
            WXSDKEngine.registerModule("MyyuleUtils", MyyuleUtils.class);
            WXSDKEngine.registerModule("MyyuleLocation", MyyuleLocation.class);

            /*AndroidPickers*/
            WXSDKEngine.registerModule("WXAndroidPickersModule", WXAndroidPickersModule.class);



        } catch (WXException e) {
            e.printStackTrace();


        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityWatcher.register(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count goes up on start and down on stop, not on resume or pause. Switching
                // from A to B gives 1, 2, 1, so dispatchTask sees 1 only when the app returns from
                // having no started activity.
                dispatchTask(++resumedCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Any other kind of activity clears the reference. Pausing leaves it untouched, so
                // it keeps the last resumed FragmentActivity until another activity resumes.
                if (activity instanceof FragmentActivity) {
                    currentActivity = (FragmentActivity) activity;
                } else {
                    currentActivity = null;
                }
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                // Stop is paired with start, so the count falls back to 0 only when no activity is
                // visible.
                --resumedCount;
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                activityWatcher.unregister(activity);
            }
        });



    }

    /**
     * Only a count of exactly 1 does anything. Example: the first launch gives 1, so a sender with
     * 0 runs and firstLaunch becomes false. Going home drops the count to 0, and coming back gives
     * 1 again, so a sender with 1 runs. Each call starts its own new thread.
     */
    public final void dispatchTask(int trackResumedCount) {
        switch (trackResumedCount) {
            case 1: {
                if (firstLaunch) {
                    StatisticsHelper statisticsHelper = new StatisticsHelper();
                    new Thread(new StatisticsSender(statisticsHelper, 0)).start();
                    firstLaunch = false;
                } else {
                    StatisticsHelper statisticsHelper = new StatisticsHelper();
                    new Thread(new StatisticsSender(statisticsHelper, 1)).start();
                }

                break;
            }
            default:
                break;
        }
    }
}
