/*
 * Receives JSON requests from web pages through deal, runs the native feature named by the
 * request's func field, and sends a JSON reply back to the page. deal copies the request's message
 * type and callback id into a reply object, then walks a case-insensitive chain of func names.
 * Quick queries fill the reply at once. Device features answer later through listener callbacks.
 * View and navigation work is posted to UIHandler under its own what code. Replies queued as what
 * = 1 messages, and the replies the handler's view cases build with dealRes, all reach the page as
 * a javascript: call on YixinJSBridge._handleMessageFromYixin loaded into mWebView. Unknown func
 * names go to JSHandlerFactory. Fields such as mAppId, mHomePage, helpUrl, the two title views and
 * topActivity are shared state that the handler cases read and change.
 */
package com.ralreno.core.util.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.ralreno.bluetooth.print.PrintActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.alipay.AliPay;
import com.ralreno.core.util.js.handler.BaseJSHandler;
import com.ralreno.core.util.js.handler.JSHandlerFactory;
import com.ralreno.core.util.js.webchatpay.WebchatPay;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.onloc.receiver.LocFGService;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfirmDialog;
import unnamed.AppConstants;
import unnamed.AccountLoginController;
import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.BaseJsonArray;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.CommonUtils;
import unnamed.CryptoUtil;
import unnamed.ErrorReporter;
import unnamed.FileTransfer;
import unnamed.FileUtil;
import unnamed.ImageUtils;
import unnamed.JsonObject;
import unnamed.ApiClient5;
import unnamed.LocalPrefs;
import unnamed.LocationJsListener;
import unnamed.Md5Util;
import unnamed.MessageManager;
import unnamed.NetworkHelper;
import unnamed.PaymentPopupWindow;
import unnamed.PhotoItem;
import unnamed.PostLoginTask;
import unnamed.ServiceManager;
import unnamed.ShareMenuController;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * js和java通讯类
 *
 * Bridge between page scripts and native features. Each reply is sent to mHandler as what = 1,
 * with the request's jsonRes as obj and the outcome under __params.err_msg.
 */
public class JSApi {
    /**
     * H5接口请求方式字段
     */
    public static final String PARAMS_CALLBACK_ID = "__callback_id";// 请求/回调ID
    /**
     * The reply copies this field from the request. A value of call becomes callback, and any
     * other value, for example event, is echoed unchanged.
     */
    public static final String PARAMS_MESSAGE_TYPE = "__msg_type";// 事件类型
    /**
     * In a reply this key holds an object whose err_msg is usually a JSON document serialized to a
     * string, not a nested object.
     */
    public static final String PARAMS_PARAMS = "__params";// 参数
    /**
     * deal and dealResBank compare against string literals equal to these constants, not the
     * constants themselves. Changing a value here does not change which requests are matched.
     */
    public static final String PARAMS_FUNC = "func";// 功能
    // response
    public static final String PARAMS_ERR_MSG = "err_msg";

    // 消息类型：callback 或 call
    public static final String VAL_CALLBACK = "callback";
    /**
     * Only an exact, case-sensitive match of call is rewritten to callback; deal uses equals here,
     * unlike the case-insensitive func match.
     */
    public static final String VAL_CALL = "call";

    /**
     * H5接口功能权限列表
     */

    public static final String FUNC_GET_PHOTO2 = "getPhoto2";// 获取相册或相机的图片
    /**
     * deal matches getPhoto and replies with the result string from GetPhoto. The picker receives
     * params.source and params.rate, and rate defaults to "1".
     */
    public static final String FUNC_GET_PHOTO = "getPhoto";// 获取相册或相机的图片
    /**
     * recordSound replies with GetRecord's result text only; the recorded file path delivered to
     * the listener is ignored.
     */
    public static final String FUNC_GET_RECORD = "recordSound";// 录音
    /**
     * recordFile uploads the recording through FastdfsFactory and replies with recordPath and
     * fileType instead of the raw result.
     */
    public static final String FUNC_GET_RECORD_FILE = "recordFile";// 录音返回文件路径
    /**
     * recordVideo takes no parameters and replies with GetVideo's result string.
     */
    public static final String FUNC_GET_VIDEO = "recordVideo";// 录制视频
    /**
     * editContacts requires params.enterNum and opens EditContacts with it.
     */
    public static final String FUNC_EXECUTE_EDITCONTACTS = "editContacts";
    /**
     * browseHelp is posted as what 7, which stores params.help_url in helpUrl and shows the help
     * icon.
     */
    public static final String FUNC_EXECUTE_BROWSERHELP = "browseHelp";
    /**
     * hideTitle maps to what 6, and showTitle to what 5; both hide or show whichever title views
     * are set.
     */
    public static final String FUNC_EXECUTE_HIDETITLE = "hideTitle";
    public static final String FUNC_EXECUTE_SHOWTITLE = "showTitle";
    /**
     * hideBrowseMenu with browseMenu equal to hide posts what 8. Any other value posts what 9.
     */
    public static final String HIDE_BROESEMENU = "hideBrowseMenu";
    /**
     * getUnreadMsg reads MessageManager's total and returns it as a quoted string under unRead.
     */
    public static final String FUNC_GET_UNREAD_MSG = "getUnreadMsg";// 获取未读消息数
    public static final String FUNC_GET_CURRENT_POSITION = "getCurrentPosition";// 定位
    /**
     * getPhotoFile uploads the picked image and replies with imagePath and imageType rather than
     * the local path.
     */
    public static final String FUNC_GET_PHOTO_FILE = "getPhotoFile";// 获取相册或相机的图片(返回路径)
    /**
     * getMultiplePhotos requires params.maxNum as a string and replies with the picker's JSON
     * object serialized as err_msg.
     */
    public static final String FUNC_GET_MULTIPLE_PHOTOS = "getMultiplePhotos";// 获取相册或相机的图片(多选)
    /**
     * getUserInfo and get4ANumber are both answered synchronously by GetUserInfo.
     */
    public static final String FUNC_GET_USER_INFO = "getUserInfo";// 获取用户信息

    public static final String FUNC_CHANGE_ACCOUNT = "changeAccount";
    /**
     * closeApp posts what 10007, which calls AppHelper.exitApp on the top activity and queues no
     * reply.
     */
    public static final String FUNC_CLOSE_APP = "closeApp";
    /**
     * closePage finishes mContext as an Activity, then still queues a status 1 reply.
     */
    public static final String FUNC_CLOSE_PAGE = "closePage";
    /**
     * saveText passes params.text, title and type, each defaulting to an empty string, to
     * CollText.
     */
    public static final String FUNC_COLL_TEXT = "saveText";
    public static final String FUNC_GETURLWITHAPPACTIVITED = "getUrlWithAppActivated";
    /**
     * readNFCCard starts GetNFC and replies with its result string when the listener fires.
     */
    public static final String READNFCCARD = "readNFCCard";

    // 日历事项
    public static final String FUNC_CALENDAR_EVENT_ADD = "addCalendarEvent";
    /**
     * addCalendarEvent and deleteCalendarEvents reply through ResultListener; queryCalendarEvents
     * reads no request parameters.
     */
    public static final String FUNC_CALENDAR_EVENT_DELETE = "deleteCalendarEvents";
    public static final String FUNC_CALENDAR_EVENT_QUERY = "queryCalendarEvents";

    /**
     * showLoginPage posts what 10, which starts AppHelper.newClassIntent in a new task.
     */
    public static final String FUNC_SHOW_REG_PAGE = "showLoginPage";// 显示登录页
    /**
     * selectAppBar is handled by SelectAppBar, which fills jsonRes before deal queues it.
     */
    public static final String FUNC_SELECT_APP_BAR = "selectAppBar";// 根据appid显示相应的聊天会话
    /**
     * showLogoutMenu chooses what 15, 21 or 14 from params.type.
     */
    public static final String FUNC_SHOW_LOGOUT_MENU = "showLogoutMenu";// 显示注销页
    /**
     * selectContacts replies with SelectContacts' result string.
     */
    public static final String FUNC_SELECT_CONTACTS = "selectContacts";// 选择手机通讯录
    public static final String FUNC_STARTMERGEPDF = "startMergePdf";//  加密录音文件和合并PDF文件

    /**
     * The three saveL names route to getPhotoFileLocal, getVideoFileLocal and getRecordFileLocal.
     * Each returns a file name relative to the app's oncon photos, videos or voices directory.
     */
    public static final String FUNC_GET_VIDEO_FILE_LOCAL = "saveLVideofile";
    public static final String FUNC_GET_PHOTO_FILE_LOCAL = "saveLPhotoFile";
    public static final String FUNC_GET_RECORD_FILE_LOCAL = "saveLRecordFile";
    /**
     * These cache names map to CacheDataHelper calls on the logged-in username's store, keyed by
     * mAppId and the request's fncode.
     */
    public static final String FUNC_DEL_APP_FORM_CACHE = "deleteLCache";// 清除缓存
    public static final String FUNC_INS_APP_FORM_CACHE = "saveLCacheitem";// 缓存到本地
    public static final String FUNC_QRY_APP_FORM_CACHE = "selectLCachedef";// 查询缓存本地
    public static final String FUNC_QRY_APP_FORM_CACHE_LIST = "selectLCacheList";// 查询缓存本地所有缓存列表
    public static final String FUNC_QRY_APP_FORM_CACHE_IDX = "selectLCacheindex";// 查询缓存本地
    public static final String FUNC_WRITECARDCMOS = "writeCardCMOS";
    public static final String FUNC_READCARDCMOS = "readCardCMOS";
    public static final String FUNC_GETSRIDCARD = "getSRIDCard";
    /**
     * getScreenshotInfo reads and then clears the image_path shared preferences, so a second call
     * without a new screenshot reports status 0.
     */
    public static final String FUNC_GETSCREENSHOTINFO = "getScreenshotInfo";
    public static final String FUNC_GETKAERIDCARD = "getKAERIDCard";// 获取二代证阅读器证件信息
    /**
     * recordVideo_v2 requires an integer params.pattern, which is passed to GetVideo.getVideo.
     */
    public static final String FUNC_GET_VIDEO_V2 = "recordVideo_v2";// 获取视频
    public static final String FUNC_GET_PHOTO_OR_VIDEO = "getPhotosOrVideo";// 照片和视频同时获取
    /**
     * openPayView posts what 10005, the payment window flow in the handler.
     */
    public static final String FUNC_OPEN_PAY_VIEW = "openPayView";// 打开支付view。
    public static final String FUNC_PREVIEW_IMAGE_OR_VIDEO = "previewImageOrVideo";// 图片和视频预览
    public static final String FUNC_JUMP_CALL_SHOW = "jumpCallShow";

    /**
     * executeQuerySql and executeSql both bind params.parameter as a list of strings and scope the
     * statement by params.appid.
     */
    public static final String FUNC_EXECUTE_QUERY_SQL = "executeQuerySql";// 执行查询的sql

    public static final String FUNC_EXECUTE_SQL = "executeSql";// 执行SQL

    /**
     * The session and local store names go to SessionUtil and LocalFileUtil. Their appid comes
     * from the request, not from mAppId.
     */
    public static final String FUNC_SET_SESSION_ITEM = "setSessItem";
    public static final String FUNC_SET_LOCAL_ITEM = "setLocalItem";
    public static final String FUNC_REMOVE_SESSION_ITEM = "removeSessItem";
    public static final String FUNC_REMOVE_LOCAL_ITEM = "removeLocalItem";
    /**
     * clearWebCache calls BaseStringUtils.clearWebCache and replies status 1.
     */
    public static final String FUNC_CLEAR_WEB_CACHE = "clearWebCache";// 清除web的缓存

    /**
     * videoSurveillance requires thirteen string parameters and passes them to OpenCwtXHVideo.
     */
    public static final String FUNC_CWT_XHVIDEO = "videoSurveillance";

    /**
     * showLocalVideoOrScreenshot requires account, type and the three monitor urls, and passes
     * them to OpenCwtDisplay.
     */
    public static final String FUNC_CWT_DISPLAY = "showLocalVideoOrScreenshot";

    public static final String FUNC_THIRD_PLUGIN_WO = "thirdPluginWO";

    public static final String FUNC_THIRD_PLUGIN_AUTH = "thirdPluginAuth";

    public static final String FUNC_THIRD_PLUGIN_BLUETOOTH_SIMCARD_OP = "thirdPluginBluetoothSimCardOP";

    /**
     * This name posts what 16, which opens LockPatternActivity in change mode when a pattern
     * digest is stored.
     */
    public static final String FUNC_START_CHANGEGESTURELOCK_PAGE = "startChangeGestureLockPage";

    /**
     * viewIPicFile goes to viewPicFile with the request's params object.
     */
    public static final String FUNC_VIEW_PIC_FILE = "viewIPicFile";

    /**
     * startChatting goes to startChattingPage with the whole request, which reads params itself.
     */
    public static final String FUNC_START_CHATTING_PAGE = "startChatting";

    public static final String FUNC_START_SCAN_BUSINESSCARD = "startScanBusinessCard";

    /**
     * notifyInfo only acts when mAppId equals LocFGService.WEBAPPID.
     */
    public static final String FUNC_NOTIFY_INFO = "notifyInfo"; // 返回webapp通知

    /**
     * validateAppCredential logs in with the page's account and password and replies from the
     * login callback.
     */
    public static final String FUNC_VALIDATE_APP_CREDENTIAL = "validateAppCredential";// 校验AppSecret
    public static final String FUNC_CLEAR_LOCAL_ITEM = "clearLocalStore";// 根据key值清除localstore存储
    public static final String FUNC_CLEAR_SESSION_ITEM = "clearSessStore";// 根据key值清除sessionstore存储
    public static final String FUNC_GET_LOCAL_ALL_KEY = "getLocalAllKeys";// 获取localstore中所有的key值
    public static final String FUNC_GET_LOCAL_ITEM = "getLocalItem";// 根据key值获取local对应value
    public static final String FUNC_GET_LOCAL_LENGTH = "getLocalLength"; // 根据key值获取local对应的长度（字节数）
    public static final String FUNC_GET_SESSION_ALL_KEY = "getSessAllKeys";// 获取sessionstore中所有的key值
    public static final String FUNC_GET_SESSION_ITEM = "getSessItem";// 根据key值获取session对应value
    public static final String FUNC_GET_SESSION_LENGTH = "getSessLength"; // 根据key值获取session对应的长度（字节数）
    /**
     * getAppId replies with mAppId as it is held by this instance.
     */
    public static final String FUNC_GET_APP_ID = "getAppId";// 获取当前webapp对应的id号
    /**
     * invokeOfflineWebApp opens WebAppActivity for params.appid and params.path.
     */
    public static final String FUNC_INVOKE_OFFLINE_WEBAPP = "invokeOfflineWebApp";// 向其他webapp发起请求
    /**
     * openScan replies with OpenScan's result string.
     */
    public static final String FUNC_OPEN_SCAN = "openScan";
    public static final String FUNC_OPEN_ONCON_APP = "openOnconApp";// 拉起body中appid指定的oncon应用。
    /**
     * getNetworkType is answered synchronously by GetNetWorkType.
     */
    public static final String FUNC_GET_NETWORK_TYPE = "getNetworkType";// 获取网络类型

    /**
     * shareToFriend and shareToQuan both post what 4 and open the same share popup.
     */
    public static final String FUNC_SHARE_TO_FRIEND = "shareToFriend";
    public static final String FUNC_SHARE_TO_QUAN = "shareToQuan"; // 分享至圈子
    /**
     * shareToSpecPlat is handled by ShareToSpecPlat, which fills jsonRes before deal queues it.
     */
    public static final String FUNC_SHARE_TO_SPEC_PLAT = "shareToSpecPlat"; // 分享至指定平台

    /**
     * getAppInfo is answered synchronously by the getAppInfo helper class.
     */
    public static final String FUNC_GET_APP_INFO = "getAppInfo";
    public static final String FUNC_SWITCH_ENTERPRISES = "switchEnterprises";
    // 打开其他Native的view
    public static final String FUNC_OPEN_VIEW_FROM_CLASS = "openViewFromClass";
    /**
     * setWebTitle posts what 2 with the request, and the handler sets params.title on both title
     * views.
     */
    public static final String FUNC_SET_WEB_TITLE = "setWebTitle";
    /**
     * returnMainPage finishes every WebViewActivity through appController and replies status 1.
     */
    public static final String FUNC_RETURN_MAIN_PAGE = "returnMainPage";
    // 启动APPCenter
    public static final String FUNC_START_APPCENTER_PAGE = "startAppCenterPage";
    /**
     * startNewWebView posts what 12, which opens params.url in a new WebViewActivity.
     */
    public static final String FUNC_START_NEW_WEBVIEW = "startNewWebView";

