/*
 * Sets up process-wide state when the app starts, but only in its main process. onCreate does this
 * in order: server config and user agent, notification channels on Android 8+, device id lookup,
 * preferences, the activity stack, the crash handler, broadcast receivers, SDKs, screen class
 * names from manifest meta-data, and the display language. It then hands analytics, web engine,
 * skin and contact setup to a worker thread, and starts login, background and phone-state
 * handling. The language is handled two ways: below Android 7 through LocalPrefs and
 * AppHelper.changeLanguage, and from 7 on through PushHelper, which wraps the base context in
 * attachBaseContext. The class also holds shared music playback state and a registry of listeners
 * keyed by string.
 */
package com.ralreno.oncon.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;
import com.ralreno.oncon.data.db.LocalContactContentObserver;
import com.ralreno.oncon.preferences.PreferencesMan;
import com.ralreno.oncon.receiver.PhoneStateReceiver;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.weex.WeexSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AllowedHostsHostnameVerifier;
import unnamed.ApiVersion;
import unnamed.AppHelper;
import unnamed.AppManager;
import unnamed.AppConstants;
import unnamed.ContextHelper;
import unnamed.CrashHandler;
import unnamed.GeneralUtils;
import unnamed.LanguageConfig;
import unnamed.LocalPrefs;
import unnamed.LoginThreadLauncher;
import unnamed.MusicServiceHolder;
import unnamed.OpenUdidManager;
import unnamed.PushHelper;
import unnamed.ServiceManager;
import unnamed.SkinManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.X5InitCallback;

public class MyApplication extends Application {
    /**
     * Assigned at the very start of onCreate, before the main-process check, so every process has
     * it; getFaceNames, getFaceDescs and onConfigurationChanged rely on it.
     */
    public static MyApplication instance;
    public static boolean initialized;
    public static boolean languageReady;
    // 正在下载升级包时为 true，手动检测升级时据此提示"正在升级"
    public static boolean app_updateing;
    // 升级通知已取消（暂停）时为 true
    public static boolean update_pause;

    /**
     * Copied from the stored auto-login flag in onCreate.
     */
    public boolean firstRun;
    /**
     * When false, onCreate returns early, so prefHelper, listenerMap and the other fields set
     * later stay null in that process.
     */
    public boolean isMainProcess;

    /**
     * All three names point to the same LocalPrefs object.
     */
    public LocalPrefs prefHelper, preferenceManager, settings;
    public PreferencesMan mPreferencesMan;
    /**
     * All four names point to the shared AppManager.instance.
     */
    public AppManager appController, activityManager, mActivityManager, activityStack;
    public LocationClient mLocationClient;
    public LocalContactContentObserver contactObserver;
    /**
     * Created only in the main process's onCreate; addListener, removeListener and getListeners
     * must not be called before that.
     */
    public HashMap<String, ArrayList> listenerMap;
    public LocationManager locationManager;
    public String systemLanguage;
    public TelephonyManager telephonyManager;
    public PhoneStateReceiver phoneStateReceiver;
    public PhoneStateListener phoneStateListener;

    public long startTime = 0;

    public static String pendingValue = "";

    // class names settings
    public static String loginClassName = "";

    public static String register2ClassName = "";

    public static String worknoLoginClassName = "";

    public static String register3ClassName = "";

    public static String myyuleSchoolClass = "";

    public static String findpwd2ClassName = "";
    public static String findpwdAndRegisterClassName = "";

    /**
     * Filled lazily by getFaceNames and getFaceDescs from resource arrays.
     */
    public static HashMap<String, String> faceIdToName = new HashMap<String, String>();
    public static HashMap<String, String> faceIdToDesc = new HashMap<String, String>();

    public static MyApplication getInstance() {
        return instance;
    }

    /** 下载管理中正在播放的歌曲地址，空表示没有 */
    public String clickURL = "";

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void resetClickURL() {
        clickURL = "";
    }

