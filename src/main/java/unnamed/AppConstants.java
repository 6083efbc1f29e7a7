package unnamed;

import android.os.Environment;

/**
 * The app's global constants and switches: log tags, build and version info, feature flags, keys,
 * storage folders and server addresses. The application class sets the build's values on start
 * (MyApplication, MyyuleApplication); AppHelper.applyServerConfig fills the server-config URLs.
 */
public class AppConstants {

    // ---- log tags ----
    /** Replaced by the package name in MyApplication.onCreate. */
    public static String defaultError = "oncon";
    public static String LOG_TAG = "oncon";
    public static String TAG = "oncon";
    public static String DEFAULT_ERROR = "oncon";
    public static String ERROR_TAG = "oncon";
    public static String infoTag = "oncon";

    // ---- build and version ----
    public static String VERSION_NAME = "5.0.8";
    public static String BUILD_INFO = "";
    public static String APP_NAME = "oncon";
    public static String APP_SUB_NAME = "";
    public static String APP_CODE = "oncon";
    public static String USER_AGENT = "";
    public static String userAgent = "";
    public static String userAgentSuffix = "";
    public static String appVersion = "5.0.8";
    public static String buildVersion = "";
    public static String appDevVersion = "";
    public static String version = "1.0";
    public static String versionName = "5.0.8";
    public static String currentVersion = "5.0.8";
    public static String onconAppVersion = "5.0.8";
    public static String SKIN_VERSION = "1.0";
    public static String packageName = "com.myyule.android";
    public static String PACKAGE_NAME = "com.myyule.android";
    public static String PLUGIN_PACKAGE_NAME = "com.myyule.android";

    // ---- ids ----
    public static String appId = "";
    public static String APP_ID = "";
    public static String onconAppId = "";
    public static String currentAppId = "";
    public static String clientId = "android";
    public static String loginLogAppId = "";
    public static String GZ_APP_ID = "";
    public static String WEIXIN_APP_ID = "";
    public static String WEWORK_APP_ID = "";
    public static String WEWORK_AGENT_ID = "";
    public static String imei = "";
    public static String userId = "";
    public static String xmppUserName = "";
    public static String customerAppName = "";
    /** Fixed service accounts: the team account doubles as the feedback contact. */
    public static String TEAM_ID = "802";
    public static String FRIEND = "802";
    public static String feedbackAccount = "802";
    public static String defaultSupportJid = "802";
    public static String qrSource = "friendcircle";
    /** Query parameter of a deep link that carries a Base64 web address. */
    public static String schemeUrlKey = "openweb";

    // ---- country codes ----
    public static String chinaNationalNumber = "86";
    public static String DEFAULT_NATIONAL_NUMBER = "86";
    public static String defaultCountryCode = "+86";
    public static String DEFAULT_COUNTRY_CODE = "+86";

    // ---- keys (placeholders, the backend replacement uses the same) ----
    public static String secretKey = "YOUR_SECRET_KEY0";
    public static String encryptKey = "YOUR_ENCRYPT_KEY";
    public static String SECURE_KEY = "YOUR_SECURE_KEY0";
    public static String MOBILE_KEY = "YOUR_MOBILE_KEY0";
    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    public static String PASSWORD_KEY = "YOUR_PASSWD_KEY0";
    public static String passwordKey = "YOUR_PASSWD_KEY0";
    public static String SIGN_KEY = "YOUR_SIGN_KEY000";
    public static String accountKey = "YOUR_ACCOUNT_KEY";
    public static String cryptKey = "YOUR_CRYPT_KEY00";
    public static String cryptoKey = "YOUR_CRYPTO_KEY0";
    public static String codeKey = "YOUR_CODE_KEY000";
    public static String spaceKey = "YOUR_SPACE_KEY00";
    public static String qrCodeKey = "YOUR_QRCODE_KEY0";
    public static String qrCodePrefix = "oncon://qrcode?data=";

    // ---- session state ----
    public static String sessionToken = "";
    public static String sessionState = "";
    public static String loginToken = "";
    public static String tgt = "";
    public static String castgc = "";
    public static String castgcTicket = "";
    public static boolean loggedIn = false;

    // ---- storage ----
    public static String STORAGE_ROOT = "sdcard";
    public static String ROOT_DIR_NAME = "";
    public static String APP_FOLDER = "oncon";
    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String FRIEND_CACHE_PREFIX = "friend_cache";
    public static String FRIEND_LIST_KEY = "friend_list";
    public static String friendListKeyPrefix = "friends_";

