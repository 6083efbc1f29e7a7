package com.ralreno.core.util.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfirmDialog;
import unnamed.AppConstants;

/**
 * js和java通讯类
 */
public class JSApi {
    /**
     * H5接口请求方式字段
     */
    public static final String PARAMS_CALLBACK_ID = "__callback_id";// 请求/回调ID
    public static final String PARAMS_MESSAGE_TYPE = "__msg_type";// 事件类型
    public static final String PARAMS_PARAMS = "__params";// 参数
    public static final String PARAMS_FUNC = "func";// 功能
    // response
    public static final String PARAMS_ERR_MSG = "err_msg";

    // 消息类型：callback 或 call
    public static final String VAL_CALLBACK = "callback";
    /**
     * A message type is either call or callback. Any other value matches neither constant.
     */
    public static final String VAL_CALL = "call";

    /**
     * H5接口功能权限列表
     */

    public static final String FUNC_GET_PHOTO2 = "getPhoto2";// 获取相册或相机的图片
    /**
     * Pages use the string values, not the constant names. Some names do not match their values,
     * for example saveLPhotoFile and stopMusic, so search by value. Changing a value breaks every
     * page that sends the old one.
     */
    public static final String FUNC_GET_PHOTO = "getPhoto";// 获取相册或相机的图片
    public static final String FUNC_GET_RECORD = "recordSound";// 录音
    public static final String FUNC_GET_RECORD_FILE = "recordFile";// 录音返回文件路径
    public static final String FUNC_GET_VIDEO = "recordVideo";// 录制视频
    public static final String FUNC_EXECUTE_EDITCONTACTS = "editContacts";
    public static final String FUNC_EXECUTE_BROWSERHELP = "browseHelp";
    public static final String FUNC_EXECUTE_HIDETITLE = "hideTitle";
    public static final String FUNC_EXECUTE_SHOWTITLE = "showTitle";
    public static final String HIDE_BROESEMENU = "hideBrowseMenu";
    public static final String FUNC_GET_UNREAD_MSG = "getUnreadMsg";// 获取未读消息数
    public static final String FUNC_GET_CURRENT_POSITION = "getCurrentPosition";// 定位
    public static final String FUNC_GET_PHOTO_FILE = "getPhotoFile";// 获取相册或相机的图片(返回路径)
    public static final String FUNC_GET_MULTIPLE_PHOTOS = "getMultiplePhotos";// 获取相册或相机的图片(多选)
    public static final String FUNC_GET_USER_INFO = "getUserInfo";// 获取用户信息

    public static final String FUNC_CHANGE_ACCOUNT = "changeAccount";
    public static final String FUNC_CLOSE_APP = "closeApp";
    public static final String FUNC_CLOSE_PAGE = "closePage";
    public static final String FUNC_COLL_TEXT = "saveText";
    public static final String FUNC_GETURLWITHAPPACTIVITED = "getUrlWithAppActivated";
    public static final String READNFCCARD = "readNFCCard";

    // 日历事项
    public static final String FUNC_CALENDAR_EVENT_ADD = "addCalendarEvent";
    public static final String FUNC_CALENDAR_EVENT_DELETE = "deleteCalendarEvents";
    public static final String FUNC_CALENDAR_EVENT_QUERY = "queryCalendarEvents";

    public static final String FUNC_SHOW_REG_PAGE = "showLoginPage";// 显示登录页
    public static final String FUNC_SELECT_APP_BAR = "selectAppBar";// 根据appid显示相应的聊天会话
    public static final String FUNC_SHOW_LOGOUT_MENU = "showLogoutMenu";// 显示注销页
    public static final String FUNC_SELECT_CONTACTS = "selectContacts";// 选择手机通讯录
    public static final String FUNC_STARTMERGEPDF = "startMergePdf";//  加密录音文件和合并PDF文件