    public static final String FUNC_START_ORDER_PAYMENT = "startOrderPayment";// 订单支付

    public static final String FUNC_START_ORDER_REFUND = "startOrderRefund";

    /**
     * startScreenshotPage calls mWebView.takeScreenshot and replies status 1 right away.
     */
    public static final String FUNC_START_SCREENSHOTPAGE = "startScreenshotPage"; // 启动屏幕截图页面

    public static final String FUNC_GET_BD_MAC = "getBDMAC"; // 获取蓝牙MAC地址

    /**
     * fileUpload requires params.file_path; url defaults to an empty string and type to "2".
     */
    public static final String FUNC_FILE_UPLOAD = "fileUpload"; // 资源文件上传

    public static final String FUNC_SELECTBLEDEVICE = "selectBLEDevice"; // 选择蓝牙设备
    /**
     * pay_cmccpay loads its dealer by a fully qualified class name through PayDealer.getInstance.
     */
    public static final String FUNC_PAY_CMCCPAY = "pay_cmccpay"; // 移动支付
    /**
     * pay_alipay requires a non-empty, non-null params.payInfo; otherwise it shows a toast and
     * replies status 0.
     */
    public static final String FUNC_PAY_ALIPAY = "pay_alipay"; // 支付宝支付
    /**
     * pay_webchatpay passes the whole params object to WebchatPay.
     */
    public static final String FUNC_PAY_WEBCHATPAY = "pay_webchatpay"; // 微信支付

    public static final String FUNC_SET_APP_BAR_BADGE = "setAppBarBadge"; // 设置主界面应用图标上得气泡
    /**
     * getbaseappid is answered synchronously by GetBaseAppId.
     */
    public static final String FUNC_GET_BASE_APPID = "getbaseappid"; // 供业务平台获取APPID


    /**
     * getHYToken loads its dealer by a fully qualified class name through
     * GetTokenDealer.getInstance.
     */
    public static final String FUNC_GET_HYTOKEN = "getHYToken";

    public static final String FUNC_getDeviceInfo = "getDeviceInfo";//获取设备信息

    public static final String FUNC_SET_WEB_ROTATE_ABLE = "setWebRotateAble";//设置可以横竖屏

    /**
     * getWlanMac replies with CommonUtils.getMacAddress under wlanmac.
     */
    public static final String FUNC_GET_WLAN_MAC = "getWlanMac";//获取 WLAN mac

    /**
     * startNewWeexView posts what 17, which loads the Weex activity by class name.
     */
    public static final String FUNC_START_NEW_WEEX_VIEW = "startNewWeexView";//加载weex页面

    /**
     * getVideoScreenshots posts what 10006, which picks a local video and returns two Base64
     * frames.
     */
    public static final String FUNC_GETVIDEOSCREENSHOTS = "getVideoScreenshots";//获取视频缩略图
    /**
     * getAppInfoInstalledOnPhone treats params.appid as a package name and reports isInstalled and
     * versionName.
     */
    public static final String FUNC_GET_APPINFO_INSTALLED_ON_PHONE = "getAppInfoInstalledOnPhone";//获取手机上安装的应用信息
    public static final String FUNC_GET_PER_APP_INFO = "getPerAppInfo";//获取应用当前-版本号


    /**
     * startMessagePage posts what 11, which opens IMListActivity with needBack set.
     */
    public static final String FUNC_START_MESSAGE_PAGE = "startMessagePage";//启动首页

    public static final String FUNC_UPLOAD_FILE_LIST = "uploadFileList";//上传文件于服务器接口
    public static final String FUNC_OPENCMALLMEDIASDK = "openCMAllMediaSDK";
    public static final String FUNC_recognizeBankCard = "recognizeBankCard";// 识别银行卡
    public static final String FUNC_START_CAMERA = "startCamera";
    /**
     * startSettingPage posts what 13, which opens SettingActivity with needBack set.
     */
    public static final String FUNC_START_SETTING_PAGE = "startSettingPage"; // 启动设置页
    /**
     * wifiPrint downloads params.url and opens it with the app whose package is params.appid.
     */
    public static final String FUNC_WIFI_PRINT = "wifiPrint";
    public static final String FUNC_GETWXAUTH = "getWXAuth"; // 获取微信认证登录
    public static final String FUNC_GET_WX_USERINFO = "getWXUserInfo"; // 获取微信认证登录用户信息

    /**
     * openApp posts what 20, which opens params.url with ACTION_VIEW.
     */
    public static final String FUNC_OPENAPP = "openApp";
    /**
     * getWifiStatus replies on or off from NetworkHelper.isWifiEnabled2.
     */
    public final static String GET_WIFISTATUS = "getWifiStatus";
    /**
     * getNetworkInfo is answered synchronously by GetNetWorkInfo.
     */
    public final static String GET_NETWORK_INFO = "getNetworkInfo";
    /**
     * showMenu posts what 3, which can set mHomePage from a single menu entry.
     */
    public static final String FUNC_SET_SHOW_MENU = "showMenu";
    // SDK
    public static final String PRINT_BLUETOOTH = "bluetoothPrint";

    /**
     * getElectronicSignature replies only when the seal result has a non-empty image.
     */
    public static final String FUNC_ELECTRONICSEAL = "getElectronicSignature";// 获取电子印章

    /**
     * getIdCard replies with GetIDCard's result string when the reader listener fires.
     */
    public static final String FUNC_GET_ID_CARD = "getIdCard";// 获取证件信息
    public static final String FUNC_GET_4A_NUMBER = "get4ANumber";//获取四A账号
    public static final String FUNC_GETUMSDKACCESSTOKEN = "getUMSDKAccesstoken"; //获取UMSDK的access_token
    /**
     * The myyule names below share one pattern: MyyuleDealer.getInstance with a class name,
     * setContext, the call, then MyyuleDealer.clear.
     */
    public static final String MYYULE_OPEN_PHOTO = "openPhotoAlbum";//启动系统相册
    public static final String MYYULE_OPEN_CHAT = "openChat";//启动聊天窗口
    public static final String MYYULE_SHARE = "share";//启动分享页面
    /**
     * openMap and openPhotoAlbum defer their reply to static listeners set on WebViewActivity. The
     * other myyule calls reply status 1 at once.
     */
    public static final String MYYULE_OPNE_MAP = "openMap";//启动地图
    public static final String MYYULE_GET_USERINFO = "getMyyuleUserInfo";//获取用户信息（电话，邮箱等）
    public static final String MYYULE_GOTO_LOGIN = "toLogin";//启动登录页面

    public static final String MYYULE_PLAY_MUSIC = "playMusic";
    public static final String MYYULE_PAUSE_MUSIC = "stopMusic";
    public static final String MYYULE_NEXT_MUSIC = "nextMusic";//音乐播放器下一曲
    public static final String MYYULE_LAST_MUSIC = "lastMusic";//音乐播放器上一曲
    public static final String MYYULE_GOTO_MUSIC = "openPlayer";//点击音乐跳转音乐播放器页面
    public static final String MYYULE_STATE_MUSIC = "getPlayerStatus";//获取播放器状态
    public static final String MYYULE_PLAY_VIDEO = "playVideo";      /****播放视频****/
    public static final String MYYULE_ADDLIST_MUSIC = "addPlayList";

    public final static String FUNC_EACCOUNTSDKLOGIN = "EAccountSDKLogin"; // uop_sdk登录回调

    // 后台分配的appid
    /**
     * 表示当前的webApp
     */
    public String mAppId;

    /**
     * Set by what 7 from params.help_url, possibly to an empty string, and returned by getHelpUrl.
     */
    public String helpUrl;

    public static final String FUNC_SELECTMYGROUP = "selectMyGroup"; // 选择群组

    /**
     * 动态修改标题功能所需参数
     */
    public final int LOAD_URL = 0x01;
    public final int SET_TITLE = 0x02;
    public final int SET_HOME_PAGE = 0x03;
    public final int SHARE = 0x04;
    public final int SHOW_TITLE = 0x05;
    public final int HIDE_TITLE = 0x06;
    public final int BROESERHELP = 0x07;
    public final int HIDE_SHARE_TITLE = 0x08;
    public final int SHOW_SHARE_TITLE = 0x09;
    public final int SHOW_REG_PAGE = 0x0A;
    public final int SHOW_MESSAGE_PAGE = 0x0B;
    public final int START_NEW_WEBVIEW = 0x0C;// 启动新的webview
    public final int SHOW_SETTING_PAGE = 0x0D;// 显示设置页
    public final int SHOW_LOGOUT_MENU = 0x0E;// 显示注销提示界面
    public final int SHOW_CUSTOM_MENU = 0x0F;// 显示自定义菜单
    public final int SHOW_CHANGEGESTURE_PAGE = 0x10;// 显示更改手势密码页
    public final int SHOW_NEW_WEEX_VIEW = 0x11;// 启动新的weex页面
    public final int SHOW_PROGRESS_DIALOG = 0x12;// 显示菊花
    public final int HIDE_PROGRESS_DIALOG = 0x13;// 隐藏菊花
    public final int OPENAPP = 0x14;
    public final int SHOW_CUSTOM_CQYIQI_MENU = 0x15;// 显示客户列表页按钮
    /**
     * Rebuilt each time initAndShowDialog or initAndShowCustomCqyiqiDialog runs. Its confirm
     * button posts what 10001.
     */
    public ConfirmDialog aChangeAccDialog;


    /**
     * Holds the two labels of the choice list. Item 0 leads to change account, and any other index
     * leads to an exit dialog.
     */
    public String[] quitStr;
    // 点击注销时给一个对话框
    public final int CHANGE_ACCOUNT = 10001;
    public final int EXIT_APP = 10002;
    public final int CHANGE_AND_EXIT_ACCOUNT = 10003;
    /**
     * The same value is posted by openPayView and handled as the payment window case.
     */
    public final int GET_BANKCARD = 10005;
    /**
     * Posted by getVideoScreenshots. The handler case reads params.source from the request.
     */
    public final int GETVIDEOSCREENSHOTS = 10006;
    /**
     * Posted by closeApp. The handler case calls AppHelper.exitApp and sends no reply.
     */
    public final int EXIT_APP_UPDATE = 10007;

    /**
     * Only initAndShowDialog builds this dialog. Its checkbox state travels to case 10002 in
     * msg.arg1.
     */
    public ConfirmDialog aExitAppDialog;

    // 切换帐号 及 退出应用并切换帐号
    public ConfirmDialog aChangeAndExitDialog;
    /**
     * Built by initAndShowCustomCqyiqiDialog. Confirm also posts what 10003.
     */
    public ConfirmDialog aExitAppAndChangeDialog;

    /**
     * Set to true by what 8 and to false by what 9. getHideShareTitle returns it.
     */
    public boolean hidesharetitle = false;
    // when true, the hide/show share title requests leave the custom title's right button unchanged
    public boolean rightAlwaysShown = false;

    /**
     * May stay null. Every handler case checks it separately before touching it.
     */
    public TitleView mTitleView;

    /**
     * May stay null, like mTitleView. A page can have either title view, both, or neither.
     */
    public CustomWebTitleView mCustomWebTitleView;


    /**
     * Target of every javascript: reply. Also used for takeScreenshot, lastFinishedUrl, the cached
     * cookie, and the delayed clearHistory in case 12.
     */
    public WebViewUI mWebView;
    /**
     * Refreshed from appController.getTopActivity in cases 14, 15 and 21 before a dialog is built.
     * Cases 10001 to 10003 show and hide their progress dialog on it.
     */
    public Activity topActivity;//activity应该保证是最顶层的

    /**
     * 显示选择退出登陆弹框
     */
    public AlertDialog.Builder choiceExitDialog;

    /**
     * Set by case 3 when params.menus has exactly one entry, or by setHomePage. Its emptiness
     * picks the home or scan icon the next time case 3 runs.
     */
    public String mHomePage;


    /**
     * Many branches cast this to Activity, so requests such as closePage, the calendar calls and
     * openPayView need an Activity context.
     */
    public Context mContext;
    /**
     * Created when the object is constructed. A no-argument Handler binds to the constructing
     * thread's Looper, so JSApi must be built on a thread that has one, and every reply runs on
     * that thread.
     */
    public UIHandler mHandler = new UIHandler();
    /**
     * Receives the outcome of an asynchronous native operation as a string.
     * deal receives a plain message string. addCalendarEvent puts it under err_msg in the reply.
     */
    public interface ResultListener {
        /**
         * Besides addCalendarEvent, deleteCalendarEvents, queryCalendarEvents, PayDealer and
         * GetTokenDealer also call back through this interface. Each implementation here puts msg
         * under err_msg and queues what = 1.
         */
        public void deal(String msg);
    }

    /**
     * Stores only the context and view. mAppId, the title views and the home page stay null until
     * callers set them.
     */
    public JSApi(Context context, WebViewUI webView) {
        mContext = context;
        mWebView = webView;

    }

  

    /**
     * 添加日历事项
     *
     *
     * @throws JSONException
     */
    private void addCalendarEvent(JSONObject js, final JSONObject jsonRes)
            throws JSONException {
        // Each field below is read with getString, so a missing key throws JSONException out to
        // deal. deal logs it and sends no reply for that request.
        JSONObject params = js.getJSONObject("params");
        Map<String, Object> mapEvent = new HashMap<String, Object>();
        // All values stay strings, including the flags hasAlarm and allDay. CalendarEventUtil
        // receives them exactly as the page sent them.
        mapEvent.put("id", params.getString("id"));
        mapEvent.put("startDate", params.getString("startDate"));
        mapEvent.put("endDate", params.getString("endDate"));
        mapEvent.put("title", params.getString("title"));
        mapEvent.put("description", params.getString("description"));
        mapEvent.put("location", params.getString("location"));
        mapEvent.put("timeZone", params.getString("timeZone"));
        mapEvent.put("hasAlarm", params.getString("hasAlarm"));
        mapEvent.put("allDay", params.getString("allDay"));
        // Reminders are optional. An empty array leaves the map without a reminders key, the same
        // as an absent one.
        if (params.has("reminders")) {
            JSONArray jsonReminders = params.getJSONArray("reminders");
            if (jsonReminders != null && jsonReminders.length() > 0) {
                List<Map<String, Object>> listReminders = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < jsonReminders.length(); i++) {
                    // Each reminder must have id, minutes and method, or the whole request fails
                    // before CalendarEventUtil is reached.
                    JSONObject jsonBlltm = jsonReminders.getJSONObject(i);
                    Map<String, Object> mapBlltm = new HashMap<String, Object>();
                    mapBlltm.put("id", jsonBlltm.getString("id"));
                    mapBlltm.put("minutes", jsonBlltm.getString("minutes"));
                    mapBlltm.put("method", jsonBlltm.getString("method"));
                    listReminders.add(mapBlltm);
                }
                mapEvent.put("reminders", listReminders);
            }
        }

        // Requires mContext to be an Activity; a ClassCastException here is caught by deal.
        CalendarEventUtil oCalendarEventUtil = new CalendarEventUtil((Activity) mContext);
        oCalendarEventUtil.addEvent(mapEvent, new ResultListener() {
            @Override
            public void deal(String msg) {
                JSONObject params = new JSONObject();
                try {
                    // msg is stored as given, so the page receives CalendarEventUtil's text
                    // unchanged in err_msg.
                    params.put(PARAMS_ERR_MSG, msg);
                    jsonRes.put(PARAMS_PARAMS, params);
                } catch (JSONException e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
                // 异步时回调js
                Message msgUI = Message.obtain();
                msgUI.what = 1;
                msgUI.obj = jsonRes;
                mHandler.sendMessage(msgUI);

            }
        });
    }

    /**
     * Shorthand for a reply that carries only status, with no result data, app fields or
     * screenshots. For example, status 1 gives an err_msg of {"status":"1"}.
     */
    private void dealRes(JSONObject jsonRes, JSONObject params, JSONObject jsonObj, String status) throws JSONException {
        dealResBank(jsonRes, params, jsonObj, status, null, "", "", null);
    }