    // ---- intervals (ms) ----
    public static int INTERVAL_MILLIS = 3000;
    public static long splashDelayMillis = 3000;
    public static long screenLockTimeout = 5 * 60 * 1000L;
    public static long takeTimeMillis = 1000;
    public static long COMPANY_SYNC_INTERVAL = 24 * 60 * 60 * 1000L;
    public static long appListSyncInterval = 24 * 60 * 60 * 1000L;
    public static long appSyncInterval = 24 * 60 * 60 * 1000L;
    public static long syncContactsInterval = 24 * 60 * 60 * 1000L;

    // ---- feature flags of the build ----
    public static boolean SUPPORT_SINO;
    public static boolean SUPPORT_QQ;
    public static boolean SUPPORT_WEIBO;
    public static boolean SUPPORT_VIDEO;
    public static boolean SUPPORT_YIXIN;
    public static boolean SUPPORT_XINYONGKA;
    public static boolean SUPPORT_SHARE;
    public static boolean SUPPORT_EXTRA_FEATURE;
    public static boolean SUPPORT_ANONYMITY;
    public static boolean SUPPORT_DINGDAN;
    public static boolean SUPPORT_WEIXIN_REGISTER;
    public static boolean SUPPORT_WEIXIN_LOGIN;
    public static boolean SUPPORT_FORGE_PASSWORD;
    public static boolean SUPPORT_ONCONHELPER;
    public static boolean SUPPORT_FEN_XIANG;
    public static boolean SUPPORT_GESTURE;
    public static boolean SUPPORT_PRIVACY;
    public static boolean SUPPORT_USER_DEFINE;
    public static boolean SUPPORT_FEEDBACK;
    public static boolean SUPPORT_REGISTER = true;
    public static boolean SUPPORT_GJHM;
    public static boolean IS_SHOW_AVATAR = true;
    public static boolean TA;
    public static boolean SIP_ON;
    public static boolean SIT_DEBBUG;
    public static boolean VOICE_CODE_ENABLED = true;
    public static boolean voiceCodeEnabled = true;

    // ---- runtime switches ----
    public static boolean isLocalMode = false;
    public static boolean syncEnabled = true;
    public static boolean syncEnterContacts = true;
    public static boolean forceAppSync = false;
    /** Location reporting (OnLocService, the buffered fixes resent when the network returns). */
    public static boolean locEnabled = true;
    public static boolean onLocEnabled = true;
    public static boolean locMonitorEnabled = false;
    public static boolean netCheckEnabled = true;
    public static boolean friendCircleEnabled = true;
    public static boolean ssoEnabled = false;
    public static boolean skipUpdateCheck = false;
    public static boolean checkWifiProxy = false;
    public static boolean encodeUserKey = false;
    public static boolean isCustomLogin = false;
    public static boolean useLoginTypeScreen = false;
    public static boolean thirdPartyLoginEnabled = true;
    public static boolean faceLoginEnabled = false;
    public static boolean faceFeatureEnabled = true;
    public static boolean loginLogEnabled = true;
    public static boolean modifyPasswordEnabled = true;
    public static boolean privacyPolicyEnabled = true;
    /** A screenshot opens the malfunction report (FragmentBaseActivity). */
    public static boolean screenShotFeedback = true;
    public static boolean showLoadingImage = true;
    public static boolean gestureLockEnabled = true;
    public static boolean useGestureLock = false;
    public static boolean gestureDisabled = false;
    public static boolean languageChanged = false;
    public static boolean myCollChanged = false;
    public static boolean refreshMyColl = false;
    public static boolean canScroll = true;
    public static boolean allowRotation = false;
    public static boolean supportLandscape = false;
    public static boolean useFullScreen = false;
    public static boolean useCustomTitle = true;
    public static boolean useIconProgress = false;
    public static boolean showWebTitle = true;
    public static boolean isWebTitleHidden = false;
    public static boolean isWebShareEnabled = true;
    public static boolean showAllWebErrors = false;
    public static boolean allowFileAccessFromFileUrls = false;
    public static boolean showCloseTeam = false;
    public static boolean immersiveStatusBar = false;
    public static boolean translucentStatusBar = false;
    public static boolean isTranslucentStatusBar = false;
    public static boolean lightStatusBar = false;
    public static boolean fakeStatusBar = false;
    public static boolean fakeStatusBarEnabled = false;
    public static boolean showFakeStatusBar = false;
    public static boolean enableOnconShare = true;
    public static boolean enableFriendCircleShare = true;
    public static boolean enableSmsShare = true;
    public static boolean enableEmailShare = true;
    public static boolean enableQzoneShare = true;
    public static boolean enableCopyUrl = true;
    /** 0: friends shown as an entry above the list, 1: inside the list. */
    public static int friendInList = 0;
    /** 0: top contacts shown as an entry above the list, 1: inside the list. */
    public static int topContactInList = 0;
    public static int mainSearchEnabled = 1;
    public static int selectMode = 0;
    public static int textZoom = 100;
    /** 0: chooser (switch account / exit), 1: exit dialog, 2: switch account. */
    public static int exitMode = 0;