    public static final String FUNC_GET_VIDEO_FILE_LOCAL = "saveLVideofile";
    public static final String FUNC_GET_PHOTO_FILE_LOCAL = "saveLPhotoFile";
    public static final String FUNC_GET_RECORD_FILE_LOCAL = "saveLRecordFile";
    public static final String FUNC_DEL_APP_FORM_CACHE = "deleteLCache";// 清除缓存
    public static final String FUNC_INS_APP_FORM_CACHE = "saveLCacheitem";// 缓存到本地
    /**
     * The cache functions differ only in their value strings (deleteLCache, saveLCacheitem,
     * selectLCachedef, selectLCacheList, selectLCacheindex). Keep each value distinct so one
     * request is never taken for another.
     */
    public static final String FUNC_QRY_APP_FORM_CACHE = "selectLCachedef";// 查询缓存本地
    public static final String FUNC_QRY_APP_FORM_CACHE_LIST = "selectLCacheList";// 查询缓存本地所有缓存列表
    public static final String FUNC_QRY_APP_FORM_CACHE_IDX = "selectLCacheindex";// 查询缓存本地
    public static final String FUNC_WRITECARDCMOS = "writeCardCMOS";
    public static final String FUNC_READCARDCMOS = "readCardCMOS";
    public static final String FUNC_GETSRIDCARD = "getSRIDCard";
    public static final String FUNC_GETSCREENSHOTINFO = "getScreenshotInfo";
    public static final String FUNC_GETKAERIDCARD = "getKAERIDCard";// 获取二代证阅读器证件信息
    public static final String FUNC_GET_VIDEO_V2 = "recordVideo_v2";// 获取视频
    public static final String FUNC_GET_PHOTO_OR_VIDEO = "getPhotosOrVideo";// 照片和视频同时获取
    public static final String FUNC_OPEN_PAY_VIEW = "openPayView";// 打开支付view。
    public static final String FUNC_PREVIEW_IMAGE_OR_VIDEO = "previewImageOrVideo";// 图片和视频预览
    public static final String FUNC_JUMP_CALL_SHOW = "jumpCallShow";

    public static final String FUNC_EXECUTE_QUERY_SQL = "executeQuerySql";// 执行查询的sql

    public static final String FUNC_EXECUTE_SQL = "executeSql";// 执行SQL

    /**
     * Session and local store functions come in pairs whose values differ only by the Sess or
     * Local part. Keep new pairs in the same pattern so they stay distinct.
     */
    public static final String FUNC_SET_SESSION_ITEM = "setSessItem";
    public static final String FUNC_SET_LOCAL_ITEM = "setLocalItem";
    public static final String FUNC_REMOVE_SESSION_ITEM = "removeSessItem";
    public static final String FUNC_REMOVE_LOCAL_ITEM = "removeLocalItem";
    public static final String FUNC_CLEAR_WEB_CACHE = "clearWebCache";// 清除web的缓存

    public static final String FUNC_CWT_XHVIDEO = "videoSurveillance";

    public static final String FUNC_CWT_DISPLAY = "showLocalVideoOrScreenshot";

    public static final String FUNC_THIRD_PLUGIN_WO = "thirdPluginWO";

    public static final String FUNC_THIRD_PLUGIN_AUTH = "thirdPluginAuth";

    public static final String FUNC_THIRD_PLUGIN_BLUETOOTH_SIMCARD_OP = "thirdPluginBluetoothSimCardOP";

    public static final String FUNC_START_CHANGEGESTURELOCK_PAGE = "startChangeGestureLockPage";

    public static final String FUNC_VIEW_PIC_FILE = "viewIPicFile";

    public static final String FUNC_START_CHATTING_PAGE = "startChatting";

    public static final String FUNC_START_SCAN_BUSINESSCARD = "startScanBusinessCard";

    public static final String FUNC_NOTIFY_INFO = "notifyInfo"; // 返回webapp通知

    public static final String FUNC_VALIDATE_APP_CREDENTIAL = "validateAppCredential";// 校验AppSecret
    public static final String FUNC_CLEAR_LOCAL_ITEM = "clearLocalStore";// 根据key值清除localstore存储
    public static final String FUNC_CLEAR_SESSION_ITEM = "clearSessStore";// 根据key值清除sessionstore存储
    public static final String FUNC_GET_LOCAL_ALL_KEY = "getLocalAllKeys";// 获取localstore中所有的key值
    public static final String FUNC_GET_LOCAL_ITEM = "getLocalItem";// 根据key值获取local对应value
    public static final String FUNC_GET_LOCAL_LENGTH = "getLocalLength"; // 根据key值获取local对应的长度（字节数）
    public static final String FUNC_GET_SESSION_ALL_KEY = "getSessAllKeys";// 获取sessionstore中所有的key值
    public static final String FUNC_GET_SESSION_ITEM = "getSessItem";// 根据key值获取session对应value
    public static final String FUNC_GET_SESSION_LENGTH = "getSessLength"; // 根据key值获取session对应的长度（字节数）
    public static final String FUNC_GET_APP_ID = "getAppId";// 获取当前webapp对应的id号
    public static final String FUNC_INVOKE_OFFLINE_WEBAPP = "invokeOfflineWebApp";// 向其他webapp发起请求
    public static final String FUNC_OPEN_SCAN = "openScan";
    public static final String FUNC_OPEN_ONCON_APP = "openOnconApp";// 拉起body中appid指定的oncon应用。
    public static final String FUNC_GET_NETWORK_TYPE = "getNetworkType";// 获取网络类型

    public static final String FUNC_SHARE_TO_FRIEND = "shareToFriend";
    public static final String FUNC_SHARE_TO_QUAN = "shareToQuan"; // 分享至圈子
    public static final String FUNC_SHARE_TO_SPEC_PLAT = "shareToSpecPlat"; // 分享至指定平台