    /**
     * Fills jsonRes in place from the request jsonObj and writes err_msg into the caller's params
     * object. The payment and screenshot flows pass their extra data through here.
     */
    private void dealResBank(JSONObject jsonRes, JSONObject params, JSONObject jsonObj, String status,
                             JSONObject result, String appID, String param, JSONArray screenshots)
        throws JSONException {
        // Same rule as deal: call becomes callback, and any other type is copied as is.
        jsonRes.put("__msg_type", "call".equals(jsonObj.getString("__msg_type")) ? "callback" : jsonObj.getString("__msg_type"));
        jsonRes.put("__callback_id", jsonObj.getString("__callback_id"));
        JSONObject resData = new JSONObject();
        resData.put("status", status);
        if (result != null) {
            resData.put("resData", result);
        }
        // When appID and param are non-empty, they are written to the request object jsonObj as
        // appId and appParam.
        if (!TextUtils.isEmpty(appID)) {
            jsonObj.put("appId", appID);
        }
        if (!TextUtils.isEmpty(param)) {
            jsonObj.put("appParam", param);
        }
        if (screenshots != null) {
            resData.put("screenshots", screenshots);
        }
        // err_msg is the status object serialized to text. For example, status "1" with result
        // {"a":1} gives {"status":"1","resData":{"a":1}} as a string.
        params.put("err_msg", resData.toString());
        jsonRes.put("__params", params);
    }