    /** 音乐：网络类型（由音乐服务更新） */
    public boolean isWIFI, is3G;
    /** 音乐：当前播放的歌曲和它们所属的歌单（id 为空表示不是歌单） */
    public com.ralreno.myyule.data.SongListData songList = new com.ralreno.myyule.data.SongListData();
    public ArrayList<com.ralreno.myyule.data.SongListSongData> currentSongs = new ArrayList<com.ralreno.myyule.data.SongListSongData>();

    public ArrayList<com.ralreno.myyule.data.SongListSongData> getCurrentSongs() {
        return currentSongs;
    }

    /**
     * A null song list is replaced by an empty one, so getCurrentSongs does not return null after
     * this call; the playlist is stored as given.
     */
    public void setCurrentSongs(ArrayList<com.ralreno.myyule.data.SongListSongData> songs, com.ralreno.myyule.data.SongListData list) {
        currentSongs = songs == null ? new ArrayList<com.ralreno.myyule.data.SongListSongData>() : songs;
        songList = list;
    }

    public void onSetup() {
    }

    /**
     * Builds the map once, pairing entries by index, so face_id needs at least as many entries as
     * face_name. For example, ids {a,b} and names {x,y} give {a=x, b=y}. If the map is later
     * emptied, the next call fills it again.
     */
    public static HashMap<String, String> getFaceNames() {
        if (faceIdToName == null) {
            faceIdToName = new HashMap<String, String>();
        }
        if (faceIdToName.size() == 0) {
            String[] array3 = instance.getResources().getStringArray(R.array.face_id);
            String[] array4 = instance.getResources().getStringArray(R.array.face_name);

            for (int i = 0; i < array4.length; i++) {
                faceIdToName.put(array3[i], array4[i]);
            }
        }
        return faceIdToName;
    }

    /**
     * Same pairing as getFaceNames, using the face_desc array for the values.
     */
    public static HashMap<String, String> getFaceDescs() {
        if (faceIdToDesc == null) {
            faceIdToDesc = new HashMap<String, String>();
        }
        if (faceIdToDesc.size() == 0) {
            String[] array3 = instance.getResources().getStringArray(R.array.face_id);
            String[] array4 = instance.getResources().getStringArray(R.array.face_desc);

            for (int i = 0; i < array4.length; i++) {
                faceIdToDesc.put(array3[i], array4[i]);
            }
        }
        return faceIdToDesc;
    }