    public enum RefreshMode {
        ALL_PAGE_REFRESH, MAIN_PAGE_REFRESH, DISABLE_ALL_REFRESH
    }

    public enum FinishMode {
        FINISH_WITH_NOTHING, FINISH_WITH_DIALOG, FINISH_WITH_TOAST
    }

    public enum SwitchTarget {
        AppCentre
    }

    public static RefreshMode refreshMode = RefreshMode.MAIN_PAGE_REFRESH;
    public static RefreshMode webRefreshMode = RefreshMode.MAIN_PAGE_REFRESH;
    public static FinishMode finishMode = FinishMode.FINISH_WITH_NOTHING;

    // ---- server addresses (placeholders; the server setting points them at its host) ----
    public static String serverUrl = "http://feed.example";
    public static String fileServerUrl = "http://im.example:8090/";
    public static String FILE_SERVER_URL = "http://im.example:8090/";
    public static String fileServerRoot = "http://im.example:8090/";
    public static String picServerUrl = "http://im.example:8090/";
    public static String picUrlPrefix = "http://im.example:8090/";
    public static String photoUrlPrefix = "http://im.example:8090/";
    public static String PHOTO_URL_PREFIX = "http://im.example:8090/";
    public static String payServer = "http://pay.example/pay";
    public static String PAY_URL = "http://pay.example/pay";
    public static String PAY_API_URL = "http://pay.example/pay";
    public static String TRANSFER_URL = "http://pay.example/pay";
    public static String smsSendUrl = "http://mas.smsgateway.example/sms/send";
    public static String nexVersionUrl = "http://update.example/report";
    public static String networkStatusUrl = "http://network.example/status";
    public static String networkQueryUrl = "http://network.example/query";
    public static String signInByMobileUrl = "http://sign.example/signInByMobile";
    public static String signInByEnterIdUrl = "http://sign.example/signInByEnterId";
    public static String SIGN_URL = "http://sign.example/signInByMobile";
    public static String SIGN_ENTERID_URL = "http://sign.example/signInByEnterId";
    public static String HELP_URL = "http://www.example/help";
    public static String HOME_URL = "http://www.example/";
    public static String feedbackUrl = "http://www.example/feedback";
    public static String noTitleUrl = "";
    public static String orgWebUrl = "";
    public static String appAddUrl = "";
    public static String createEnterpriseUrl = "";
    public static String createTeamUrl = "";
    public static String manageTeamUrl = "";
    public static String teamCircleUrl = "";
    public static String enterSchoolUrl = "";
    public static String enterpriseSquareUrl = "";
    public static String enterpriseAttentionUrl = "";
    public static String WEEX_BIND_URL = "";
    public static String weexAppUrl = "";

    // ---- filled from the server config map (AppHelper.applyServerConfig) ----
    public static String nowCreateTeamUrl;
    public static String nowManagerTeamUrl;
    public static String closeTeamUrl;
    public static String personInfoUrl;
    public static String publishActivityUrl;
    public static String publishTopicUrl;
    public static String addressTestUrl;
    public static String urlClub;
    public static String urlFileService;
    public static String editSchoolInfoUrl;
    public static String urlReportRequest;
    /** The privacy policy page, from the server setting (privacy_policy_url). */
    public static String privacyPolicyUrl;
    public static String addressSyncPersonalContactPut;
    public static String addressSyncPersonalContactGet;
    public static String connectionsCardAddress;
    public static String signOtherAddress;
    public static String signRalrenoAddress;
    public static String masPushUrl;
    public static String qrcodePrefix;
}