    /**
     * jsonObj is the request's params object, not the whole request.
     */
    private void delAppFormCache(JSONObject jsonObj, JSONObject jsonRes) {
        JSONObject params = new JSONObject();
        JSONObject statusJson = new JSONObject();
        try {
            // All three keys are required. A missing one jumps to the catch block, which replies
            // status 0.
            String fncode = jsonObj.getString("fncode");
            String itemStatus = jsonObj.getString("itemstatus");
            String itemid = jsonObj.getString("itemid");
            CacheDataHelper db = new CacheDataHelper(AccountData.getInstance().getUsername());
            // Choosing the delete: no itemid and itemstatus "0" calls deleteAll with no app or
            // fncode arguments. No itemid and another status deletes by status. An itemid deletes
            // that single item. For example, itemid "" with itemstatus "2" goes to
            // deleteByItemStatus.
            if (TextUtils.isEmpty(itemid)) {
                if ("0".equals(itemStatus)) {
                    db.deleteAll();
                } else {
                    db.deleteByItemStatus(mAppId, fncode, itemStatus);
                }
            } else {
                db.deleteByItemId(mAppId, fncode, itemid);
            }
            // Status 1 is set after the delete call returns. Non-JSON exceptions from
            // CacheDataHelper pass through to deal instead of reaching this reply.
            statusJson.put("status", "1");
            params.put("err_msg", statusJson.toString());
            jsonRes.put("__params", params);
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
            try {
                statusJson.put("status", "0");
                params.put("err_msg", statusJson.toString());
                jsonRes.put("__params", params);
            } catch (JSONException e1) {
                Log.error(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        // Reached on both outcomes, so exactly one reply is queued per call that gets this far.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = jsonRes;
        mHandler.sendMessage(message);
    }

    /**
     * 删除日历中多个的日程
     * @param jsonObj
     * @param jsonRes
     */
    private void deleteCalendarEvents(JSONObject jsonObj, final JSONObject jsonRes)throws JSONException{
        // params and params.ids are required. getJSONArray throws when either is missing.
        JSONObject params = jsonObj.getJSONObject("params");
        JSONArray ids = params.getJSONArray("ids");

        ArrayList<String> idlist =  new ArrayList<String>();
        // Each id is read as a string, so numeric ids in the array arrive as their text form.
        if (ids != null && ids.length() != 0) {
            for (int i = 0; i < ids.length(); i++) {
                idlist.add(ids.getString(i)) ;
            }
        } else {
            // An empty ids array returns here, before CalendarEventUtil is called, so no message
            // is queued for this request.
            return;
        }

        // The cast requires an Activity context. The result string becomes err_msg unchanged.
        new CalendarEventUtil((Activity)mContext).deleteEvent(idlist, new ResultListener() {

            @Override
            public void deal(String result) {
                JSONObject params = new JSONObject();
                try {
                    params.put("err_msg", result);
                    jsonRes.put("__params", params);
                } catch (JSONException e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            }
        });

    }


    /**
     * jsonObj is the request's params. source is required, and rate defaults to "1".
     */
    private void getPhotoFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
        try {
            GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
                @Override
                public void getPhoto(String errMsg, String photoPath) {
                    JSONObject params = new JSONObject();
                    // An empty path means the picker failed or was cancelled. Its errMsg is passed
                    // through as err_msg instead of a status object.
                    if (!BaseStringUtils.isEmpty(photoPath)) {
                        StringBuilder photosPath = new StringBuilder();
                        StringBuildUtils.appendRootPath(photosPath);
                        // Builds root + separator + package name + /oncon/photos/. With a root of
                        // /r and a package of p, this gives /r/p/oncon/photos/.
                        String photosDirPath = photosPath.append(File.separator).append(
                                MyApplication.instance.getPackageName()).append(
                                File.separator).append("oncon").append(File.separator).append(
                                        "photos").append(File.separator).toString();
                        File photosDir = new File(photosDirPath);
                        File file = new File(photoPath);
                        // Takes the extension from the last dot, including the dot, in lower case.
                        // For example, IMG_1.JPG gives .jpg, reported later as format jpg. The
                        // file name must contain a dot.
                        String extStr = file.getName().substring(file.getName().lastIndexOf("."),
                                file.getName().length()).toLowerCase();
                        String filepath = "";
                        // A photo already inside the photos directory is returned by name. Any
                        // other photo is copied in as camera_<millis><ext>, so the page only ever
                        // gets names relative to that directory.
                        if (file.getParentFile().getPath().equals(photosDir.getPath())) {
                            filepath = file.getName();
                        } else {
                            String newPath = StringBuildUtils.newBuilder(photosDirPath, "camera_")
                                    .append(System.currentTimeMillis()).append(extStr).toString();
                            FileUtil.copyFile(photoPath, newPath, true);
                            File newFile = new File(newPath);
                            filepath = newFile.getName();
                        }
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "1");
                            // filepath holds only the file name, never the directory.
                            statusJson.put("filepath", filepath);
                            statusJson.put("format", extStr.replace(".", ""));
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    } else {
                        try {
                            params.put("err_msg", errMsg);
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                    // Called after the reply is queued, on both branches.
                    GetPhotoFile.clear();
                }
            }).getPhoto(jsonObj.getString("source"), jsonObj.has("rate") ? jsonObj.getString("rate") : "1");
        } catch (JSONException e) {
            // A missing source ends here with a log entry and no reply.
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

	/**
	 * JS获取本地录音文件
	 * 
	 * @param jsonObj
	 * @param jsonRes
	 */
    private void getRecordFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
    	// Reads no options from the request. It records through GetRecord and copies the result
    	// into the oncon voices directory.
    	GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
			
			@Override
			public void getRecord(String errMsg, String recordPath) {
				JSONObject params = new JSONObject();
				// An empty recordPath forwards the recorder's errMsg as err_msg.
				if (!BaseStringUtils.isEmpty(recordPath)) {
					StringBuilder voicesPath = new StringBuilder();
					StringBuildUtils.appendRootPath(voicesPath);
					// Same layout as the photos directory, with voices as the last segment.
					String voicesDirPath = voicesPath.append(File.separator)
							.append(MyApplication.instance.getPackageName())
							.append(File.separator).append("oncon").append(File.separator).append("voices")
							.append(File.separator).toString();
					File voicesDir = new File(voicesDirPath);
					File file = new File(recordPath);
					String extStr = file.getName().substring(file.getName().lastIndexOf("."),
							file.getName().length()).toLowerCase();
					String filepath = "";
					// Files already in the voices directory keep their name. Others are copied as
					// voice_<millis><ext>.
					if (file.getParentFile().getPath().equals(voicesDir.getPath())) {
						filepath = file.getName();
					} else {
						String newPath = StringBuildUtils.newBuilder(voicesDirPath, "voice_")
								.append(System.currentTimeMillis()).append(extStr).toString();
						FileUtil.copyFile(recordPath, newPath, true);
						File newFile = new File(newPath);
						filepath = newFile.getName();
					}
					try {
						JSONObject statusJson = new JSONObject();
						statusJson.put("status", "1");
						statusJson.put("filepath", filepath);
						// format drops the dot, so .amr becomes amr.
						statusJson.put("format", extStr.replace(".", ""));
						params.put("err_msg", statusJson.toString());
						jsonRes.put("__params", params);
					} catch (JSONException e) {
						Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
				} else {
					try {
						params.put("err_msg", errMsg);
						jsonRes.put("__params", params);
					} catch (JSONException e) {
						Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
				}
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
				// Called after queuing, on both branches.
				GetRecord.clear();
			}
		}).getRecord();
	}

    /**
     * jsonObj is the request's params; source is required and passed to getVideoLocal.
     */
    private void getVideoFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
        try {
            GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                @Override
                public void getVideo(String videoPath) {
                    JSONObject params = new JSONObject();
                    // Unlike the photo and record variants, an empty path replies with a status 0
                    // object, not with the picker's message.
                    if (!BaseStringUtils.isEmpty(videoPath)) {
                        StringBuilder photosPath = new StringBuilder();
                        StringBuildUtils.appendRootPath(photosPath);
                        // Same layout as the photos directory, with videos as the last segment.
                        String videosDirPath = photosPath.append(File.separator).append(
                                MyApplication.instance.getPackageName()).append(
                                File.separator).append("oncon").append(File.separator).append(
                                        "videos").append(File.separator).toString();
                        File photosDir = new File(videosDirPath);
                        File file = new File(videoPath);
                        String extStr = file.getName().substring(file.getName().lastIndexOf("."),
                                file.getName().length()).toLowerCase();
                        String filepath = "";
                        // Videos already in the videos directory keep their name. Others are
                        // copied as video_<millis><ext>.
                        if (file.getParentFile().getPath().equals(photosDir.getPath())) {
                            filepath = file.getName();
                        } else {
                            String newPath = StringBuildUtils.newBuilder(videosDirPath, "video_")
                                    .append(System.currentTimeMillis()).append(extStr).toString();
                            FileUtil.copyFile(videoPath, newPath, true);
                            File newFile = new File(newPath);
                            filepath = newFile.getName();
                        }
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "1");
                            statusJson.put("filepath", filepath);
                            statusJson.put("format", extStr.replace(".", ""));
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    } else {
                        // Failure reply: err_msg becomes {"status":"0"}.
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "0");
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                    // Called after queuing, on both branches.
                    GetVideo.clear();
                }
            }).getVideoLocal(jsonObj.getString("source"));
        } catch (JSONException e) {
            // A missing source ends here with only a log entry.
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * 获取视频在第 i 秒的截图，返回 base64 编码的 JPEG 图片及图片文件路径
     */
    private JSONObject getVideoSnap(String url, int i) {
        // i is a whole-second offset and url a local file path readable by MediaMetadataRetriever.
        JSONObject json = new JSONObject();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(url);
        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // getFrameAtTime takes microseconds, so i = 2 asks for 2,000,000. OPTION_CLOSEST_SYNC
        // returns the sync frame nearest that time rather than an exact frame.
        Bitmap bitmap = mmr.getFrameAtTime(i * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The frame is compressed at quality 100 into memory. NO_WRAP keeps the Base64 text on one
        // line, so it embeds cleanly in the JSON reply.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArr = baos.toByteArray();
        String imgName = new String(Base64.encode(byteArr, Base64.NO_WRAP));
        // 拼接文件路径
        String pathImageName = mContext.getFilesDir().getAbsolutePath() + File.separator + i + ".png";
        try {
            json.put("image", imgName);
            json.put("imageName", pathImageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

	/**
	 * 隐藏进度条
	 */
	private void hideProgressDialog() {
		// Only BaseActivity and FragmentBaseActivity contexts have a progress dialog. With any
		// other context this does nothing.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).hideProgressDialog();
		} else if (mContext instanceof FragmentBaseActivity) {
			((FragmentBaseActivity) mContext).hideProgressDialog();
		}
	}

    /**
     * Shows a two-item choice list. Change account leads to a confirm that posts 10001; exit leads
     * to a confirm that posts 10003, which logs out and broadcasts exit.
     */
    private void initAndShowCustomCqyiqiDialog() {
        // Requires topActivity, which the handler sets just before calling. When it is null, only
        // an error is logged.
        if(topActivity!=null){
            quitStr = new String[] {
                    MyApplication.instance.getString(R.string.changeaccount),
                    MyApplication.instance.getString(R.string.exit)
            };
            aChangeAccDialog = new ConfirmDialog(topActivity);
            // The checkbox is hidden, so this path never carries the keep-presence choice that
            // case 10002 reads.
            aChangeAccDialog.checkBox.setVisibility(View.GONE);
            aChangeAccDialog.messageView.setText(R.string.dialog_change_account_message);
            aChangeAccDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // These dialogs use a new Message rather than Message.obtain. The handler
                    // treats both the same way.
                    Message message = new Message();
                    message.what = 10001;
                    mHandler.sendMessage(message);
                }
            });
            aChangeAccDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Confirming exit here posts 10003, not 10002. This menu variant always logs the
            // account out before the exit broadcast.
            aExitAppAndChangeDialog = new ConfirmDialog(topActivity);
            aExitAppAndChangeDialog.checkBox.setVisibility(View.GONE);
            aExitAppAndChangeDialog.messageView.setText(R.string.dialog_message);
            aExitAppAndChangeDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10003;
                    mHandler.sendMessage(message);
                }
            });
            aExitAppAndChangeDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The builder is recreated on each call, together with both confirm dialogs, so no
            // dialog state carries over between requests.
            choiceExitDialog = new AlertDialog.Builder(topActivity);
            //切换帐号统计
            ErrorReporter.onEvent(
                    MyApplication.instance, 250086, null, null);
            // which is the tapped index into quitStr: 0 is change account, and anything else is
            // exit.
            choiceExitDialog.setItems(quitStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // 切换帐号统计
                        ErrorReporter.onEvent(
                                MyApplication.instance, 250087, null, null);
                        // 切换帐号
                        if(!aChangeAccDialog.isShowing()){
                            aChangeAccDialog.show();
                        }
                    } else {
                        // 退出应用统计
                        ErrorReporter.onEvent(
                                MyApplication.instance, 250088, null, null);
                        // 退出程序
                        if(!aExitAppAndChangeDialog.isShowing()){
                            aExitAppAndChangeDialog.show();
                        }
                    }
                }

            });
            // The list shows at once. The page's reply is sent by the handler case independently
            // of what the user picks.
            choiceExitDialog.show();
        } else {
            // No dialog is shown when topActivity is null.
            Log.error(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

    /**
     * Shows only the exit-and-logout confirmation, with no choice list. Confirm posts 10003.
     */
    private void initAndShowCustomDialog(){
        if(topActivity!=null){
            aChangeAndExitDialog = new ConfirmDialog(topActivity);
            aChangeAndExitDialog.checkBox.setVisibility(View.GONE);
            aChangeAndExitDialog.messageView.setText(R.string.dialog_message);
            aChangeAndExitDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10003;
                    mHandler.sendMessage(message);

                }
            });
            aChangeAndExitDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            // topActivity must be non-null; the handler case refreshes it before calling.
            aChangeAndExitDialog.show();
        } else {
            Log.error(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

    /**
     * 初始化弹框和显示弹框
     */
    private void initAndShowDialog() {
        // Full logout menu: change account posts 10001, and exit posts 10002 with the checkbox
        // state.
        if (topActivity != null) {
            // The two labels are indexed by the list's which argument: 0 is change account, 1 is
            // exit.
            quitStr = new String[]{MyApplication.instance.getString(R.string.changeaccount), MyApplication.instance.getString(R.string.exit)};
            aChangeAccDialog = new ConfirmDialog(topActivity);
            aChangeAccDialog.checkBox.setVisibility(View.GONE);
            aChangeAccDialog.messageView.setText(com.ralreno.oncon.R.string.dialog_change_account_message);
            aChangeAccDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10001;
                    mHandler.sendMessage(message);
                }
            });
            aChangeAccDialog.setCancelButton(
                    com.ralreno.oncon.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            aExitAppDialog = new ConfirmDialog(topActivity);
            // The only dialog with a visible checkbox. Its state decides the argument to
            // AppHelper.updateImPresence in case 10002.
            aExitAppDialog.checkBox.setVisibility(View.VISIBLE);
            aExitAppDialog.messageView.setText(com.ralreno.oncon.R.string.dialog_message);
            aExitAppDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10002;
                    // arg1 is 1 when checked and 0 otherwise. Case 10002 compares it with 1.
                    message.arg1 = aExitAppDialog.isCheckboxChecked() ? 1 : 0;

                    mHandler.sendMessage(message);
                }
            });
            aExitAppDialog.setCancelButton(com.ralreno.oncon.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            choiceExitDialog = new AlertDialog.Builder(topActivity);
            // Unlike the cqyiqi variant, this one calls ErrorReporter.report rather than onEvent.
            ErrorReporter.report(MyApplication.instance, 250086, null, null);
            choiceExitDialog.setItems(quitStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ErrorReporter.report(MyApplication.instance, 250087, null, null);
                        if (!aChangeAccDialog.isShowing()) {
                            aChangeAccDialog.show();
                        }
                    } else {
                        ErrorReporter.report(MyApplication.instance, 250088, null, null);
                        // Opening a dialog that is already showing is skipped, so repeated taps do
                        // not stack copies.
                        if (!aExitAppDialog.isShowing()) {
                            aExitAppDialog.show();
                        }
                    }
                }
            });
            choiceExitDialog.show();
        } else {
            Log.e(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

    /**
     * 写入应用表单缓存
     */
    private void insAppFormCache(JSONObject params, JSONObject jsonRes) {
        // params is the request's params. Missing optional fields default to an empty string, so
        // only JSON writing can fail here.
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        String str = "";
        try {

            // Rows are stored under mAppId, so a null mAppId stores null as the app key.
            str = mAppId;
            String fncode = params.has("fncode") ? params.getString("fncode") : "";
            String itemid = params.has("itemid") ? params.getString("itemid") : "";
            String title = params.has("title") ? params.getString("title") : "";
            String content = params.has("content") ? params.getString("content") : "";
            String attachment = params.has("attachment") ? params.getString("attachment") : "";
            CacheDataHelper h = new CacheDataHelper(AccountData.getInstance().getUsername());
            // addData is called with app, fncode, itemid, title, content and attachment in that
            // order.
            h.addData(str, fncode, itemid, title, content, attachment);
            json.put("status", "1");
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            // The failure reply is status 0. Exceptions other than JSONException pass through to
            // deal instead.
            Log.e(e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(e1);
            }
        }
        // One reply is queued whether the insert succeeded or failed.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * params is the request's params. A non-empty appid is required, and path is then read with
     * getString.
     */
    private void invokeOfflineWebApp(JSONObject params, JSONObject jsonRes) {

        try {
            JSONObject p = new JSONObject();
            JSONObject json = new JSONObject();
            // Status 0 is returned without opening anything when appid is absent or empty.
            if (params.has("appid") && !TextUtils.isEmpty(params.getString("appid"))) {
                final String appid = params.getString("appid");
                // With appid present and path missing, getString throws. The catch logs it and the
                // reply is then queued without a __params object.
                final String path = params.getString("path");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(mContext, WebAppActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("appid", appid);
                        intent.putExtra("path", path);
                        mContext.startActivity(intent);
                    }
                });

                json.put("status", "1");
            } else {
                json.put("status", "0");
            }
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);

        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * 判断应用程序是否安装
     *
     * @param intent 隐式的意图
     * @return true 已安装, false 未安装
     */
    private boolean isInstall(Intent intent) {
        // Asks the PackageManager for activities matching the intent that accept CATEGORY_DEFAULT;
        // one or more matches counts as installed.
        PackageManager packageManager = MyApplication.instance.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * 按条目id查询应用表单缓存
     */
    private void qryAppFormCache(JSONObject params, JSONObject jsonRes) {
        // Loads every cached item for mAppId and fncode into a map keyed by itemid, then keeps the
        // requested ids in request order.
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            String fncode = params.getString("fncode");
            // Both fncode and itemidlist are required; a missing one gives the status 0 reply.
            JSONArray itemids = params.getJSONArray("itemidlist");
            JSONArray jsonArray = new JSONArray();
            h = new CacheDataHelper(AccountData.getInstance().getUsername());

            HashMap<String, CacheInfoData> datas = h.findAllData(mAppId, fncode);
            for (int i = 0; i < itemids.length(); i++) {
                // Each entry must be a JSON string. A number here throws ClassCastException, which
                // escapes to deal, and no reply is sent.
                String itemid = (String) itemids.get(i);
                CacheInfoData info = datas.get(itemid);
                // Unknown ids are dropped. For example, itemidlist ["a","x"] with only a cached
                // gives an itemlist of one entry.
                if (info != null) {
                    JSONObject item = new JSONObject();
                    item.put("itemid", info.itemid);
                    item.put("content", info.content);
                    item.put("attachment", info.attachment);
                    item.put("itemstatus", info.status);
                    jsonArray.put(item);
                }
            }
            // Status 1 with an empty itemlist means none of the ids were cached.
            json.put("status", "1");
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * 查询应用表单缓存的条目id列表
     */
    private void qryAppFormCacheIdx(JSONObject params, JSONObject jsonRes) {
        // Returns only item ids, with no content.
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            String fncode = params.getString("fncode");
            String checkStatus = params.getString("itemstatus");
            h = new CacheDataHelper(AccountData.getInstance().getUsername());
            HashMap<String, CacheInfoData> datas;
            // An itemstatus of "0" means every status; any other value filters on that status.
            if ("0".equals(checkStatus)) {
                datas = h.findAllData(mAppId, fncode);
            } else {
                datas = h.findAllData(mAppId, fncode, checkStatus);
            }

            // The result is a HashMap, so the order of ids in itemlist is not defined.
            Iterator it = datas.keySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (it.hasNext()) {
                String key = (String) it.next();
                // Empty keys are skipped, so rows stored with an empty itemid never appear in the
                // index.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                jsonArray.put(key);
            }
            json.put("status", "1");
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }


    /**
     * 分页查询应用表单缓存
     */
    private void qryAppFormCacheList(JSONObject params, JSONObject jsonRes) {
        // Paged read. itemseq is 1-based, and itemnum is the page size.
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            String fncode = params.getString("fncode");
            String checkStatus = params.getString("itemstatus");
            // Converts to a 0-based offset. For example, itemseq 1 with itemnum 10 asks for rows 0
            // to 9.
            int position = params.getInt("itemseq") - 1;
            int count = params.getInt("itemnum");
            h = new CacheDataHelper(AccountData.getInstance().getUsername());

            HashMap<String, CacheInfoData> datas;
            // An itemstatus of "0" pages over every status; other values page over that status
            // only.
            if ("0".equals(checkStatus)) {
                datas = h.findAllDataByLimit(mAppId, fncode, position, count);
            } else {
                datas = h.findAllDataByLimit(mAppId, fncode, checkStatus, position, count);
            }
            // Because the page comes back as a HashMap, item order within the page is not defined.
            Iterator it = datas.keySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (it.hasNext()) {
                String key = (String) it.next();
                CacheInfoData item = datas.get(key);
                if (item == null) {
                    continue;
                }
                JSONObject itemObject = new JSONObject();
                itemObject.put("itemid", item.itemid);
                itemObject.put("content", item.content);
                itemObject.put("attachment", item.attachment);
                itemObject.put("itemstatus", item.status);
                jsonArray.put(itemObject);
            }
            json.put("status", "1");
            // itemnum in the reply counts the items actually returned, which can be smaller than
            // the requested page size.
            json.put("itemnum", jsonArray.length());
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * Java层进行md5加密
     *
     * @throws java.security.NoSuchAlgorithmException
     */
    private String makeString(ByteBuffer buffer) throws NoSuchAlgorithmException {
        // Digests the buffer's bytes from its position to its limit; update(ByteBuffer) leaves the
        // position at the limit.
        String toReturn;
        MessageDigest digest;
        byte[] barray;
        digest = MessageDigest.getInstance("MD5");
        digest.update(buffer);
        barray = digest.digest();
        // Flags 0 is Base64.DEFAULT, which wraps lines and ends with a newline. The 16 digest
        // bytes become 24 characters plus that newline.
        toReturn = Base64.encodeToString(barray, 0);
        return toReturn;
    }

    /**
     * 使用页面传入的账号和密码登录
     */
    private void validateAppCredential(JSONObject params, JSONObject jsonRes) throws JSONException
    {
        // Here params is the whole request, and the login fields sit under its params object.
        JSONObject json = params.getJSONObject("params");
        String phoneNumber = json.getString("account");
        // A leading 0086 is removed, so 0086123 becomes 123. Other prefixes are kept.
        if(phoneNumber.startsWith("0086")){
            phoneNumber = phoneNumber.substring(4);
        }
        String passWord = json.getString("password");
        String selectBarStr = json.has("selectedBar")? json.getString("selectedBar"): "";
        final String selectBar = selectBarStr;
        String openUrlStr = json.has("openUrl")? json.getString("openUrl"): "";
        final String openUrl = openUrlStr;
        // The password is encrypted with CryptoUtil and AppConstants.cryptoKey before it is handed
        // to the login call.
        final String password= CryptoUtil.encrypt(passWord, AppConstants.cryptoKey);
        // countryCode and useGesture are required, as are account and password.
        final String countryCode = json.getString("countryCode");
        final String useGesture = json.getString("useGesture");
        // When useGesture is "1", the hand-lock model is stored as true and
        // AppConstants.useGestureLock is set to false. Any other value does the reverse. Both
        // paths store lock type 0.
        if("1".equals(useGesture)){

            AppConstants.useGestureLock = false;
            MyApplication.instance.prefHelper.setHandLockModel(true);
            MyApplication.instance.prefHelper.setHandLockType(0);
        }
        else {

            AppConstants.useGestureLock = true;
            MyApplication.instance.prefHelper.setHandLockModel(false);
            MyApplication.instance.prefHelper.setHandLockType(0);
        }
        // The login runs asynchronously. The page gets its reply only from onLogined.
        AppHelper.loginWithCredentials((Activity)mContext,phoneNumber, password, countryCode, true, new AccountLoginController.LoginCallback() {
            @Override
            public void onLogined(String returntype, String desc,AccountData data) {
                JSONObject p = new JSONObject();
                JSONObject json = new JSONObject();
                try {

                    // A returntype of "0" or "-1" counts as success. loginStatus echoes the
                    // returntype in both branches, so the page can tell them apart.
                    if ("0".equals(returntype) || "-1".equals(returntype) ) {
                        json.put("status", "1");
                        json.put("loginStatus", returntype);
                        Activity activity = (Activity)mContext;
                        boolean enableGesture = "1".equals(useGesture);
                        String selectedBarString = selectBar;
                        String openUrlString = openUrl;
                        // Analytics start and the post-login task run only on success.
                        AppHelper.initAnalytics();
                        // PostLoginTask runs on a new thread and receives selectedBar and openUrl,
                        // each an empty string when absent.
                        new Thread(new PostLoginTask(activity,selectedBarString,openUrlString)).start();
                    }
                    else{

                        json.put("status", "0");
                        json.put("loginStatus", returntype);

                    }
                    p.put("err_msg", json.toString());
                    jsonRes.put("__params",p);
                } catch (JSONException e) {
                    Log.e(AppConstants.defaultError,e.getMessage(),e);
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);

            }

            // This callback queues no message, so a login that ends here leaves the page without a
            // reply.
            @Override
            public void onCheckContactsed(String phoneNo, String pwd, String countryCode, String msg) {

            }
        });
    }

    /**
     * Case 4 calls this with title, desc, source, link and img_url as type, name, url, iconUrl and
     * tip, in that order.
     */
    private void shareWithPopWindow(String type, String name, final String url, String iconUrl, String tip){
        final Activity mBaseActivity = (Activity)mContext;
        // Clearing the static instance makes getInstance build a controller bound to this activity
        // rather than reuse an older one.
        ShareMenuController.instance = null;
        ShareMenuController.getInstance(mBaseActivity).showLastItem = false;
        // The popup is anchored to R.id.topLayout, so the activity's layout must contain that
        // view. The empty strings and the false and 18 arguments are passed through unchanged.
        ShareMenuController.getInstance(mBaseActivity).showShareDialog(mBaseActivity.findViewById(R.id.topLayout), "", type, name, url, "", iconUrl, tip, false, 18);
        ShareMenuController.getInstance(mBaseActivity).showPopup();
    }

    /**
     * Same context rule as hideProgressDialog: other context types get no dialog.
     */
    private void showProgressDialog(int resId, boolean isCancel) {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgressDialog(resId, isCancel);
        } else if (mContext instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) mContext).showProgressDialog(resId, isCancel);
        }
    }

    private void startChattingPage(JSONObject jsonObject,JSONObject jsonRes) throws JSONException
    {

        // params.chattype and params.chatacct are required. A missing key throws out to deal, with
        // no reply.
        JSONObject params = jsonObject.getJSONObject("params");
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        String type =  params.getString("chattype");
        String talker = params.getString("chatacct");
        // The unread count comes from ChatManager's thread map. An account with no thread entry
        // passes 0.
        ChatTypes ch = ChatManager.getInstance().threads.get(talker);
        int count =0;
        if(ch != null){
            count = ch.unreadCount.get();
        }
        // Type "2" opens the group chat list; any other value opens a one-to-one chat.
        if("2".equals(type)){
            final Intent intent = new Intent(mContext, IMGroupMessageListActivity.class);
            intent.putExtra("unreadMsgCount", count);
            intent.putExtra("data", talker);
            mContext.startActivity(intent);
        }
        else{

            final Intent intent = new Intent(mContext, IMMessageListActivity.class);
            intent.putExtra("unreadMsgCount", count);
            intent.putExtra("data", talker);
            mContext.startActivity(intent);
        }
        // Status 1 is set once startActivity returns. It does not report whether the chat page
        // opened.
        json.put("status", "1");
        p.put("err_msg", json.toString());
        jsonRes.put("__params", p);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }
    /**
     * jsonObject is the request's params. index must be non-empty digits, and piclist must be
     * non-empty.
     */
    private void viewPicFile(JSONObject jsonObject,JSONObject jsonRes){
        try {
            JSONObject p = new JSONObject();
            JSONObject json = new JSONObject();
            if(jsonObject.has("index") && !TextUtils.isEmpty(jsonObject.getString("index"))
                    && TextUtils.isDigitsOnly(jsonObject.getString("index"))
                    && jsonObject.has("piclist") && jsonObject.getJSONArray("piclist").length() != 0){
                // Converts the 1-based index to a 0-based position: index "3" becomes 2.
                int index = jsonObject.getInt("index") -1;
                JSONArray picArray = jsonObject.getJSONArray("piclist");
                //构造数据
                ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
                for(int i = 0; i < picArray.length(); i++) {
                    JSONObject tmp = picArray.getJSONObject(i);
                    String url = tmp.has("picurl")? tmp.getString("picurl") : "";
                    // Entries without picurl are skipped. The index then applies to the filtered
                    // list, not to piclist.
                    if(!TextUtils.isEmpty(url)){
                        PhotoItem item = new PhotoItem();
                        item.url = url;
                        // url and path both receive the same remote address.
                        item.path = url;
                        photoList.add(item);
                    }
                }
                //没有提取到数据
                if(photoList.size() == 0){
                    json.put("status", "0");
                }else{
                    final Intent intent = new Intent(mContext, Fc_ImageBatchShowActivity.class);
                    intent.putExtra("position", index);
                    intent.putExtra("photo_list", photoList);
                    mContext.startActivity(intent);
                    json.put("status", "1");
                }
            }
            else{

                json.put("status", "0");
            }
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        // One reply is queued for every outcome that reaches here, including a failed JSON read.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns null before any browseHelp request, or the last help_url, which may be empty.
     */
    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Case 3 reads this field, and the title icons are only refreshed when a showMenu request
     * runs.
     */
    public void setHomePage(String url) {
        mHomePage = url;
    }

    /**
     * Entry point for page calls. Each call handles one request and, on most branches, queues one
     * what = 1 reply; UI-facing funcs are posted to mHandler so they run on its thread.
     */
    @JavascriptInterface
    public void deal(String json) {
        // Created before parsing so the async listeners below can capture it and fill it later.
        JSONObject jsonRes = new JSONObject();
        try {
            Log.log(AppConstants.defaultError, "JSApi.deal.req");
            // Malformed JSON throws here. The final catch logs it, and no reply can be sent
            // because the callback id is unknown.
            JSONObject jsonObject = new JSONObject(json);
            jsonRes.put("__msg_type", "call".equals(jsonObject.getString("__msg_type")) ? "callback"
                    : jsonObject.getString("__msg_type"));
            // __callback_id is required. Without it no branch runs and no reply is sent.
            jsonRes.put("__callback_id", jsonObject.getString("__callback_id"));
            // func is compared without regard to case, and the first matching branch wins. A
            // missing func throws to the final catch.
            if ("getNetworkType".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                // Synchronous branch: the helper's string becomes err_msg, and the reply is queued
                // at once.
                jsonParams.put("err_msg", new GetNetWorkType().getNetWorkType());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("getUserInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetUserInfo().getUserInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("get4ANumber".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                // Same helper as getUserInfo, but returns the 4A number string.
                jsonParams.put("err_msg", new GetUserInfo().get4ANumber());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("getbaseappid".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetBaseAppId().getBaseAppId());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getAppInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                // getAppInfo is a helper class whose name starts in lower case; it is created
                // fresh for each request.
                jsonParams.put("err_msg", new getAppInfo().getAppInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getIdCard".equalsIgnoreCase(jsonObject.getString("func"))) {

                // The reply is queued only when GetIDCard calls getIdCard. GetIDCard.clear follows
                // each delivered reply.
                GetIDCard.getInstance(mContext, new GetIDCard.GetIDCardListener() {
                    @Override
                    public void getIdCard(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetIDCard.clear();
                    }
                }).getIdCardInfo();

            } else if ("setWebTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Sends the request itself, not jsonRes. Case 2 rebuilds the reply with dealRes
                // after setting the title.
                mHandler.obtainMessage(2, jsonObject).sendToTarget();

            } else if ("getPhoto".equalsIgnoreCase(jsonObject.getString("func"))) {
                // params and params.source are required; rate defaults to "1".
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                GetPhoto.getInstance(mContext, new GetPhoto.GetPhotoListener() {
                    @Override
                    public void getPhoto(String result, String bitmap) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (Throwable e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        // clear runs after queuing, so the next getPhoto request calls getInstance
                        // again.
                        GetPhoto.clear();
                    }
                }).getPhoto(jsonParams.getString("source"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");

            } else if ("getMultiplePhotos".equalsIgnoreCase(jsonObject.getString("func"))) {

                // params.maxNum is required, and is passed as a string with rate defaulting to
                // "1".
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                GetMultiplePhotos.getInstance(mContext, new GetMultiplePhotos.GetMultiplePhotosListener() {
                    @Override
                    public void getPhoto(JSONObject object) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            // The picker's object is serialized into err_msg as text.
                            jsonParams.put("err_msg", object.toString());
                            jsonRes.put("__params", jsonParams);
                        } catch (Throwable e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetMultiplePhotos.clear();
                    }
                }).getPhotos(jsonParams.getString("maxNum"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");

            } else if ("getPhotoFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                // Same picker as getPhotoFile's local variant, but the chosen file is uploaded and
                // its download address is returned.
                GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
                    @Override
                    public void getPhoto(String result, String localPath) {
                        JSONObject jsonParams = new JSONObject();
                        if(!CommonUtils.isEmpty(localPath)) {
                            // The upload runs on whichever thread delivers this callback.
                            FastdfsFactory fastdfsFactory = FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP);
                            String uploadUrl = fastdfsFactory.uploadFile(localPath);

                            String downloadUrl = "";
                            if(!CommonUtils.isEmpty(uploadUrl)) {
                                downloadUrl = uploadUrl.substring(11);
                                if(!CommonUtils.isEmpty(downloadUrl) && downloadUrl.indexOf("http://") == -1) {
                                    downloadUrl = ApiClient5.getDownloadUrl(uploadUrl);
                                }
                            }

                            try {
                                JSONObject registIdJson = new JSONObject();
                                registIdJson.put("status", "1");
                                registIdJson.put("imagePath", downloadUrl==null ? "" : downloadUrl);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inJustDecodeBounds reads only the image header, so no pixel
                                // buffer is allocated.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(localPath, options);
                                // Keeps the part after the slash of the MIME type, so image/jpeg
                                // becomes jpeg. An undecodable file leaves outMimeType null and
                                // gives an empty string.
                                registIdJson.put("imageType", options.outMimeType == null ? "" : options.outMimeType.substring(options.outMimeType.indexOf("/")+1, options.outMimeType.length()));

                                String paramsContent = registIdJson.toString();
                                paramsContent = paramsContent==null?"":paramsContent;

                                jsonParams.put("err_msg", paramsContent);
                                jsonRes.put("__params", jsonParams);

                            } catch (JSONException e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }

                        } else {
                            // With no local path, the picker's result text is returned as err_msg.
                            try {
                                jsonParams.put("err_msg", result);
                                jsonRes.put("__params", jsonParams);
                            } catch (JSONException e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);
                        GetPhotoFile.clear();
                    }
                }).getPhoto(jsonParams.getString("source"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");
            } else if ("getElectronicSignature".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetElectronicSeal.getInstance(mContext, new GetElectronicSeal.GetElectronicSealListener() {
                    @Override
                    public void getSeal(JSONObject object) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            String image = object.getString("image");
                            // An empty image clears the helper without queuing a reply, so the
                            // page's callback does not fire for that attempt.
                            if (image.equals("")) {
                                GetElectronicSeal.clear();
                            } else {
                                // The whole seal object, including image, is serialized into
                                // err_msg.
                                jsonParams.put("err_msg", object.toString());
                                jsonRes.put("__params", jsonParams);

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                                GetElectronicSeal.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).getElectronicSeal();
            } else if ("recordVideo".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                    @Override
                    public void getVideo(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        // Called after queuing, so a new recording request starts from getInstance
                        // again.
                        GetVideo.clear();
                    }
                }).getVideo();
            } else if ("recordVideo_v2".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject params = jsonObject.getJSONObject("params");
                // pattern must be an integer, or getInt throws before GetVideo starts.
                int pattern = params.getInt("pattern");

                GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                    @Override
                    public void getVideo(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetVideo.clear();
                    }
                }).getVideo(pattern);

            } else if ("getVideoScreenshots".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Only the request is forwarded. Case 10006 reads params.source and builds the
                // reply on a worker thread.
                Message message = Message.obtain();
                message.what = 10006;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("recordSound".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
                    @Override
                    public void getRecord(String result, String url) {
                        // The url argument is ignored on this branch; only result reaches the
                        // page.
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetRecord.clear();
                    }
                }).getRecord();
            } else if ("recordFile".equalsIgnoreCase(jsonObject.getString("func"))) {

                GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
                    @Override
                    public void getRecord(final String result, final String url) {
                        // The upload runs on a new thread, off the thread that delivered the
                        // record callback, and queues the reply from there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonParams = new JSONObject();
                                if(!CommonUtils.isEmpty(url)) {
                                    FastdfsFactory fastdfsFactory = FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP);
                                    String uploadUrl = fastdfsFactory.uploadFile(url);
                                    String downloadUrl = "";
                                    if (!CommonUtils.isEmpty(uploadUrl)) {
                                        // Same 11-character trim and fallback to
                                        // ApiClient5.getDownloadUrl as in getPhotoFile.
                                        downloadUrl = uploadUrl.substring(11);
                                        if (!CommonUtils.isEmpty(downloadUrl) && downloadUrl.indexOf("http://") == -1) {
                                            downloadUrl = ApiClient5.getDownloadUrl(uploadUrl);
                                        }
                                    }

                                    try {
                                        JSONObject registIdJson = new JSONObject();
                                        registIdJson.put("status", "1");
                                        registIdJson.put("recordPath", downloadUrl == null ? "" : downloadUrl);
                                        // fileType is the text after the last dot: a/b.amr gives
                                        // amr, and a name with no dot gives an empty string.
                                        registIdJson.put("fileType", CommonUtils.isEmpty(url) ? "" : url.lastIndexOf(".")==-1 ? "" : url.substring(url.lastIndexOf(".") + 1));

                                        String paramsContent = registIdJson.toString();
                                        paramsContent = paramsContent == null ? "" : paramsContent;

                                        jsonParams.put("err_msg", paramsContent);
                                        jsonRes.put("__params", jsonParams);

                                    } catch (JSONException e) {
                                        Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                    }
                                } else {
                                    // Without a local file, the recorder's result text goes back
                                    // unchanged.
                                    try {
                                        jsonParams.put("err_msg", result);
                                        jsonRes.put("__params", jsonParams);
                                    } catch (JSONException e) {
                                        Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                    }
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                                GetRecord.clear();
                            }
                        }).start();
                    }
                }).getRecord();
            }  else if ("fileUpload".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                // file_path is required. An empty value is answered right away below.
                String filePath = jsonParams.getString("file_path");
                if (TextUtils.isEmpty(filePath)){
                    Message message = Message.obtain();
                    message.what = 1;
                    // This message carries an empty string as obj, not jsonRes, and deal returns
                    // without starting an upload.
                    message.obj = "";
                    mHandler.sendMessage(message);
                    return;
                }
                FileUpload fileUpload = new FileUpload();
                // url defaults to an empty string and type to "2". The reply arrives when
                // onPostFileUpload fires.
                fileUpload.fileUpload(mContext,
                        (jsonParams.has("url") ?jsonParams.getString("url"):""),
                        (jsonParams.has("type") ?jsonParams.getString("type"):"2"),
                        filePath,
                        new FileUpload.OnFileUploadListener() {
                            @Override
                            public void onPostFileUpload(String result){
                                JSONObject jsonParams = new JSONObject();
                                try {
                                    jsonParams.put("err_msg", result);
                                    jsonRes.put("__params", jsonParams);
                                } catch (JSONException e) {
                                    Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                            }
                        });

            } else if ("openScan".equalsIgnoreCase(jsonObject.getString("func"))) {

                // OpenScan.clear runs after each delivered scan result.
                OpenScan.getInstance(mContext, new OpenScan.OpenScanListener() {
                    @Override
                    public void openScan(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        OpenScan.clear();
                    }
                }).openScan();
            } else if ("showMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                // The whole request goes to case 3, which reads params.menus.
                mHandler.obtainMessage(3, jsonObject).sendToTarget();
            } else if ("shareToFriend".equalsIgnoreCase(jsonObject.getString("func"))) {
                // shareToFriend and shareToQuan post the same what 4, so both open the same popup
                // with the same parameters.
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else if ("shareToQuan".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else if ("selectContacts".equalsIgnoreCase(jsonObject.getString("func"))) {

                // SelectContacts.clear runs after each delivered result.
                SelectContacts.getInstance(mContext, new SelectContacts.SelectContactsListener() {
                    @Override
                    public void selectContacts(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        SelectContacts.clear();
                    }
                }).selectContacts();
            } else if ("getAppId".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Synchronous reply: {"status":"1","appid":...} from mAppId. A null mAppId omits
                // the appid key.
                JSONObject jsonParams = new JSONObject();
                JSONObject object = new JSONObject();
                object.put("status", "1");
                object.put("appid", mAppId);
                jsonParams.put("err_msg", object.toString());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("setSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Session and local store calls all take appid from the request's params. A
                // missing appid, key or value becomes an empty string.
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // err_msg is whatever setSessionItem returns, passed through unchanged.
                jsonRes2.put("err_msg", SessionUtil.getInstance().setSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : "",
                        jsonParams.has("value") ? jsonParams.getString("value") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // getSessItem reads with the same appid and key defaults as setSessItem.
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("removeSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // removeSessItem deletes one key under the request's appid.
                jsonRes2.put("err_msg", SessionUtil.getInstance().removeSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("clearSessStore".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // clearSessStore takes only appid and clears that app's whole session store.
                jsonRes2.put("err_msg", SessionUtil.getInstance().clearSessionStore(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessLength".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // Only appid is passed, so the length covers that app's session store rather than
                // a single key.
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionLength(mContext, jsonParams.has("appid") ?
                        jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessAllKeys".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // getSessAllKeys returns every session key stored under the request's appid.
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionAllKeys(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("setLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Local store calls go to LocalFileUtil with the same appid, key and value
                // defaults as the session calls.
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().setLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : "",
                        jsonParams.has("value") ? jsonParams.getString("value") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // getLocalItem reads one value by appid and key from LocalFileUtil.
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("removeLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // removeLocalItem deletes one local key under the request's appid.
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().removeLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("clearLocalStore".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // clearLocalStore takes only appid and clears that app's whole local store.
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().clearLocalStore(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalLength".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // Like getSessLength, only appid is passed to LocalFileUtil.
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalLength(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalAllKeys".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                // getLocalAllKeys returns every local key stored under the request's appid.
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalAllKeys(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("executeSql".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();


                // parameter is optional. When absent, the statement runs with an empty argument
                // list.
                JSONArray arr = null;
                if (jsonParams.has("parameter")) {
                    arr = jsonParams.getJSONArray("parameter");
                }
                List<String> strParm = new ArrayList<String>();

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        // Each element must be a JSON string. A number throws ClassCastException,
                        // which is caught in deal, and no reply is sent.
                        strParm.add((String) arr.get(i));
                    }
                }

                // sql defaults to an empty string, and appid scopes the database that DbUtil uses.
                jsonRes2.put("err_msg", DbUtil.getInstance().execSQL(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("sql") ? jsonParams.getString("sql") : "", strParm));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("executeQuerySql".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();

                JSONArray arr = null;
                if (jsonParams.has("parameter")) {
                    arr = jsonParams.getJSONArray("parameter");
                }
                List<String> strParm = new ArrayList<String>();

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        strParm.add((String) arr.get(i));
                    }
                }
                // Same binding rules as executeSql, but the result comes from DbUtil.query.
                jsonRes2.put("err_msg", DbUtil.getInstance().query(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("sql") ? jsonParams.getString("sql") : "", strParm));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("saveText".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                final String mtext = (jsonParams.has("text") ? jsonParams.getString("text") : "");
                final String mtitle = (jsonParams.has("title") ? jsonParams.getString("title") : "");
                // type defaults to an empty string, like text and title.
                String mtype = (jsonParams.has("type") ? jsonParams.getString("type") : "");


                CollText.getInstance(mContext, new CollText.CollTextListener() {
                    @Override
                    public void collText(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        // CollText.clear runs after each delivered result.
                        CollText.clear();
                    }
                }).collText(mtext, mtitle, mtype);
            } else if ("browseHelp".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Case 7 stores help_url and shows the help icon on whichever title views exist.
                mHandler.obtainMessage(7, jsonObject).sendToTarget();
            } else if ("showTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 5 makes both title views visible.
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("hideTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 6 sets both title views to GONE.
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("editContacts".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                // enterNum is required and is the only value passed to the contacts editor.
                String mphone = jsonParams.getString("enterNum");

                EditContacts.getInstance(mContext, new EditContacts.EditContactsListener() {
                    @Override
                    public void editcontacts(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        OpenScan.clear();
                    }
                }).openEditContacts(mphone);
            } else if ("hideBrowseMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                final String menuValue = (jsonParams.getString("browseMenu"));
                // Only the exact value hide posts what 8. Everything else, including Hide, posts
                // what 9.
                if ("hide".equals(menuValue)) {
                    Message message = Message.obtain();
                    message.what = 8;
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 9;
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);
                }
            } else if ("bluetoothPrint".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                // params.list is read as a string, so a JSON array is passed as its text.
                String printData = jsonParams.getString("list");
                Intent printIntent = new Intent(mContext, PrintActivity.class);
                printIntent.putExtra("printdata", printData);
                mContext.startActivity(printIntent);
                JSONObject jsonParams2 = new JSONObject();
                // Status 1 means only that PrintActivity was started; printing happens afterwards.
                jsonParams2.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams2);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getWifiStatus".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonRes1 = new JSONObject();
                // err_msg is built as a literal JSON string with wifi_status set to on or off.
                if(NetworkHelper.isWifiEnabled2())
                {
                    jsonRes1.put("err_msg", "{\"wifi_status\":\"on\"}");
                }else
                {
                    jsonRes1.put("err_msg", "{\"wifi_status\":\"off\"}");
                }
                jsonRes.put("__params", jsonRes1);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("readNFCCard".equalsIgnoreCase(jsonObject.getString("func"))) {
                // GetNFC.clear runs after each delivered scan.
                GetNFC.getInstance(mContext, new GetNFC.GetNFCListener() {
                    @Override
                    public void getScan(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetNFC.clear();
                    }
                }).getNFCScan();
            } else if ("getNetworkInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetNetWorkInfo().getNetWorkInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("showLoginPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 10 starts AppHelper.newClassIntent in a new task and passes currUrl when
                // mContext is a WebViewActivity.
                message.what = 10;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("pay_alipay".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("params");
                // payInfo must exist, must not be JSON null, and must not be empty; otherwise the
                // else branch replies status 0.
                if (jsonObject2.has("payInfo") && !jsonObject2.isNull("payInfo") && !TextUtils.isEmpty(jsonObject2.getString("payInfo"))) {
                    String info = jsonObject2.getString("payInfo");
                    AliPay.alipay((Activity) mContext, info, new AliPay.GetPayResultListener() {
                        @Override
                        public void getResult(String resultCode, String resultStatus, String memo) {
                            try {
                                JSONObject statusJson = new JSONObject();
                                // Status is "1" whenever the SDK returns. The payment outcome
                                // itself is in result, resultStatus and memo.
                                statusJson.put("status", "1");
                                statusJson.put("result", resultCode);
                                statusJson.put("resultStatus", resultStatus);
                                statusJson.put("memo", memo);

                                JSONObject jsonParams2 = new JSONObject();
                                jsonParams2.put("err_msg", statusJson.toString());
                                jsonRes.put("__params", jsonParams2);
                            } catch (Throwable e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }

                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = jsonRes;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    // The toast and the status 0 reply both happen on this branch.
                    Toast.makeText(mContext, "payInfo is empty", Toast.LENGTH_SHORT).show();
                    JSONObject jsonParams2 = new JSONObject();
                    jsonParams2.put("status", "0");
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("err_msg", jsonParams2.toString());
                    jsonRes.put("__params", jsonRes2);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                }
            } else if ("pay_webchatpay".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                WebchatPay.getInstance(mContext, new WebchatPay.WebchatPayListener() {
                    @Override
                    public void webchatPay(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        // WebchatPay.clear runs after each delivered result.
                        WebchatPay.clear();
                    }
                }).webchatpay(jsonParams);

            } else if ("pay_cmccpay".equalsIgnoreCase(jsonObject.getString("func"))) {
                final JSONObject jsonParams = jsonObject.getJSONObject("params");
                // The dealer is looked up from a fully qualified class name string, so that class
                // must be present for this branch to work.
                PayDealer dealer = PayDealer.getInstance("com.ralreno.core.util.js.cmcc.SXCmccPay");
                dealer.setContext(mContext);
                dealer.setResultListener(new ResultListener() {
                    @Override
                    public void deal(String result) {
                        try {
                            JSONObject jsonRes2 = new JSONObject();
                            jsonRes2.put("err_msg", result);
                            jsonRes.put("__params", jsonRes2);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        // PayDealer.clear follows each delivered result.
                        PayDealer.clear();
                    }
                });
                // jsonParams is the request's params and goes to the dealer unchanged.
                dealer.deal(jsonParams);
            } else if ("startNewWebView".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 12 needs params.url and opens it in a new WebViewActivity.
                message.what = 12;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startMessagePage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 11 opens IMListActivity from the application context.
                message.what = 11;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startSettingPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 13 opens SettingActivity from the application context.
                message.what = 13;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("closePage".equalsIgnoreCase(jsonObject.getString("func"))) {
                ((Activity) mContext).finish();
                // The reply is built and queued after finish() has been requested, so it is
                // delivered while the activity is finishing.
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("returnMainPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                // Every open WebViewActivity is finished through appController, which returns the
                // user to whatever lies beneath them.
                MyApplication.getInstance().appController.finishActivities(WebViewActivity.class);
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("showLogoutMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("params");
                // type is required. custom picks 15, custom_cqyiqi picks 21, and any other value
                // picks the default menu, 14.
                String mtype = jsonObject2.getString("type");

                Message message = Message.obtain();
                if ("custom".equals(mtype)) {
                    message.what = 15;
                    message.obj = jsonObject;
                } else if ("custom_cqyiqi".equals(mtype)) {
                    message.what = 21;
                    message.obj = jsonObject;
                } else {
                    message.what = 14;
                    message.obj = jsonObject;
                }
                mHandler.sendMessage(message);
            } else if ("getUnreadMsg".equalsIgnoreCase(jsonObject.getString("func"))) {
                int unread = MessageManager.getInstance().getUnreadCount();
                JSONObject jsonObject2 = new JSONObject();
                // Built by concatenation: 5 unread messages give {"status":"1","unRead":"5"}, with
                // the count quoted as a string.
                jsonObject2.put("err_msg", "{\"status\":\"1\"," + "\"unRead\":\"" + unread + "\"}");
                jsonRes.put("__params", jsonObject2);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("saveLPhotoFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                // The five cache routes and the three file routes pass only the request's params
                // object on.
                getPhotoFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLVideofile".equalsIgnoreCase(jsonObject.getString("func"))) {
                getVideoFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLRecordFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                getRecordFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLCacheitem".equalsIgnoreCase(jsonObject.getString("func"))) {
                insAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCacheList".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCacheList(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCacheindex".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCacheIdx(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCachedef".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("deleteLCache".equalsIgnoreCase(jsonObject.getString("func"))) {
                delAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("viewIPicFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                // viewPicFile also receives only params and validates index and piclist itself.
                viewPicFile(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("invokeOfflineWebApp".equalsIgnoreCase(jsonObject.getString("func"))) {
                invokeOfflineWebApp(jsonObject.getJSONObject("params"), jsonRes);
            }else if ("videoSurveillance".equalsIgnoreCase(jsonObject.getString("func"))) {
                // All thirteen parameters are read with getString, so any missing key aborts the
                // request before OpenCwtXHVideo starts.
                JSONObject params = jsonObject.getJSONObject("params");
                final String corpNo = params.getString("corpNo");
                final String ip = params.getString("ip");
                final String regPort = params.getString("regPort");
                final String transPort = params.getString("transPort");
                final String account = params.getString("account");
                final String password = params.getString("password");
                final String linkType = params.getString("linkType");
                final String deviceID = params.getString("deviceID");
                final String deviceName = params.getString("deviceName");
                final String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
                final String monitoringOptionUrl = params.getString("monitoringOptionUrl");
                final String monitorHomeUrl = params.getString("monitorHomeUrl");
                final String mobile = params.getString("mobile");

                // The reply is queued when openCwtXHVideo calls back; the mobile value comes first
                // in the call.
                OpenCwtXHVideo.getInstance(mContext, new OpenCwtXHVideo.OpenCwtXHVideoListener() {

					@Override
					public void openCwtXHVideo(String result) {

                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

						OpenCwtXHVideo.clear();

					}
				}).openCwtXHVideo(mobile, corpNo, ip, regPort, transPort, account,
						password, linkType, deviceID, deviceName,
						vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);
            }
            else if ("showLocalVideoOrScreenshot".equalsIgnoreCase(jsonObject.getString("func"))) {
            	// account, type and the three urls are required.
            	JSONObject params = jsonObject.getJSONObject("params");
            	final String account = params.getString("account");
            	final String type = params.getString("type");
                final String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
                final String monitoringOptionUrl = params.getString("monitoringOptionUrl");
                final String monitorHomeUrl = params.getString("monitorHomeUrl");
                
                OpenCwtDisplay.getInstance(mContext, new OpenCwtDisplay.OpenCwtDisplayListener() {
					
					@Override
					public void openCwtDisplay(String result) {
						
                       JSONObject jsonParams = new JSONObject();
                       try {
                           jsonParams.put("err_msg", result);
                           jsonRes.put("__params", jsonParams);
                       } catch (JSONException e) {
                           Log.logError(AppConstants.defaultError, e.getMessage(), e);
                       }
                   
                       Message message = Message.obtain();
                       message.what = 1;
                       message.obj = jsonRes;
                       mHandler.sendMessage(message);

                       // OpenCwtDisplay.clear runs after each delivered result.
                       OpenCwtDisplay.clear();
                   
					}
				}).openCwtDisplay(account, type, vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);
            	
            }else if ("notifyInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
            	JSONObject params = jsonObject.getJSONObject("params");
                JSONObject jsonParams = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
				// params.info is required even when mAppId does not match.
				final String info = params.getString("info");
				// Only the app whose id equals LocFGService.WEBAPPID may post a notification;
				// every other app gets status 0.
				if(LocFGService.WEBAPPID.equals(mAppId))
				{
					// When no LocFGService instance is running, nothing is shown but the reply is
					// still status 1.
					if(LocFGService.instance!=null)
					{
						int curapiVersion = Build.VERSION.SDK_INT;
						if(curapiVersion>16){
							LocFGService.instance.startNotification(info);
						}else{
							LocFGService.instance.startNotification(info);
						}
					}
					jsonRes2.put("status", "1");
					
					
				}else
				{
					jsonRes2.put("status", "0");
				}
				 jsonParams.put("err_msg", jsonRes2.toString());
				 jsonRes.put("__params", jsonParams);
				 Message message = Message.obtain();
	                message.what = 1;
	                message.obj = jsonRes;
	                mHandler.sendMessage(message);
            } else if ("startChatting".equalsIgnoreCase(jsonObject.getString("func"))) {
                // startChattingPage reads params itself and queues its own status 1 reply.
                startChattingPage(jsonObject, jsonRes);

            } else if ("startChangeGestureLockPage".equalsIgnoreCase(jsonObject.getString("func"))) {
	            //跳转到修改密码页面
                Message message = Message.obtain();
                // Case 16 chooses between first setup and change mode from the stored pattern.
                message.what = 16;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startNewWeexView".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                // Case 17 loads the Weex activity by class name with params.url as path.
                message.what = 17;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else if ("queryCalendarEvents".equalsIgnoreCase(jsonObject.getString("func"))) {
                // No request parameters are read. The cast requires an Activity context.
                CalendarEventUtil calendarEventUtil=new CalendarEventUtil((Activity)mContext);
                calendarEventUtil.queryEvents(new ResultListener() {

                    @Override
                    public void deal(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                    }
                });
            } else if ("addCalendarEvent".equalsIgnoreCase(jsonObject.getString("func"))) {
                // The three calendar and credential helpers below each take the whole request and
                // read its params object themselves.
                addCalendarEvent(jsonObject, jsonRes);

            } else if ("deleteCalendarEvents".equalsIgnoreCase(jsonObject.getString("func"))) {
                deleteCalendarEvents(jsonObject, jsonRes);

            } else if ("validateAppCredential".equalsIgnoreCase(jsonObject.getString("func"))) {
                validateAppCredential(jsonObject, jsonRes);

            }else if("clearWebCache".equalsIgnoreCase(jsonObject.getString("func"))){
                //清除webview缓存
                BaseStringUtils.clearWebCache();
                // Status 1 is sent once BaseStringUtils.clearWebCache returns.
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("playMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				// musicList must be a JSON array. It is passed to the dealer as serialized text.
				JSONArray musicList = jsonParams.getJSONArray("musicList");
					// Each myyule branch gets the dealer from a class name string, calls it, then
					// clears it. The status 1 reply does not report the dealer's outcome.
					MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.playMusic(musicList.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                    jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
			}else if ("nextMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				// nextMusic and lastMusic take no parameters.
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.nextMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                    jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
			}else if ("lastMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.lastMusic();
				MyyuleDealer.clear();
                JSONObject jsonParams2 = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("status", "1");
                jsonParams2.put("err_msg", jsonRes2.toString());
                jsonRes.put("__params", jsonParams2);
	            Message message = Message.obtain();
	            message.what = 1;
	            message.obj = jsonRes;
	            mHandler.sendMessage(message);
			}else if ("addPlayList".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				// playList must be a JSON array, passed as text to addPlayList.
				JSONArray playList = jsonParams.getJSONArray("playList");

				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.addPlayList(playList.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("openPlayer".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");

				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				// openPlayer receives the whole params object as text.
				myyuleDealer.openPlayer(jsonParams.toString());
				MyyuleDealer.clear();
				JSONObject jsonParams2 = new JSONObject();
				JSONObject jsonRes2 = new JSONObject();
				jsonRes2.put("status", "1");
				jsonParams2.put("err_msg", jsonRes2.toString());
				jsonRes.put("__params", jsonParams2);
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }else if ("stopMusic".equalsIgnoreCase(jsonObject.getString("func"))) {

				// stopMusic takes no parameters and replies status 1.
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.stopMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("getPlayerStatus".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				// This branch calls startMusic on the dealer and replies status 1.
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.startMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("playVideo".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				// videoUrl is required and is the only value passed to playVideo.
				String videoUrl = jsonParams.getString("videoUrl");
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.playVideo(videoUrl);
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("openMap".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				// openMap receives the raw request string, not params. The reply waits for the
				// location listener set next.
				myyuleDealer.openMap(json);
				// The listener is static on WebViewActivity. A later openMap replaces it, so only
				// the newest request's jsonRes receives the location.
				WebViewActivity.setLocationListener(new LocationJsListener() {
					 	
					@Override
					public void onLocationJsResult(JSONObject object) {
						JSONObject jsonParams2 = new JSONObject();
	                    try {
							jsonParams2.put("err_msg", object.toString());
	                    jsonRes.put("__params", jsonParams2);
	                    } catch (JSONException e) {
	                       Log.logError(AppConstants.defaultError, e.getMessage(), e);
	                    }
	                    
	                    Message message = Message.obtain();
	                    message.what = 1;
	                    message.obj = jsonRes;
	                    mHandler.sendMessage(message);
	                    MyyuleDealer.clear();
					}
				});
			}else if ("openChat".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				// openChat receives params as text and replies status 1 at once.
				myyuleDealer.openChat(jsonParams.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			 }else if ("share".equalsIgnoreCase(jsonObject.getString("func"))) {
					
					MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
					myyuleDealer.setContext(mContext);
					// share receives the whole raw request string, like openMap.
					myyuleDealer.share(json);
					MyyuleDealer.clear();
	                    JSONObject jsonParams2 = new JSONObject();
	                    JSONObject jsonRes2 = new JSONObject();
	                    jsonRes2.put("status", "1");
	                    jsonParams2.put("err_msg", jsonRes2.toString());
	                 jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
			 }else if ("openPhotoAlbum".equalsIgnoreCase(jsonObject.getString("func"))) {
			    JSONObject jsonParams = jsonObject.getJSONObject("params");
			    // maxNum is required and passed as a string.
			    String maxNum = jsonParams.getString("maxNum");
			    MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
			    myyuleDealer.setContext(mContext);
			    myyuleDealer.openPhotoAlbum(maxNum);
			    // Like the location listener, this static listener is replaced by each
			    // openPhotoAlbum request.
			    WebViewActivity.setPhotoListener(new WebViewActivity.PhotoResultListener() {

					@Override
					public void photoResult(JSONObject object) {
			    	   JSONObject jsonParams2 = new JSONObject();
	                   try {
						jsonParams2.put("err_msg", object.toString());
	                   jsonRes.put("__params", jsonParams2);
	                   } catch (JSONException e) {
	                      Log.logError(AppConstants.defaultError, e.getMessage(), e);
	                   }
	                   Message message = Message.obtain();
	                   message.what = 1;
	                   message.obj = jsonRes;
	                   mHandler.sendMessage(message);
	                   MyyuleDealer.clear();
						
					}
				});

			}else if ("toLogin".equalsIgnoreCase(jsonObject.getString("func"))) {
    			
				// This branch queues no reply.
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
	            myyuleDealer.toLogin();
	            MyyuleDealer.clear();
			}else if ("getMyyuleUserInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				 // The dealer's object becomes __params itself. err_msg {"status":"1"} is added to
				 // it, and the dealer's other keys sit beside it.
				 JSONObject jsonParams2 = myyuleDealer.getMyyuleUserInfo();
				 JSONObject jsonRes2 = new JSONObject();
	             jsonRes2.put("status", "1");
	             jsonParams2.put("err_msg", jsonRes2.toString());
	             jsonRes.put("__params", jsonParams2);
	             Message message = Message.obtain();
				 message.what = 1;
				 message.obj = jsonRes;
				 mHandler.sendMessage(message);
				 MyyuleDealer.clear();
				
			}else if ("startScreenshotPage".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				// takeScreenshot is called, and status 1 is replied without waiting for its
				// result.
				mWebView.takeScreenshot();
				//直接告知H5成功
				JSONObject jsonParams = new JSONObject();
                JSONObject jsonRes3 = new JSONObject();
                jsonRes3.put("status", "1");
                jsonParams.put("err_msg", jsonRes3.toString());
                jsonRes.put("__params", jsonParams);
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }else if ("shareToSpecPlat".equalsIgnoreCase(jsonObject.getString("func"))) {
	             ShareToSpecPlat shareToSpecPlat=new ShareToSpecPlat((Activity)mContext);
	             // ShareToSpecPlat fills jsonRes inside share; deal then queues it.
	             shareToSpecPlat.share(jsonObject, jsonRes);
			       Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
	        }else if ("selectAppBar".equalsIgnoreCase(jsonObject.getString("func"))) {
	             SelectAppBar spb=new SelectAppBar((Activity)mContext);
	             // SelectAppBar.deal fills jsonRes; deal queues it right after.
	             spb.deal(jsonObject, jsonRes);
			       Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
	        }else if ("getAppInfoInstalledOnPhone".equalsIgnoreCase(jsonObject.getString("func"))) {
	        	//获取第三方APP应用信息
	        	 boolean isInstalled=false;
	        	 String versionName= "";
	        	 String appid="";
	        	 JSONObject params = null;
	        	 // params and appid are both optional. Without appid the search compares against
	        	 // an empty string and reports not installed.
	        	 if(jsonObject.has("params")){
	        		 params = jsonObject.getJSONObject("params");
	        	 }
	        	 if(params!=null && params.has("appid")){
	        		 appid = params.getString("appid");
	        	 }
	        	 // Flags 0 lists packages without extra data. The match ignores case, so appid
	        	 // com.Example finds com.example.
	        	 List<PackageInfo> pkgInfoList = mContext.getPackageManager().getInstalledPackages(0);
	        	 for(int i=0; i<pkgInfoList.size(); i++){
	        		 if(pkgInfoList.get(i).packageName.equalsIgnoreCase(appid)){
	        			 isInstalled = true;
	        			 versionName = pkgInfoList.get(i).versionName;
	        			 break;
	        		 }
	        	 }
	        	 JSONObject jsonParams2 = new JSONObject();
                 JSONObject jsonRes2 = new JSONObject();
                 // Status is "1" even when the package is absent; isInstalled carries the answer
                 // and versionName stays empty.
                 jsonRes2.put("status", "1");
                 jsonRes2.put("isInstalled", isInstalled);
                 jsonRes2.put("versionName", versionName);
                 jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                 Message message = Message.obtain();
			     message.what = 1;
			     message.obj = jsonRes;
			     mHandler.sendMessage(message);
	        }else if ("wifiPrint".equalsIgnoreCase(jsonObject.getString("func"))) {
	            String url = "";
	            String packagename = "";
	            JSONObject params =  null;
	            if(jsonObject.has("params")) {
	                params = jsonObject.getJSONObject("params");
	                // Both url and appid, used as a package name, are required. Either missing
	                // gives an immediate status 0.
	                if(params.has("url")) {
	                    url = params.getString("url");
	                }
	                if(params.has("appid")) {
	                    packagename = params.getString("appid");
	                }
	            }

	            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(packagename)) {
	                JSONObject jsonParams2 = new JSONObject();
	                JSONObject jsonRes2 = new JSONObject();
	                jsonRes2.put("status", "0");
	                jsonParams2.put("err_msg", jsonRes2.toString());
	                jsonRes.put("__params", jsonParams2);
	                Message message = Message.obtain();
	                message.what = 1;
	                message.obj = jsonRes;
	                mHandler.sendMessage(message);
	            } else {
                    // What 18 shows the progress dialog; the download callback sends 19 to hide
                    // it.
                    mHandler.sendEmptyMessage(18);

	                // The cookie is cached on mWebView.cookie. It is fetched from the X5
	                // CookieManager for this url only while the cache is empty, and later requests
	                // reuse it.
	                if(TextUtils.isEmpty(mWebView.cookie)) {
                        CookieSyncManager.createInstance(mContext).sync();
                        CookieManager cookieManager = CookieManager.getInstance();
                        mWebView.cookie = cookieManager.getCookie(url);
                    }

                    final String packagename1 = packagename;
	                // The file goes to ImageUtils.PRINT_TEMP_DIR. On success, s is the local path
	                // of the downloaded file.
	                new FileTransfer().download(url, ImageUtils.PRINT_TEMP_DIR, mWebView.cookie, new FileTransfer.DownloadListener2() {
	                    @Override
	                    public void onDownloadFinish(boolean b, String s) {
                            try {
                                mHandler.sendEmptyMessage(19);

                                if(b) {
                                    Intent it = new Intent();
                                    // setPackage limits ACTION_VIEW to the named app. NEW_TASK
                                    // lets the intent start from any context.
                                    if (!TextUtils.isEmpty(packagename1)) {
                                        it.setPackage(packagename1);
                                    }
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    it.setAction(Intent.ACTION_VIEW);
                                    it.setDataAndType(BaseStringUtils.getUriForFile(mContext, new File(s)), "*/*");
                                    mContext.startActivity(it);

                                    JSONObject jsonParams2 = new JSONObject();
                                    JSONObject jsonRes2 = new JSONObject();
                                    jsonRes2.put("status", "1");
                                    jsonParams2.put("err_msg", jsonRes2.toString());
                                    jsonRes.put("__params", jsonParams2);

                                } else {
                                    JSONObject jsonParams2 = new JSONObject();
                                    JSONObject jsonRes2 = new JSONObject();
                                    jsonRes2.put("status", "0");
                                    jsonParams2.put("err_msg", jsonRes2.toString());
                                    jsonRes.put("__params", jsonParams2);
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
	                    }
	                });
                }
	        }else if ("openPayView".equalsIgnoreCase(jsonObject.getString("func"))) {
				
			    Message message = Message.obtain();
				// Case 10005 reads the payment fields and shows PaymentPopupWindow.
				message.what = 10005;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			 }else if ("getWlanMac".equalsIgnoreCase(jsonObject.getString("func"))) {
			    JSONObject jsonParams2 = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("status", "1");
                // Status is "1" with the address from CommonUtils.getMacAddress as returned.
                jsonRes2.put("wlanmac", CommonUtils.getMacAddress());
                jsonParams2.put("err_msg", jsonRes2.toString());
                jsonRes.put("__params", jsonParams2);
			    Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }  else if ("getHYToken".equalsIgnoreCase(jsonObject.getString("func"))) {
			     JSONObject params = jsonObject.getJSONObject("params");
			     // As with PayDealer, the token dealer is found by a class name string and cleared
			     // after its result.
			     GetTokenDealer getTokenDealer = GetTokenDealer.getInstance("com.ralreno.core.util.js.cmcc.SXGetHYToken");
			     getTokenDealer.setContext(mContext);
			     getTokenDealer.setResultListener(new ResultListener() {
			         @Override
                     public void deal(String result) {
                        try {
                            JSONObject jsonRes2 = new JSONObject();
                            jsonRes2.put("err_msg", result);
                            jsonRes.put("__params", jsonRes2);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }
                        
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);
                        
                        GetTokenDealer.clear();
                     }
			     });
			     // The request's params object is passed to the dealer unchanged.
			     getTokenDealer.deal(params);
			 } else if ("openApp".equalsIgnoreCase(jsonObject.getString("func"))) {

                 Message message = Message.obtain();
                 // Case 20 needs params.url and replies status 0 or 1 depending on whether an
                 // activity could be started.
                 message.what = 20;
                 message.obj = jsonObject;
                 mHandler.sendMessage(message);
             } else if ("closeApp".equalsIgnoreCase(jsonObject.getString("func"))) {

                Message message = Message.obtain();
                // Case 10007 calls AppHelper.exitApp and sends no reply.
                message.what = 10007;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("getScreenshotInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                 // imagePath and loadPath come from the image_path preferences, which this branch
                 // clears after reading.
                 SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("image_path", Context.MODE_PRIVATE);//数据持久化
                 SharedPreferences.Editor editor = sharedPreferences.edit();
                 String imagePath = sharedPreferences.getString("imagePath","");
                 String url1 = sharedPreferences.getString("loadPath","");
                 JSONObject jsonParams2 = new JSONObject();
                 JSONObject jsonRes2 = new JSONObject();
                 // With no saved image the reply is status 0 with an empty image. The system
                 // fields are still filled.
                 if(TextUtils.isEmpty(imagePath)){
                     jsonRes2.put("status", "0");
                     jsonRes2.put("image", imagePath);
                 }else{
                     jsonRes2.put("status", "1");
                     Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                     //二进制转字符串
                     ByteArrayOutputStream baos = new ByteArrayOutputStream();
                     // The image is re-encoded as PNG at quality 100 and Base64 encoded on one
                     // line.
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                     byte[] bytes = baos.toByteArray();
                     String imageBase64 = new String(Base64.encode(bytes, Base64.NO_WRAP));
                     jsonRes2.put("image",imageBase64);
                 }
                 jsonRes2.put("system", "android");
                 jsonRes2.put("version", Build.VERSION.SDK_INT+"");
                 jsonRes2.put("device", Build.MODEL);
                 jsonRes2.put("url",url1);//本地链接地址
                 jsonRes2.put("IP", CommonUtils.getLocalIpAddress());//获取IP地址
                 jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                 // Clearing happens after the reply is built, so only the first request after a
                 // screenshot sees it.
                 editor.clear();//清楚数据
                 editor.commit();
			     Message message = Message.obtain();
				 message.what = 1;
				 message.obj = jsonRes;
				 mHandler.sendMessage(message);
             } else {
                // Any func not matched above goes to the factory. A handler it returns is
                // responsible for its own reply.
                BaseJSHandler handler = JSHandlerFactory.create(mWebView, jsonObject, jsonRes);
                if(handler != null) {
                    handler.init(mWebView, jsonObject, jsonRes);
                    handler.deal();

                } else {
                    // No handler means err_msg {"status":"0","desc":"not support"}.
                    JSONObject js = new JSONObject();
                    js.put("status", "0");
                    js.put("desc", "not support");
                    JSONObject jres = new JSONObject();
                    jres.put("err_msg", js.toString());
                    jsonRes.put("__params", jres);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                }
			}

        } catch (Exception e) {
            // Exceptions from any branch end here and are only logged. A reply queued before the
            // throw is still delivered.
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        }

    }

    /**
     * Returns the value from setHomePage or case 3, or null before either has run.
     */
    public String getHomePage() {
        return mHomePage;
    }

    /**
     * Runs each queued message on the Looper of the thread that built JSApi. what 1 delivers a
     * finished reply; the other codes do view or session work and then build and deliver a reply
     * themselves.
     */
    public class UIHandler extends Handler {
        /**
         * A Handler created with no arguments uses the current thread's Looper and throws when
         * that thread has none. Only the outer class can call this private constructor.
         */
        private UIHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // A fresh reply and params object are built per message. Cases other than 1 fill them
            // through dealRes or dealResBank.
            JSONObject jsonRes = new JSONObject();
            JSONObject params = new JSONObject();
            // For cases 18 and 19 obj is null, so jsonReq is null and those cases do not read it.
            JSONObject jsonReq = (JSONObject) msg.obj;
            switch (msg.what) {
                case 1:
                    // obj here is the finished reply from deal or a helper, not the request.
                    JSONObject jsonRes_ = (JSONObject) msg.obj;
                    Log.debug(AppConstants.defaultError,
                            "JSApi.deal.res:" + jsonRes_);
                    // The reply JSON is inlined into a javascript: URL. JSONObject.toString
                    // escapes quotes inside the values.
                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                            + jsonRes_.toString() + ");");
                    break;
                case 2:
                    // setTitle
                    try {

                        // params.title is required. Without it, no title changes and no reply is
                        // sent.
                        JSONObject param = jsonReq.getJSONObject("params");
                        String title = param.getString("title");
                        if (mTitleView != null) {
                            mTitleView.setTitle(title);
                        }

                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setYxTitleCenterTxt(title);
                        }

                        // dealRes copies the callback id and the converted message type from the
                        // request, so the page can match this reply.
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // addMenu
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (param != null) {
                            // Exactly one menu sets mHomePage to its url. Zero or several menus
                            // leave the current value unchanged.
                            JSONArray menus = param.getJSONArray("menus");
                            if (menus.length() == 1) {
                                JSONObject menu = menus.getJSONObject(0);
                                mHomePage = menu.getString("url");
                            }

                        }

                        // A non-empty mHomePage shows the home icon; otherwise the scan icon is
                        // shown, on whichever title views exist.
                        if (mTitleView != null) {
                            //如果增加了返回主页
                            if (!TextUtils.isEmpty(mHomePage)) {
                                mTitleView.setRightImg(R.drawable.btn_back_home);
                            } else {
                                mTitleView.setRightImg(R.drawable.ic_scan);
                            }
                        }

                        if (mCustomWebTitleView != null) {
                            if (!TextUtils.isEmpty(mHomePage)) {
                                mCustomWebTitleView.setRightViewOfRightLL(R.drawable.btn_back_home);
                            } else {
                                mCustomWebTitleView.setRightViewOfRightLL(R.drawable.ic_scan);
                            }
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // shareWithPopWindow
                    try {
                        // getJSONObject throws instead of returning null, so a missing params
                        // reaches the catch below and replies status 0.
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (param != null) {
                            shareWithPopWindow(param.getString("title"),
                                    param.getString("desc"),
                                    param.getString("source"),
                                    param.getString("link"),
                                    param.getString("img_url"));
                            dealRes(jsonRes, params, jsonReq, "1");
                        } else {
                            dealRes(jsonRes, params, jsonReq, "0");
                        }
                    } catch (Throwable e) {
                        Log.exception(e);
                        try {
                            dealRes(jsonRes, params, jsonReq, "0");
                        } catch (JSONException e1) {
                            Log.exception(e1);
                        }
                    }
                    Log.debug(AppConstants.defaultError,
                            "JSApi.deal.res:" + jsonRes);
                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                            + jsonRes.toString() + ");");
                    break;
                case 5:
                    // showTitle
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        // Title, with a capital T, must be present even though its value is not
                        // used. Without it, the view stays unchanged and no reply is sent.
                        String title = param.getString("Title");
                        if (mTitleView != null) {
                            mTitleView.setVisibility(View.VISIBLE);
                        }
                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setVisibility(View.VISIBLE);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // hideTitle
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        // Same Title requirement as case 5.
                        String title = param.getString("Title");
                        if (mTitleView != null) {
                            mTitleView.setVisibility(View.GONE);
                        }
                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setVisibility(View.GONE);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    // show_help_url
                    try {

                        JSONObject param = jsonReq.getJSONObject("params");
                        // help_url is required. An empty value is stored but shows no icon, and
                        // the reply is still status 1.
                        helpUrl = param.getString("help_url");
                        if (!TextUtils.isEmpty(helpUrl)) {
                            if (mTitleView != null) {
                                mTitleView.setRight2Img(R.drawable.helpw);
                            }

                            if (mCustomWebTitleView != null) {
                                mCustomWebTitleView.setCenterViewOfRightLL(R.drawable.helpw);
                            }
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // hide_share_title
                    hidesharetitle = true;
                    if (mTitleView != null) {
                        mTitleView.setRightImgVisible(false);
                    }
                    if (mCustomWebTitleView != null && !rightAlwaysShown) {
                        mCustomWebTitleView.setRightViewOfRightLLVisible(false);
                    }
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        String javascript="javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");";
                        // This case delivers its reply with evaluateJavascript, while the other
                        // cases use loadUrl.
                        mWebView.evaluateJavascript(javascript,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // show_share_title
                    hidesharetitle = false;
                    if (mTitleView != null) {
                        mTitleView.setRightImgVisible(true);
                    }
                    if (mCustomWebTitleView != null && !rightAlwaysShown) {
                        mCustomWebTitleView.setRightViewOfRightLLVisible(true);
                    }
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    // The intent is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = AppHelper.newClassIntent(MyApplication.getInstance());
                    if (mContext instanceof WebViewActivity) {
                        // currUrl is passed only from a WebViewActivity, taken from the web view's
                        // lastFinishedUrl.
                        intent.putExtra("currUrl", mWebView.lastFinishedUrl);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // open the message list
                    intent = new Intent(MyApplication.getInstance(), IMListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("needBack", true);
                    MyApplication.getInstance().startActivity(intent);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    // open the url in a new WebViewActivity
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        // A missing, null or empty url shows a toast but still replies status 1.
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent webView = new Intent(mContext,
                                    WebViewActivity.class);
                            // hideTitle is copied only when it is present and non-empty.
                            if(param.has("hideTitle")
                                    && !TextUtils.isEmpty(param.getString("hideTitle"))){
                                webView.putExtra("hideTitle",param.getString("hideTitle"));
                            }
                            webView.putExtra("url", param.getString("url"));
                            mContext.startActivity(webView);
                            // clearHistory runs on the current web view 1000 ms later, after the
                            // new activity has started.
                            mWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.clearHistory();
                                }
                            }, 1000);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 13:
                    // SHOW_SETTING_PAGE
                    Log.debug("SHOW_SETTING_PAGE", "get in");
                    // Same pattern as case 11, with SettingActivity in place of IMListActivity.
                    Intent intent13 = new Intent(MyApplication.getInstance(), SettingActivity.class);
                    intent13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent13.putExtra("needBack", true);
                    MyApplication.getInstance().startActivity(intent13);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 14:
                    // topActivity is refreshed first because the dialogs are built on it, and
                    // cases 10001 to 10003 use it later.
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 15:
                    // Shows only the exit-and-logout confirmation from initAndShowCustomDialog.
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowCustomDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    // open the lock pattern page, in change mode when a pattern is already stored
                    MyApplication.getInstance();
                    // The stored pattern is read from the key <bindPhoneKey>:LockPattern in the
                    // app's preferences.
                    SharedPreferences sps = MyApplication.instance.prefHelper.prefs;
                    String phone = LocalPrefs.getBindPhoneKey() + ":LockPattern";
                    String gradle = sps.getString(phone, "");
                    // The branch is chosen from the Md5Util.digest result. An empty digest opens
                    // the page without isChange, and any other value opens it with isChange set.
                    String md5 = Md5Util.digest(gradle);
                    if (TextUtils.isEmpty(md5)) {
                        Intent intent16 = new Intent(MyApplication.getInstance(), LockPatternActivity.class);
                        intent16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent16);
                        try {
                            dealRes(jsonRes, params, jsonReq, "1");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent16 = new Intent(MyApplication.getInstance(), LockPatternActivity.class);
                        intent16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent16.putExtra("isChange", true);
                        MyApplication.getInstance().startActivity(intent16);
                        try {
                            dealRes(jsonRes, params, jsonReq, "1");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 17:
                    try {
                        // open the url in WeexViewActivity
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String url = param.getString("url");
                            // Loaded by class name, so a missing class throws
                            // ClassNotFoundException, which the catch below logs, and no reply is
                            // sent.
                            Intent weexWebView = new Intent(mContext, Class.forName("com.ralreno.oncon.weex.WeexViewActivity"));
                            weexWebView.putExtra("path", url);
                            mContext.startActivity(weexWebView);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 18:
                    showProgressDialog(R.string.wait, true);
                    break;
                case 19:
                    hideProgressDialog();
                    break;

                case 20:
                    // open the url with an external app
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        // A missing, null or empty url replies status 0 after a toast.
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                            dealRes(jsonRes, params, jsonReq, "0");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } else {
                            String url = param.getString("url");
                            // ACTION_VIEW with the parsed URL lets the system choose an app by
                            // scheme.
                            Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // isInstall only checks for a default-category handler. Both branches
                            // still call startActivity.
                            if (isInstall(uri)) {
                                mContext.startActivity(uri);
                                dealRes(jsonRes, params, jsonReq, "1");
                                Log.debug(AppConstants.defaultError,
                                        "JSApi.deal.res:" + jsonRes);
                                mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                        + jsonRes.toString() + ");");
                            } else {
                                // When the intent cannot be started, the toast and status 0 reply
                                // replace the success reply.
                                try {
                                    mContext.startActivity(uri);
                                    dealRes(jsonRes, params, jsonReq, "1");
                                    Log.debug(AppConstants.defaultError,
                                            "JSApi.deal.res:" + jsonRes);
                                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                            + jsonRes.toString() + ");");
                                } catch (Throwable t) {
                                    Toast.makeText(mContext, "没有对应的应用", Toast.LENGTH_SHORT).show();
                                    Log.exception(t);
                                    dealRes(jsonRes, params, jsonReq, "0");
                                    Log.debug(AppConstants.defaultError,
                                            "JSApi.deal.res:" + jsonRes);
                                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                            + jsonRes.toString() + ");");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 21:
                    // Refreshes topActivity, then shows the two-item cqyiqi menu.
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowCustomCqyiqiDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 10001:
                    // log out in the background, then start the intent of AppHelper.newClassIntent
                    try {
                        // The progress dialog is shown on topActivity before the background thread
                        // starts.
                        AppHelper.showProgressDialog2(topActivity, R.string.exiting);
                        BaseStringUtils.reset();
                        // The logout steps run on a new thread. The finally block always hides the
                        // dialog and starts AppHelper.newClassIntent, even when a step fails.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.stopAllServices();
                                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
                                    // Resets the personal contact sync time to "0" before the
                                    // accounts are cleared.
                                    editor.putString("sync_personalcontact_lasttime", "0");
                                    editor.commit();
                                    AppHelper.updateImPresence(true);
                                    AppHelper.cancelNotifications();
                                    AppHelper.stopBackgroundThread();
                                    AccountData.getInstance().clearCurrAcc();
                                    // Both the current and the last account are cleared, unlike in
                                    // case 10002.
                                    AccountData.getInstance().clearLastAcc();
                                    ServiceManager.stopAll();
                                    AppConstants.sessionState = "";
                                    if (ChatManager.isInitialized()) {
                                        ChatManager.getInstance().onDestroy();
                                    }
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).removeWeiboAuthors();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).removeWeiboAuthors();
                                    }
                                    // The logged-in flag is cleared last in the try block, after
                                    // the services and chat state have been stopped.
                                    MyApplication.instance.prefHelper.setLogined(Boolean.valueOf(false));
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    // The new task flag is required because the intent starts from
                                    // the application context.
                                    Intent homeIntent = AppHelper.newClassIntent(MyApplication.instance);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.instance.startActivity(homeIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10002:
                    // clean up in the background, then broadcast the app exit
                    try {
                        // Exit without logout: services, notifications and the database are
                        // closed, and the current account is cleared.
                        if (topActivity instanceof BaseActivity) {
                            ((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        } else if (topActivity instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        }
                        BaseStringUtils.reset();
                        // Converts arg1 back to the checkbox state set in initAndShowDialog.
                        boolean isChecked = msg.arg1 == 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.stopAllServices();
                                    // The checkbox value decides the IM presence update made on
                                    // exit.
                                    AppHelper.updateImPresence(isChecked);
                                    AppHelper.cancelNotifications();
                                    AppHelper.stopBackgroundThread();
                                    AppHelper.closeDatabase();
                                    AppConstants.sessionState = "";
                                    AccountData.getInstance().clearCurrAcc();
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    // The local broadcast com.exit.app is sent from the finally
                                    // block, so it fires even when a step fails.
                                    Intent exitIntent = StringBuildUtils.newActionIntent("com.exit.app");
                                    AppHelper.sendLocalBroadcast(MyApplication.instance, exitIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10003:
                    // log out in the background, then broadcast the app exit
                    try {
                        if (topActivity instanceof BaseActivity) {
                            ((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        } else if (topActivity instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        }
                        // Same logout steps as 10001, but it ends with the exit broadcast instead
                        // of reopening the login flow.
                        BaseStringUtils.reset();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.stopAllServices();
                                    SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
                                    editor.putString("sync_personalcontact_lasttime", "0");
                                    editor.commit();
                                    AppHelper.updateImPresence(true);
                                    AppHelper.cancelNotifications();
                                    AppHelper.stopBackgroundThread();
                                    AccountData.getInstance().clearCurrAcc();
                                    AccountData.getInstance().clearLastAcc();
                                    ServiceManager.stopAll();
                                    AppConstants.sessionState = "";
                                    if (ChatManager.isInitialized()) {
                                        ChatManager.getInstance().onDestroy();
                                    }
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).removeWeiboAuthors();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).removeWeiboAuthors();
                                    }
                                    MyApplication.instance.prefHelper.setLogined(Boolean.valueOf(false));
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    Intent exitIntent = StringBuildUtils.newActionIntent("com.exit.app");
                                    AppHelper.sendLocalBroadcast(MyApplication.instance, exitIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10005:
                    try {
                        // Requires an Activity context, for runOnUiThread and for the topLayout
                        // anchor.
                        Activity activity = (Activity) mContext;
                        JSONObject param = jsonReq.getJSONObject("params");

                        String opType;
                        String payAmount;
                        String payInfo;
                        String payeeName;
                        String payeeID;
                        String payType;
                        String appId;
                        String appParam;


                        // Every field is optional and defaults to an empty string, except payType,
                        // which defaults to "1".
                        if (param.has("payAmount")) {
                            payAmount = param.getString("payAmount");
                        } else {
                            payAmount = "";
                        }

                        if (param.has("payInfo")) {
                            payInfo = param.getString("payInfo");
                        } else {
                            payInfo = "";
                        }

                        if (param.has("payeeName")) {
                            payeeName = param.getString("payeeName");
                        } else {
                            payeeName = "";
                        }
                        if (param.has("payeeID")) {
                            payeeID = param.getString("payeeID");
                        } else {
                            payeeID = "";
                        }
                        if (param.has("opType")) {
                            opType = param.getString("opType");
                        } else {
                            opType = "";
                        }
                        if (param.has("payType")) {
                            payType = param.getString("payType");
                        } else {
                            payType = "1";
                        }
                        if (param.has("appId")) {
                            appId = param.getString("appId");
                        } else {
                            appId = "";
                        }
                        if (param.has("appParam")) {
                            appParam = param.getString("appParam");
                        } else {
                            appParam = "";
                        }

                        // opType "0" first queries pay info on a background thread. Any other
                        // value shows the payment window at once with no data.
                        if ("0".equals(opType)) {
                            mHandler.sendEmptyMessage(18);
                            // query in the background, then show the payment window on the UI thread
                            new Thread() {
                                @Override
                                public void run() {
                                    // The query runs off the UI thread. Its result is handed back
                                    // through runOnUiThread.
                                    ApiResult aResult = new ApiClient(mContext).queryPayInfo(opType, payType);
                                    // Only code "0" counts as success; any other code replies
                                    // status 0.
                                    if ("0".equals(aResult.code)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    ArrayList payResult = (ArrayList) aResult.getData();
                                                    // A non-empty data list opens the payment window. An
                                                    // empty list replies status 0 without showing it.
                                                    if (payResult != null && payResult.size() > 0) {
                                                        PaymentPopupWindow payWin = new PaymentPopupWindow(mContext,
                                                                new PaymentPopupWindow.PayCallback() {
                                                            @Override
                                                            public void onFinishPayCallBack(JsonObject json) {
                                                                try {
                                                                    String status = json.getStringValue("status");
                                                                    // resData is converted to text by BaseJsonArray and
                                                                    // parsed into an org.json object before dealResBank
                                                                    // wraps it.
                                                                    if (null != json.getObjectValue("resData")) {
                                                                        String payRespInfo = BaseJsonArray.toJSONString(json.getObjectValue("resData"));
                                                                        JSONObject payResData = new JSONObject(payRespInfo);
                                                                        dealResBank(jsonRes, params, jsonReq, status, payResData, appId, appParam, null);
                                                                        Message message = Message.obtain();
                                                                        message.what = 1;
                                                                        message.obj = jsonRes;
                                                                        mHandler.sendMessage(message);
                                                                    } else {
                                                                        dealResBank(jsonRes, params, jsonReq, status, null, appId, appParam, null);
                                                                        Message message = Message.obtain();
                                                                        message.what = 1;
                                                                        message.obj = jsonRes;
                                                                        mHandler.sendMessage(message);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        payWin.setPayInfo(payAmount, payInfo, payeeName, payeeID, opType, payType, aResult.getData(), appId, appParam);
                                                        // The window is shown only when not already showing,
                                                        // at the bottom centre of topLayout.
                                                        if (!payWin.isShowing()) {
                                                            payWin.showAtLocation((View) activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                        }
                                                    } else {
                                                        dealResBank(jsonRes, params, jsonReq, "0", null, appId, appParam, null);
                                                        Message message = Message.obtain();
                                                        message.what = 1;
                                                        message.obj = jsonRes;
                                                        mHandler.sendMessage(message);
                                                    }
                                                } catch (Throwable e) {
                                                }
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    dealResBank(jsonRes, params, jsonReq, "0", null, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }.start();
                        } else {
                            // Without a query, the window receives null as its data argument; the
                            // other fields are passed the same way.
                            PaymentPopupWindow payWin = new PaymentPopupWindow(mContext,
                                    new PaymentPopupWindow.PayCallback() {

                                        @Override
                                        public void onFinishPayCallBack(JsonObject json) {
                                            String status = null;
                                            try {
                                                status = json.getStringValue("status");
                                                // The callback is the same as in the queried path:
                                                // the window's status, and resData when present, go
                                                // into err_msg.
                                                if (null != json.getObjectValue("resData")) {
                                                    String payRespInfo = BaseJsonArray.toJSONString(json.getObjectValue("resData"));//获取返回的支付结果
                                                    JSONObject payResData = new JSONObject(payRespInfo);
                                                    dealResBank(jsonRes, params, jsonReq, status, payResData, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } else {
                                                    dealResBank(jsonRes, params, jsonReq, status, null, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                            payWin.setPayInfo(payAmount, payInfo,payeeName, payeeID, opType, payType, null, appId, appParam);
                            if (!payWin.isShowing()) {
                                payWin.showAtLocation((View) activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 10006://获取视频截图（只能获取本地视频）
                    try {
                        // params.source is required, and the whole case is wrapped in a catch that
                        // swallows any failure.
                        String source = jsonReq.getJSONObject("params").getString("source");
                        GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                            @Override
                            public void getVideo(final String videoFile) {
                                // The progress dialog shows when the video arrives, and the
                                // snapshots are taken on a new thread.
                                mHandler.sendEmptyMessage(18);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // An empty path only hides the progress dialog, and no
                                        // reply is sent.
                                        if (!TextUtils.equals("", videoFile)) {
                                            JSONArray imgs = null;
                                            imgs = new JSONArray();
                                            // The second offsets come from the MINI_KIND and
                                            // MICRO_KIND constants, whose int values are used as
                                            // seconds.
                                            JSONObject img1 = getVideoSnap(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
                                            imgs.put(img1);
                                            JSONObject img2 = getVideoSnap(videoFile, MediaStore.Images.Thumbnails.MICRO_KIND);
                                            imgs.put(img2);
                                            try {
                                                mHandler.sendEmptyMessage(19);
                                                // screenshots is added to params directly and also
                                                // inside err_msg by dealResBank, so the page can
                                                // read it from either place.
                                                params.put("screenshots", imgs);

                                                dealResBank(jsonRes, params, jsonReq, "1", null, "", "", imgs);
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                message.obj = jsonRes;
                                                mHandler.sendMessage(message);
                                            } catch (Throwable e) {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    dealRes(jsonRes, params, jsonReq, "0");
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        } else {
                                            mHandler.sendEmptyMessage(19);
                                        }
                                        // GetVideo.clear runs on the worker thread after either
                                        // outcome.
                                        GetVideo.clear();

                                    }
                                }.start();

                            }
                        }).getVideoLocal(source, "getVideoScreenshots");
                    } catch (Throwable e) {
                    }
                    break;
                case 10007:
                    // The exit works on the current top activity, not on mContext.
                    AppHelper.exitApp(MyApplication.getInstance().appController.getTopActivity(), false);
                    break;
            }
            // Handler's own handleMessage does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }

    /**
     * Returns a boxed copy of hidesharetitle, which is false until a hideBrowseMenu request sets
     * it.
     */
    public Boolean getHideShareTitle() {
        return hidesharetitle;
    }

    /**
     * A second bridge method that shows one image and returns no JSON reply.
     */
    @JavascriptInterface
    public void openImage(String imagePath) {
        Intent intent = new Intent();
        // The path goes to Fc_ImageBatchShowActivity as the webImage extra, unlike viewPicFile's
        // photo_list.
        intent.putExtra("webImage",imagePath);
        intent.setClass(mContext, Fc_ImageBatchShowActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Returns the custom title view, or null when none has been set.
     */
    public CustomWebTitleView getmCustomWebTitleView() {
        return mCustomWebTitleView;
    }

    /**
     * Setting null stops the handler cases from updating the custom title, since each one checks
     * for null.
     */
    public void setmCustomWebTitleView(CustomWebTitleView mCustomWebTitleView) {
        this.mCustomWebTitleView = mCustomWebTitleView;
    }

    public TitleView getmTitleView() {
        return mTitleView;
    }

    /**
     * Setting null stops the handler cases from updating this title view, in the same way as the
     * custom one.
     */
    public void setmTitleView(TitleView mTitleView) {
        this.mTitleView = mTitleView;
    }
}