    @Override
    @SuppressLint("NewApi")
    public void attachBaseContext(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0及以上 切换语言采用的方式与之前的版本不一样
            if (LanguageConfig.languageMode == LanguageConfig.Mode.LANGUAGE_MODIFIABLE) { // 显示语言选择
                if (PushHelper.isFollowSystemLanguage(base)) { // 当前选中的语言随系统切换
                    PushHelper.saveSystemLanguage(base, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());

                    String language = PushHelper.getSavedLanguage(base);
                    String[] saveLang = PushHelper.splitUnderscore(language);
                    Context newContext = PushHelper.switchLanguage(base, saveLang[0], saveLang[1]);
                    super.attachBaseContext(newContext);
                } else { // 指定语言
                    Context newContext = PushHelper.applyDefaultLanguage(base);
                    super.attachBaseContext(newContext);
                }
            } else if (LanguageConfig.Mode.ENGLISH_ONLY == LanguageConfig.languageMode) { // 默认显示英文
                // Fixed locale, split into language "en" and country "US".
                String lang = "en_US";
                String[] enLang = lang.split("_");
                Context newContext = PushHelper.switchLanguage(base, enLang[0], enLang[1]);
                super.attachBaseContext(newContext);
            }
        } else { // 6.0及以下 语言切换用原来的方式
            super.attachBaseContext(base);

            ContextHelper.install(base);

        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        String language = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android 7 the stored language lives in prefHelper, which exists only in the
            // main process.
            if (!isMainProcess) {
                return;
            }
            language = prefHelper.getSystemLanguage();
        } else {
            language = PushHelper.getSavedLanguage(instance);
        }
        String newLanguage = config.locale.getLanguage() + "_" + config.locale.getCountry();
        if (!TextUtils.isEmpty(language) && !language.equals(newLanguage)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        applyConfiguration(MyApplication.this, config);
                    }
                };
                thread.start();
            } else {
                System.exit(0);
            }
        }
    }

    public static void applyConfiguration(MyApplication myApplication, Configuration config) {
        myApplication.applyLanguage(config);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        isMainProcess = AppHelper.isMainProcess(this);

        // Other processes stop here, with none of the setup below done.
        if (!isMainProcess) {
            return;
        }

        // Both constants and ApiVersion.packageName hold the package name.
        AppConstants.defaultError = this.getPackageName();
        AppConstants.packageName = this.getPackageName();
        ApiVersion.packageName = AppConstants.defaultError;
        // Server addresses from the settings shipped with the app (assets/server_config.properties).
        AppHelper.loadServerConfig(this, null);

        // to update the useragent here
        AppConstants.userAgent = StringBuildUtils.concat(
                StringBuildUtils.newBuilder("oncon(Android,").append(android.os.Build.VERSION.RELEASE).append(",").append(this.getPackageName())
                        .append(","), AppConstants.appVersion, ")");

        AllowedHostsHostnameVerifier.allowedHosts.add(".");

        // added for 26+ channel settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8+ only shows notifications that are posted to a channel. Three are created
            // here: message and SIP channels at high importance, with green lights, vibration and
            // badges, hidden on the lock screen; and a low-importance channel for everything else.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String name = getString(R.string.noti_channel_name_msg);
            NotificationChannel channel = new NotificationChannel("59631", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setDescription(name);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setName(name);
            channel.setShowBadge(true);
            // Android reads this as alternating wait and vibrate durations in milliseconds,
            // starting with a wait.
            channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L,
                    400L, 300L, 200L, 400L});
            channel.enableVibration(true);
            nm.createNotificationChannel(channel);

            String sipName = getString(R.string.noti_channel_name_sip);
            NotificationChannel sipChannel = new NotificationChannel("13233", sipName, NotificationManager.IMPORTANCE_HIGH);
            sipChannel.setBypassDnd(true);
            sipChannel.canBypassDnd();
            sipChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            sipChannel.setDescription(sipName);
            sipChannel.enableLights(true);
            sipChannel.setLightColor(Color.GREEN);
            sipChannel.setName(sipName);
            sipChannel.setShowBadge(true);
            sipChannel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L,
                    400L, 300L, 200L, 400L});
            sipChannel.enableVibration(true);
            nm.createNotificationChannel(sipChannel);

            String otherName = getString(R.string.noti_channel_name_other);
            NotificationChannel otherChannel = new NotificationChannel("31961", otherName, NotificationManager.IMPORTANCE_LOW);

            otherChannel.setBypassDnd(true);
            otherChannel.canBypassDnd();
            otherChannel.setDescription(otherName);
            otherChannel.setName(otherName);


            nm.createNotificationChannel(otherChannel);
        }

        ServiceManager.initialize();

        // openudid register
        Context context = this.getApplicationContext();

        // Uses the id cached under "openudid" if present. Otherwise it queries this package's
        // services for the "org.OpenUDID.GETUDID" action and starts a lookup across them. With a
        // cached id, lookup is skipped and the manager is marked initialized.
        OpenUdidManager openUdidManager = new OpenUdidManager(context);
        OpenUdidManager.openUdid = openUdidManager.prefs.getString("openudid",
                null);
        if (OpenUdidManager.openUdid == null) {
            Intent intent = new Intent("org.OpenUDID.GETUDID");
            intent.setPackage(context.getPackageName());
            openUdidManager.matchingServices = context.getPackageManager()
                    .queryIntentServices(intent, 0);
            Log.debugWithTag("OpenUDID",
                    openUdidManager.matchingServices.size()
                            + " services matches OpenUDID");

            if (openUdidManager.matchingServices != null) {
                openUdidManager.startLookup();
            }
        } else {
            StringBuildUtils.appendAndLog(StringBuildUtils.newBuilder("OpenUDID: "), OpenUdidManager.openUdid, "OpenUDID");
            OpenUdidManager.initialized = true;
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // prefHelper must exist before the auto-login flag, the takeTime value and the language
        // below are read.
        prefHelper = preferenceManager = settings = new LocalPrefs(this);
        mPreferencesMan = new PreferencesMan(this);
        SharedPreferences.Editor edit = prefHelper.preferences.edit();
        // Stores the startup time, overwriting the previous launch's value.
        edit.putString("appStartupTime", GeneralUtils.getFormattedHourTime("-", ":"));
        edit.commit();

        if (AppManager.instance == null) {
            AppManager.instance = new AppManager();
        }
        appController = activityManager = mActivityManager = activityStack = AppManager.instance;
        firstRun = instance.prefHelper.isAutoLogin();
        // "takeTime" is stored in seconds as a string, default "1": "1" gives 1000 ms and "5"
        // gives 5000. A non-numeric value throws here and ends onCreate.
        AppConstants.takeTimeMillis = Long.valueOf(instance.prefHelper.preferences.getString("takeTime", "1")) * 1000;

        // The previous default handler is saved on the crash handler before it replaces it
        // process-wide.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        CrashHandler crashHandler = CrashHandler.instance;
        // register crash handler
        crashHandler.context = getApplicationContext();
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Wi-Fi state, Wi-Fi network and connectivity changes all go to one NetworkChangeReceiver
        // registered for the life of the process.
        IntentFilter narrowFilter = new IntentFilter();

        narrowFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        narrowFilter.addAction("android.net.wifi.STATE_CHANGE");
        narrowFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(new NetworkChangeReceiver(), narrowFilter);

        // screen-off and the home key reach only a receiver registered while the app runs
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(new ScreenOrHomeReceiver(), screenFilter);

        // umeng
        UMConfigure.init(this, 1, null);

        // initialize the wx sdk here
        WeexSDK weexSdk = WeexSDK.getInstance();
        if (weexSdk != null) {
            weexSdk.init(this);
        }

        // skin manager
        SkinManager.getInstance().init(this);

        // listener map
        listenerMap = new HashMap<String, ArrayList>();

        // Each name is read through a new getApplicationInfo call. Exceptions are only swallowed,
        // so startup continues.
        try {
            loginClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("login_class_name");

            worknoLoginClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("workno_login_class_name");

            register2ClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("register2_class_name");

            register3ClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("register3_class_name");

            myyuleSchoolClass = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("myyule_school_class");

            findpwd2ClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("findpwd2_class_name");

            findpwdAndRegisterClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("findpwd_and_register_class_name");

            String wxCallbackClassName = this.getPackageManager().
                    getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("wxcallback_class_name");

        } catch (Exception ex) {
            ex.getStackTrace();
        }

        // A pending language switch flag in the "locale" preferences triggers
        // AppHelper.onLanguageChanged at startup.
        SharedPreferences preferences = instance.getSharedPreferences("locale", MODE_PRIVATE);
        boolean isSwitchLanguage = preferences.getBoolean("LANGUAGE_CHANGED", false);
        if (isSwitchLanguage) {
            AppHelper.onLanguageChanged();
        }

        String language = null;
        String language2 = null;
        // Below Android 7 with a changeable language: "Default" follows the device locale. If it
        // differs from the last stored one, the change is reported, and the new one is then stored
        // as "systemLanguage". Any other stored value is applied as the user's explicit choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (LanguageConfig.languageMode == LanguageConfig.Mode.LANGUAGE_MODIFIABLE) { // 切换语言
                language = prefHelper.getSystemLanguage();
                systemLanguage = BaseStringUtils.getLocaleString(this);
                Log.debug("systemLanguage : " + systemLanguage);
                language2 = prefHelper.getDefaultLanguage();
                if ("Default".equals(language2)) {
                    AppHelper.changeLanguage(this, systemLanguage, true);
                    if (!TextUtils.isEmpty(language) && !language.equals(systemLanguage)) {
                        AppHelper.onLanguageChanged();
                    }
                    StringBuildUtils.putString(prefHelper.preferences, "systemLanguage", systemLanguage);
                } else {
                    AppHelper.changeLanguage(this, language2, false);
                }

            } else { // 不需要切换语言的
                if (LanguageConfig.Mode.ENGLISH_ONLY == LanguageConfig.languageMode) {
                    AppHelper.changeLanguage(this, "en_US", false);
                }

            }
        } else { // 7.0 语言切换的逻辑
            // From Android 7 with "Default": following the system is recorded, the device locale
            // is saved if nothing is saved yet, and the saved value is applied only if it splits
            // into at least language and country.
            if (instance.prefHelper.getDefaultLanguage().equals("Default")) {
                PushHelper.saveFollowSystemLanguage(instance, true);
                if (TextUtils.isEmpty(PushHelper.getSavedLanguage(instance))) {
                    PushHelper.saveSystemLanguage(instance, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                }
                String language3 = PushHelper.getSavedLanguage(instance);
                if (!language3.equals("")) {
                    String[] langArr = language3.split("_");
                    if (langArr != null && langArr.length >= 2) {
                        PushHelper.applyLocale(instance, langArr[0], langArr[1]);
                    }
                }
            }

        }

        // Slower setup runs off the main thread. Any Throwable is caught and logged, so a failing
        // SDK does not crash startup; steps after the failure are skipped.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // set the umeng analytics
                    MobclickAgent.setDebugMode(false);
                    AppHelper.initAnalytics();

                    // use the x5 environment here
                    Context xcontext = MyApplication.instance;
                    // busyFlag is set after the first web engine initialization, so later checks
                    // of the flag skip setting it up again.
                    if (!AppHelper.busyFlag.get()) {
                        X5InitCallback x5InitCallback = new X5InitCallback();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("use_speedy_classloader", false);
                        QbSdk.initTbsSettings(map);
                        QbSdk.initX5Environment(
                                xcontext.getApplicationContext(), x5InitCallback);
                        AppHelper.busyFlag.set(true);
                    }

                    // disable it
                    disableDnsCache();

                    BaseStringUtils.prepare(MyApplication.instance);

                    // load the skin and watch contact changes
                    registerContactObserver();

                } catch (final Throwable e) {
                    Log.error(e);
                }
            }
        };
        thread.start();

        int version = Build.VERSION.SDK_INT;
        if (version > 8) {
            LoginThreadLauncher.startLoginThread();
        }

        // These run on the main thread after the worker thread has started, without waiting for
        // it.
        AppHelper.startBackgroundThread();
        AppHelper.scheduleJob(this);
        // register phone state listener
        registerPhoneStateListener();
    }

    /**
     * Sets Java's address cache lifetimes to 0 seconds for both successful and failed lookups.
     */
    public final void disableDnsCache() {
        try {
            Security.setProperty("networkaddress.cache.ttl", String.valueOf(0));
            Security.setProperty("networkaddress.cache.negative.ttl", String.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener turns each call-state change into a "com.ralreno.oncon.PHONE_STATE" broadcast
     * carrying the number under "incoming_number". While a call is ringing or active it pauses
     * music that is playing. A receiver for that action is then registered. Any failure is logged,
     * and phone handling is left unset.
     */
    public void registerPhoneStateListener() {
        try {
            telephonyManager = (TelephonyManager) MyApplication.instance.getSystemService(
                    Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String arg1) {
                    Log.debug("PhoneStateChanged:state:" + state);

                    Intent intent = new Intent("com.ralreno.oncon.PHONE_STATE");

                    intent.putExtra("incoming_number", arg1);
                    AppHelper.broadcastIntent(intent);
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        if (MusicServiceHolder.getInstance().musicService != null) {
                            if (MusicServiceHolder.getInstance().musicService.isPlaying()) {
                                MusicServiceHolder.getInstance().musicService.pause();
                            }
                        }
                    }
                }
            };

            // listen for call state changes
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

            phoneStateReceiver = new PhoneStateReceiver();

            IntentFilter filter = new IntentFilter("com.ralreno.oncon.PHONE_STATE");
            AppHelper.registerReceiverSafely(this, phoneStateReceiver, filter);
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Loads the saved skin path, or "cn_feng_skin_default" if none is saved. contactObserver is
     * always created, but it is registered for phone-number changes, including child URIs, only
     * when READ_CONTACTS is already granted.
     */
    public final void registerContactObserver() {
        // update the skin here
        SkinManager skinManager = SkinManager.getInstance();
        SharedPreferences preferences = skinManager.context.getSharedPreferences(
                "cn_feng_skin_pref", Context.MODE_PRIVATE);
        String skinFileName = preferences.getString(
                "cn_feng_skin_custom_path", "cn_feng_skin_default");
        skinManager.loadSkin(skinFileName, null);
        contactObserver = new LocalContactContentObserver(null);

        boolean result = RTUtils.hasPermission(instance, Manifest.permission.READ_CONTACTS);
        if (result) {
            getContentResolver().registerContentObserver(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactObserver);
        }
    }

    /**
     * Creates the list the first time a key is used; the same listener can be added more than
     * once.
     */
    public void addListener(String key, Object listener) {
        ArrayList arrayList = listenerMap.get(key);
        if (arrayList == null) {
            arrayList = new ArrayList();
            listenerMap.put(key, arrayList);
        }
        arrayList.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry. An unknown key is given an empty list
     * instead of being ignored.
     */
    public void removeListener(String key, Object listener) {
        ArrayList arrayList = listenerMap.get(key);
        if (arrayList == null) {
            arrayList = new ArrayList();
            listenerMap.put(key, arrayList);
        } else {
            arrayList.remove(listener);
        }
    }

    /**
     * Returns the stored list itself, never null, so changes made through it affect the registry.
     */
    public ArrayList getListeners(String key) {
        ArrayList arrayList = listenerMap.get(key);
        if (arrayList == null) {
            arrayList = new ArrayList();
            listenerMap.put(key, arrayList);
        }
        return arrayList;
    }

    /**
     * With a changeable language set to "Default", the stored "systemLanguage" is compared with
     * the new locale. For example, stored "zh_CN" against en/US reports a change and stores
     * "en_US". An explicit language is reapplied, and English-only mode forces en_US.
     */
    public final void applyLanguage(Configuration config) {
        // 保存选中的语言
        String language = null;
        String language2 = null;
        if (LanguageConfig.languageMode == LanguageConfig.Mode.LANGUAGE_MODIFIABLE) {
            language = prefHelper.getDefaultLanguage();
            if ("Default".equals(language)) {
                language2 = prefHelper.getSystemLanguage();
                String newLanguage = config.locale.getLanguage() + "_" + config.locale.getCountry();
                if (!language2.equals(newLanguage)) {
                    AppHelper.onLanguageChanged();
                    SharedPreferences.Editor editor = prefHelper.preferences.edit();
                    editor.putString("systemLanguage", newLanguage);
                    editor.commit();
                }
            } else {
                AppHelper.changeLanguage(this, language, false);
            }
        } else { // 不需要切换语言
            if (LanguageConfig.Mode.ENGLISH_ONLY == LanguageConfig.languageMode) {
                AppHelper.changeLanguage(this, "en_US", false);
            }
        }
    }

}