    public static final String FUNC_GET_APP_INFO = "getAppInfo";
    public static final String FUNC_SWITCH_ENTERPRISES = "switchEnterprises";
    // 打开其他Native的view
    public static final String FUNC_OPEN_VIEW_FROM_CLASS = "openViewFromClass";
    public static final String FUNC_SET_WEB_TITLE = "setWebTitle";
    public static final String FUNC_RETURN_MAIN_PAGE = "returnMainPage";
    // 启动APPCenter
    public static final String FUNC_START_APPCENTER_PAGE = "startAppCenterPage";
    public static final String FUNC_START_NEW_WEBVIEW = "startNewWebView";

    public static final String FUNC_START_ORDER_PAYMENT = "startOrderPayment";// 订单支付

    public static final String FUNC_START_ORDER_REFUND = "startOrderRefund";

    public static final String FUNC_START_SCREENSHOTPAGE = "startScreenshotPage"; // 启动屏幕截图页面

    public static final String FUNC_GET_BD_MAC = "getBDMAC"; // 获取蓝牙MAC地址

    public static final String FUNC_FILE_UPLOAD = "fileUpload"; // 资源文件上传

    public static final String FUNC_SELECTBLEDEVICE = "selectBLEDevice"; // 选择蓝牙设备
    public static final String FUNC_PAY_CMCCPAY = "pay_cmccpay"; // 移动支付
    public static final String FUNC_PAY_ALIPAY = "pay_alipay"; // 支付宝支付
    public static final String FUNC_PAY_WEBCHATPAY = "pay_webchatpay"; // 微信支付

    public static final String FUNC_SET_APP_BAR_BADGE = "setAppBarBadge"; // 设置主界面应用图标上得气泡
    public static final String FUNC_GET_BASE_APPID = "getbaseappid"; // 供业务平台获取APPID


    public static final String FUNC_GET_HYTOKEN = "getHYToken";

    public static final String FUNC_getDeviceInfo = "getDeviceInfo";//获取设备信息

    public static final String FUNC_SET_WEB_ROTATE_ABLE = "setWebRotateAble";//设置可以横竖屏

    public static final String FUNC_GET_WLAN_MAC = "getWlanMac";//获取 WLAN mac

    public static final String FUNC_START_NEW_WEEX_VIEW = "startNewWeexView";//加载weex页面

    public static final String FUNC_GETVIDEOSCREENSHOTS = "getVideoScreenshots";//获取视频缩略图
    public static final String FUNC_GET_APPINFO_INSTALLED_ON_PHONE = "getAppInfoInstalledOnPhone";//获取手机上安装的应用信息
    public static final String FUNC_GET_PER_APP_INFO = "getPerAppInfo";//获取应用当前-版本号


    public static final String FUNC_START_MESSAGE_PAGE = "startMessagePage";//启动首页

    public static final String FUNC_UPLOAD_FILE_LIST = "uploadFileList";//上传文件于服务器接口
    public static final String FUNC_OPENCMALLMEDIASDK = "openCMAllMediaSDK";
    public static final String FUNC_recognizeBankCard = "recognizeBankCard";// 识别银行卡
    public static final String FUNC_START_CAMERA = "startCamera";
    public static final String FUNC_START_SETTING_PAGE = "startSettingPage"; // 启动设置页
    public static final String FUNC_WIFI_PRINT = "wifiPrint";
    public static final String FUNC_GETWXAUTH = "getWXAuth"; // 获取微信认证登录
    public static final String FUNC_GET_WX_USERINFO = "getWXUserInfo"; // 获取微信认证登录用户信息

    public static final String FUNC_OPENAPP = "openApp";
    public final static String GET_WIFISTATUS = "getWifiStatus";
    public final static String GET_NETWORK_INFO = "getNetworkInfo";
    public static final String FUNC_SET_SHOW_MENU = "showMenu";
    // SDK
    public static final String PRINT_BLUETOOTH = "bluetoothPrint";

    public static final String FUNC_ELECTRONICSEAL = "getElectronicSignature";// 获取电子印章

    public static final String FUNC_GET_ID_CARD = "getIdCard";// 获取证件信息
    public static final String FUNC_GET_4A_NUMBER = "get4ANumber";//获取四A账号
    public static final String FUNC_GETUMSDKACCESSTOKEN = "getUMSDKAccesstoken"; //获取UMSDK的access_token
    public static final String MYYULE_OPEN_PHOTO = "openPhotoAlbum";//启动系统相册
    public static final String MYYULE_OPEN_CHAT = "openChat";//启动聊天窗口
    public static final String MYYULE_SHARE = "share";//启动分享页面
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
    public String mAppId;
    public String helpUrl;

    public static final String FUNC_SELECTMYGROUP = "selectMyGroup"; // 选择群组

    /**
     * 动态修改标题功能所需参数
     */
    public final int LOAD_URL = 0x01;
    /**
     * These codes run from 0x01 to 0x15 with no repeats. The dialog codes below start at 10001, so
     * the two groups never collide. A new code needs a value that neither group uses yet.
     */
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
    public ConfirmDialog aChangeAccDialog;
    public String[] quitStr;
    // 点击注销时给一个对话框
    public final int CHANGE_ACCOUNT = 10001;
    public final int EXIT_APP = 10002;
    public final int CHANGE_AND_EXIT_ACCOUNT = 10003;
    public final int GET_BANKCARD = 10005;
    public final int GETVIDEOSCREENSHOTS = 10006;
    public final int EXIT_APP_UPDATE = 10007;

    public ConfirmDialog aExitAppDialog;
    public ConfirmDialog aChangeAndExitDialog;
    public ConfirmDialog aExitAppAndChangeDialog;
    public boolean hidesharetitle = false;
    public boolean rightAlwaysShown = false;
    public TitleView mTitleView;
    public CustomWebTitleView mCustomWebTitleView;
    public WebViewUI mWebView;
    public Activity topActivity;
    public AlertDialog.Builder choiceExitDialog;
    public String mHomePage;
    public Context mContext;
    public UIHandler mHandler = new UIHandler();
    /**
     * deal receives a plain message string. addCalendarEvent puts it under err_msg in the reply.
     */
    public interface ResultListener {
        public void deal(String msg);
    }

    /**
     * Only the context and web view are stored here. mAppId, helpUrl, the title views, the dialogs
     * and topActivity stay null, and the two flags stay false. For addCalendarEvent the context
     * must be an Activity.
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
        // Each getString below throws JSONException when its key is absent, so id, startDate,
        // endDate, title, description, location, timeZone, hasAlarm and allDay are all required. A
        // missing one ends the method before the listener exists, so no reply message is sent for
        // it. Every value is kept as a string, including the dates and the hasAlarm and allDay
        // flags.
        JSONObject params = js.getJSONObject("params");
        Map<String, Object> mapEvent = new HashMap<String, Object>();
        mapEvent.put("id", params.getString("id"));
        mapEvent.put("startDate", params.getString("startDate"));
        mapEvent.put("endDate", params.getString("endDate"));
        mapEvent.put("title", params.getString("title"));
        mapEvent.put("description", params.getString("description"));
        mapEvent.put("location", params.getString("location"));
        mapEvent.put("timeZone", params.getString("timeZone"));
        mapEvent.put("hasAlarm", params.getString("hasAlarm"));
        mapEvent.put("allDay", params.getString("allDay"));
        // Reminders are optional. An empty array counts as missing: the map then gets no
        // "reminders" entry at all, not an empty list.
        if (params.has("reminders")) {
            JSONArray jsonReminders = params.getJSONArray("reminders");
            if (jsonReminders != null && jsonReminders.length() > 0) {
                List<Map<String, Object>> listReminders = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < jsonReminders.length(); i++) {
                    // Each reminder needs id, minutes and method. One incomplete entry throws and
                    // aborts the whole add, including the entries already read before it.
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

        // The context given to the constructor is cast to Activity here, so calling this with any
        // other kind of context throws ClassCastException before an event is added and before any
        // reply is queued.
        CalendarEventUtil oCalendarEventUtil = new CalendarEventUtil((Activity) mContext);
        // The listener may run after this method has returned. That is why jsonRes is final and
        // the reply goes out through mHandler rather than as a return value.
        oCalendarEventUtil.addEvent(mapEvent, new ResultListener() {
            @Override
            public void deal(String msg) {
                // This new params object shadows the request's params and holds only the response
                // fields.
                JSONObject params = new JSONObject();
                try {
                    params.put(PARAMS_ERR_MSG, msg);
                    // The reply is written into the caller's jsonRes object, replacing any
                    // __params it already held. That same object is then passed to the handler, so
                    // the caller must not reuse or change jsonRes after this call.
                    jsonRes.put(PARAMS_PARAMS, params);
                } catch (JSONException e) {
                    // A failure here is only logged. The message below is still sent, possibly
                    // without __params or err_msg, so the page may get a reply carrying no result.
                    Log.a(AppConstants.defaultError, e.getMessage(), e);
                }
                // 异步时回调js
                Message msgUI = Message.obtain();
                // A what of 1 with the reply JSONObject in obj is the form of this result message.
                // Changing either one needs the matching change where mHandler reads it.
                msgUI.what = 1;
                msgUI.obj = jsonRes;
                mHandler.sendMessage(msgUI);

            }
        });
    }

}
