/*
 * Builds JSON request bodies for the client's remote interfaces, posts them over HTTP, and turns
 * each reply into one of three results: a parsed JSONObject, a bare status string, or a
 * NetInterfaceStatusDataStruct holding status, message and a data object. Most calls go through
 * callService. It checks the network, logs masked request and reply text in 1000-character chunks,
 * posts through the NetworkPostCore helper, and rejects replies whose id or type do not echo the
 * request. The attention, contact-sync, sign and expression-file calls use the HttpPostCoreJava
 * helper directly instead. Target URLs are composed at call time from public static base addresses
 * plus an interface name and usually the version field, so reassigning either redirects later
 * calls. Requests draw account data from the AccountData singleton and the application's
 * preference store, a few replies write back into them, and close releases the two HTTP helpers
 * the constructor creates.
 */
package com.ralreno.oncon.net;

import android.content.Context;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.core.network.HttpPostCoreJava;
import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AttentionData;
import com.ralreno.oncon.data.PersonalContactData;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralreno.core.util.AESEncrypt;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.net.bean.SignReq;
import com.ralreno.oncon.net.bean.SignRes;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.ralreno.core.util.DateUtil;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import java.util.Random;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UserInfoData;
import android.util.Base64;
import com.ralreno.core.util.Constants;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;

// Server addresses and the requests sent to the client's HTTP interfaces.
public class NetInterface {

    /**
     * Supplies the package name, the package manager and the IMSI lookup, and is the context
     * handed to the network status checker. It is kept for the life of this instance and is never
     * replaced after construction.
     */
    private Context mContext;

    /**
     * Direct HTTP helper for the calls that skip callService: the four attention requests,
     * personal contact sync, sign-in and sign-out through callServiceSignInOut, and the second
     * download in getFaceFileString. It is created per instance and closed in close.
     */
    private HttpPostCoreJava httpPost;

    /**
     * HTTP helper used only inside the four-argument callService. Its last sendPost argument
     * carries the isNew flag that callService receives, so the short three-argument form always
     * posts with that flag false.
     */
    private NetworkPostCore netPost;

    /**
     * Consulted at the start of callService and callServiceSignInOut. When it reports neither a
     * mobile nor a Wi-Fi connection, those helpers return the localized disconnection text without
     * posting anything and without logging the request.
     */
    private NetworkStatusCheck netCheck;

	/**
	 * These addresses are public and not final, and each method reads them at call time, so
	 * reassigning one redirects every later request.
	 */
	public static String address = "http://chat.example:9090/plugins/contacts/apis";// 服务地址
    /**
     * Secure base read only by updatePassword in this class. Like the plain address field, it is
     * posted to as is, with no interface path appended, so the request type inside the body is
     * what selects the operation.
     */
    public static String address_https = "https://chat.example:9091/plugins/contacts/apis";
    private static final String PLATFORM = "android@";
    /**
     * Base for login, password recovery, account binding and authorization, verify-code sending,
     * mobile registration and the IM password call. Each caller appends a path that begins with a
     * slash and ends in a fixed version, for example "/m1_contact_login/v1.0".
     */
    public static String address_new1 = "https://chat.example:9102/apis";// 绑定等接口
    /**
     * Base for the label, photo, IM registration and nickname calls. Every caller appends "/" +
     * type + "/v1.0" with the version written out literally, so changing the version field alters
     * the body but not these paths.
     */
    public static String address_new2 = "https://chat.example:9106/apis";// 标签，上传照片等接口
    /**
     * Base for the expression file, business opening, invitation, switch, storage, switchboard and
     * blacklist calls. Some callers hard-code a "/v1.0" or "/v2.0" suffix, while set_blacklist,
     * check_blacklist and query_blacklist build the suffix from the version field.
     */
    public static String address_new3 = "https://chat.example:9110/apis";
	/**
	 * Base for get_terminal_cstm and report_op_action, which add "/" before the interface name and
	 * "/v" plus the version after it. It starts with the same text as address_new3 but is a
	 * separate field, so each can be reassigned on its own.
	 */
	public static String address_4 = "https://chat.example:9110/apis";
    /**
     * 接口的版本号. Sent as "version" in every request and also passed to getInterfaceAddress, so
     * changing it affects both the body and the address chosen.
     */
    public String version = "1.0";
    /**
     * Version sent only by syncContact. It is independent of the version field, so bumping one
     * leaves the other unchanged, and syncContact never sends the general version.
     */
    public String CONTACTS_VERSION = "1.1";

    /**
     * Base read only by query_server. That request's type, m1_contact_server_query, is the one
     * type callService exempts from the reply id and type echo check.
     */
    public static String address2 = "http://portal.example:9090/plugins/contacts/apis";// 服务地址

    /** Base of the account and connections interfaces (getInterfaceAddress). */
    public static String address_service = "https://api.service.example/oncon-service/app_credential/";
    
	/**
	 * Target of uploadPersonalContacts. The sync calls post through httpPost.syncPost, so they
	 * bypass callService's network check, its chunked logging and its reply echo check.
	 */
	public static String address_syncpersonalcontact_put = "http://chat.example:9082/personcontact4json/contact/put";

	/**
	 * Target of downloadPersonalContacts, reached through the same direct httpPost.syncPost path
	 * as the upload, with no id or type in the body.
	 */
	public static String address_syncpersonalcontact_get = "http://chat.example:9082/personcontact4json/contact/get";
    //我的邀请地址（h5）
    public static String address_myinvation_html5 = "http://172.21.152.206:9090/oncon-ppf/showaccountinfo?param=";
    
    public static String address_upd_storage_plan_html5 = "http://172.21.152.206:9090/oncon-ppf/showaccountinfo?param=";
    
    /**
     * All four attention methods post here through httpPost.sendPostEnterpirse and parse the reply
     * straight into a JSONObject, which they return without checking any status field.
     */
    public static String address_attention = "http://focus.example/api/focus";
    
	/**
	 * Ends with a slash, so callers append the interface name directly. For example
	 * "get_company_list" plus "/v" plus version "1.0" gives a path ending in
	 * get_company_list/v1.0. The ad, room-name, department-room and group-join calls use it the
	 * same way.
	 */
	public static String address_get_company_list = "http://chat.example:9108/apis/";
	/**
	 * Base for get_apps_recommend, update_mobile, get_app_template_info and the two
	 * offline-message notification calls. It holds the same initial text as
	 * address_get_company_list but is a separate field that is reassigned separately.
	 */
	public static String address_update_mobile = "http://chat.example:9108/apis/";
    
    //群聊相关的接口中使用的域名
    public static String address_group = "https://chat.example:9091/plugins/controlchatroom/chatroomservlet";
    public static String FASTFDS_HTTP_DOWNLOAD_URL = "http://chat.example:8090/";
    /**
     * Joined to a group id after "@" to form the roomjid of the group calls. For group id "42",
     * the request carries "42@" followed by this domain, and the same rule is used by
     * fullInteractSet, fullInteractQuery and isinstalledQuery.
     */
    public static String CONFERENCE_DOMAIN = "muc.chat.example";

	public static String test_address = "http://testserver.example:9090/oncon-httpserver/apis/";
	/**
	 * Base of the shipping-address calls, which append "/" + operation + "/v" + version. With the
	 * default version, mall_address_get posts to this base followed by "/get/v1.0".
	 */
	public static String mallAddress = "http://chat.example:9108/apis/shippingaddress";
	
    /**
     * Base of userinfo_set and userinfo_get, composed the same way as mallAddress; with version
     * "1.0" the set call posts to this base plus "/set/v1.0".
     */
    public static String userinfoAddress = "http://chat.example:9108/apis/userinfo";
	
	public static String address_download_msg_test = "http://172.21.152.206:9090/oncon-httpserver/apis/";
	public static String address_download_msg_1 = "http://chat.example:9108/apis/";
	/**
	 * Base for download_all_msg, download_group_msg, download_p2p_msg and download_lately_msg.
	 * Each appends its interface name with no separator, then "/v" and the version field.
	 */
	public static String address_download_msg_2 = "https://chat.example:9110/apis/";

    public static String GETIMPWD_T = "http://172.21.48.125:9090/oncon-httpserver/apis/get_accountimpwd/v1.0";

    public static String GETIMPWD_S = "https://chat.example:9102/apis/get_accountimpwd/v1.0";

	public static final String APPCENTER_VERSION = "2.0";//调应用中心接口使用的版本号
	public static final String APPCENTER_VERSION3 = "3.0";//调应用中心接口使用的版本号

    /**
     * Each instance creates its own pair of HTTP helpers and a network checker bound to the given
     * context. All later calls on the instance reuse these three objects until close.
     */
    public NetInterface(Context context) {
        this.mContext = context;

        httpPost = new HttpPostCoreJava();
        netCheck = new NetworkStatusCheck(mContext);
        netPost = new NetworkPostCore();
    }

    /**
     * Closes both HTTP helpers this instance created. netCheck has no close step here, and nothing
     * in this class creates the helpers again after this call.
     */
    public void close() {
        httpPost.close();
        netPost.close();
    }

    /**
     * Transport used only by sign. Unlike callService, it posts through httpPost with the
     * is_ralreno flag and does not log or mask the request. It also performs no id or type echo
     * check, since its body is an encrypted form field rather than a JSON envelope.
     */
    @SuppressWarnings({"deprecation", "static-access"})
    private String callServiceSignInOut(String address, String xmlReq, int timeout, boolean is_ralreno) {
        // The network check comes before anything else. Only when a mobile or Wi-Fi connection is
        // reported is the request encoded and posted.
        String xmlRes = "";

        //判断网络链接
        if (!netCheck.checkMobileNetStatus() && !netCheck.checkWifiNetStatus()) {
            // The disconnection text is returned in place of a reply. sign therefore passes it to
            // the JSON parser like any other response, and its status comes out "1" through the
            // usual checks.
            xmlRes = MyApplication.getInstance().
                    getResources().getString(R.string.network_disconnection);
            return xmlRes;
        } else {
            // 发送失败时按空响应处理
            try {
                // Any exception from encoding or posting is swallowed and leaves xmlRes as "". The
                // emptiness check below then turns that into a null result.
                xmlRes = httpPost.sendPost(address,
                        xmlReq.getBytes("UTF-8"), timeout, is_ralreno);
            } catch (Exception e) {

            }

            // An empty or failed reply becomes null here, and sign maps null to status "1" before
            // reading any fields.
            if (StringUtils.isNull(xmlRes)) {
                return null;
            }

            //按长度截取长字符串
            int subLength = 1000;
            // Ceiling division over 1000-character chunks. A 2500-character reply gives 2500 /
            // 1000 = 2 with remainder 500, so count is 3, and the chunks span characters 0 to
            // 1000, 1000 to 2000 and 2000 to 2500.
            int count = xmlRes.length() % subLength == 0 ? xmlRes.length() / subLength
                    : xmlRes.length() / subLength + 1;
            for (int i = 0; i < count; i++) {
                int start = i * subLength;
                int end = (i + 1) * subLength;
                // Only the last chunk can run past the end, so its end is clamped to the length. A
                // reply of exactly 2000 characters gives count 2 and needs no clamping.
                if (end > xmlRes.length()) {
                    end = xmlRes.length();
                }
                // Each chunk is tagged with the total count and its own index, for example
                // "res:3:0:" for the first of three, so the pieces can be put back together in
                // order from the log.
                Log.d("com.myyule.android", "res:" + count + ":" + i + ":"
                        + xmlRes.substring(start, end));
            }
        }
        // Reached only with a non-empty reply, because the offline branch and the empty-reply
        // check both returned earlier.
        return xmlRes;
    }

    //返回为空表示没有返回值或请求失败；网络不通时返回提示文字
    private String callService(String address, String xmlReq, int timeout) {
        // Short form used by the older endpoints on the plain bases; it passes isNew as false to
        // the NetworkPostCore helper and otherwise behaves exactly like the four-argument form.
        return callService(address, xmlReq, timeout, false);
    }

    /**
     * The whole exchange runs inside one try block. Any exception, including a failed JSON read of
     * the reply during the echo check, is logged at error level and turns the result into null.
     */
    private String callService(String address, String xmlReq, int timeout, boolean isNew) {
        try {

            // The network check comes first. Only when a mobile or Wi-Fi connection is reported is
            // anything logged or sent; otherwise the disconnection text is returned at the end of
            // the else branch.
            String xmlRes = "";

            //判断网络链接
            if (netCheck.checkMobileNetStatus() || netCheck.checkWifiNetStatus()) {

                //按长度截取长字符串，密码字段不写入日志
                String logReq = xmlReq.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***");
                // logReq, the masked copy made above, is the only text chunked and logged; xmlReq
                // itself goes to the server unchanged. For example, "password":"abc" appears in
                // the log as "password":"***" but is sent as written.
                int subLength = 1000;
                // Same ceiling division as in callServiceSignInOut. A 1001-character request gives
                // one full chunk plus a one-character chunk, so count is 2.
                int count = logReq.length() % subLength == 0 ? logReq.length() / subLength
                        : logReq.length() / subLength + 1;
                for (int i = 0; i < count; i++) {
                    int start = i * subLength;
                    int end = (i + 1) * subLength;
                    if (end > logReq.length()) {
                        end = logReq.length();
                    }
                    Log.d("com.myyule.android", "req:" + count + ":" + i + ":"
                            + logReq.substring(start, end));
                }

                // The request is parsed back to recover its id and type, which are later compared
                // with the reply's. A key that is absent or JSON null leaves the matching value as
                // "", and that disables the check below.
                JSONObject reqObj = ResJSONUtils.getJsonObjectBystr(xmlReq);
                String reqid = "";
                String reqtype = "";
                if (!reqObj.isNull("id")) {
                    // getString turns the int id from getRandomNumber into its decimal text. For
                    // example, 123456 becomes "123456", so it compares equal to a text id "123456"
                    // in the reply.
                    reqid = reqObj.getString("id");
                }
                if (!reqObj.isNull("type")) {
                    reqtype = reqObj.getString("type");
                }

                //调用接口
                xmlRes = netPost.sendPost(address, xmlReq.getBytes("UTF-8"), timeout, true, isNew);

                // An empty reply yields null before anything about it is logged or checked.
                if (StringUtils.isNull(xmlRes)) {
                    return null;
                }

                //打印返回包，密码字段不写入日志
                String logRes = xmlRes.replaceAll("(\"(?:password|new_password|passwd|pwd)\"\\s*:\\s*\")[^\"]*", "$1***");
                // The reply is masked with a wider pattern than the request. It also matches the
                // key "pwd" and allows spaces around the colon, so a reply containing "pwd" : "x"
                // is logged with *** in place of x.
                subLength = 1000;
                count = logRes.length() % subLength == 0 ? logRes.length() / subLength : logRes
                        .length() / subLength + 1;
                for (int i = 0; i < count; i++) {
                    int start = i * subLength;
                    int end = (i + 1) * subLength;
                    if (end > logRes.length()) {
                        end = logRes.length();
                    }
                    Log.d("com.myyule.android", "res:" + count + ":" + i + ":"
                            + logRes.substring(start, end));
                }

                //请求带有 id 和 type 时，响应的 id 和 type 须与请求一致
                if (!"m1_contact_server_query".equals(reqtype)) {
                    // query_server's type skips the echo check entirely. For every other type,
                    // resid and resType start empty and are filled only when the request carried
                    // both an id and a type.
                    String resid = "";
                    String resType = "";
                    // The echo check runs only when the request had both an id and a type.
                    // syncContact, whose body carries neither, gets its reply back unchecked.
                    if (!StringUtils.isNull(reqid) && !StringUtils.isNull(reqtype)) {
                        JSONObject resObj = ResJSONUtils
                                .getJsonObjectBystr(xmlRes);
                        // getString throws when the reply lacks id or type, and the outer catch
                        // then returns null. A reply without these two keys therefore counts as no
                        // reply at all.
                        resid = resObj.getString("id");
                        resType = resObj.getString("type");
                        // The comparison ignores case, so a reply type "M1_CONTACT_LOGIN" still
                        // matches a request type "m1_contact_login". A mismatched id or type
                        // yields null, exactly as if nothing came back.
                        if (!reqid.equalsIgnoreCase(resid) || !reqtype.equalsIgnoreCase(resType)) {
                            return null;
                        }
                    }
                }

            } else {
                // Offline, the localized disconnection text is returned rather than null. Callers
                // that test only for empty input go on to parse it as a reply.
                xmlRes = MyApplication.getInstance().getResources()
                        .getString(R.string.network_disconnection);
                return xmlRes;
            }
            // On success this is the raw reply text, unmasked and exactly as received; masking
            // applied only to the logged copy.
            return xmlRes;
        } catch (Exception ex) {
            Log.e("com.myyule.android", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Starting object with a random int id, the given version and action "request".
     * cancelAttention is its only caller here. It puts the same three keys again, which replaces
     * this id with a new random number in text form.
     */
    private JSONObject buildRequestBase(String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getRandomNumber());
            json.put("version", version);
            json.put("action", "request");
        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return json;
    }

    //发起取消关注请求
    public JSONObject cancelAttention(String user, String focus) {
        JSONObject req = buildRequestBase(version);
        JSONObject JSONres = null;
        try {
            // A second getRandomNumber draw, appended to "" so the id goes out as text. It
            // replaces the int id that buildRequestBase set a moment earlier.
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_del_focus");

            req.put("username", user);
            req.put("focus_account", focus);
            Log.d("com.myyule.android", " 取消关注请求为：" + req.toString());

            // Only JSONException is caught in this method, so any other exception raised while
            // posting or parsing passes straight to the caller.
            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 取消关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //获取推荐关注
    public JSONObject getRecommendAttention(String user, String start) {

        // Built from scratch rather than through buildRequestBase, but with the same id, version
        // and action keys, the id again sent as text.
        JSONObject req = new JSONObject();
        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_get_recomend_focus");

            req.put("username", user);
            req.put("start", start);
            // device_type is the fixed text "0", and start is sent exactly as the caller gave it,
            // without checking.
            req.put("device_type", "0");
            Log.d("com.myyule.android", "获取推荐关注请求为：" + req.toString());
            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 获取推荐关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //获取全部关注
    public JSONObject getAllMyAttention(String user, String start, String count, String time) {
        // Paging and the change filter pass through as given: start, count and update_time are all
        // sent as the caller's text, with no defaults when they are null.
        JSONObject req = new JSONObject();

        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_focus_userlist");
            req.put("username", user);
            req.put("start", start);
            req.put("count", count);
            req.put("update_time", time);
            Log.d("com.myyule.android", "获取所有关注请求为：" + req.toString());

            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 获取所有关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //添加关注请求
    public JSONObject addAttention(String user, String focus_account) {
        // Same envelope as cancelAttention with type m1_request_focus. The account to follow goes
        // out as focus_account, and the parsed reply is returned unexamined.
        JSONObject req = new JSONObject();

        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_request_focus");

            req.put("username", user);
            req.put("focus_account", focus_account);
            Log.d("com.myyule.android", " 添加关的注请求为：" + req.toString());

            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 添加关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //拉取背景图片链接
    public String backGround_Get(String mobile) {

        // The body is assembled by string concatenation, and mobile is inserted without escaping,
        // unlike the values passed through esc in regiter_Get.
        String request_bg = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_bg\",\"action\":\"request\",\"device_type\":\"phone\""
                + ",\"mobile\":\"" + mobile + "\"" + "}";

        // 30 * 1000 is the timeout handed to the post helper, as in most calls here. The one-key
        // login queries use 10 * 1000 instead.
        String xmlres = callService(address, request_bg, 30 * 1000);
        JSONObject json_bg = null;
        String url_bg = "";

        // When the reply was empty or did not parse, json_bg may be null. has() then throws a
        // NullPointerException, which the catch below absorbs, so url_bg stays "" and the method
        // still returns a String.
        json_bg = ResJSONUtils.getJsonObjectBystr(xmlres);
        try {
            if (json_bg.has("url")) {
                url_bg = json_bg.getString("url");
            } else {
                url_bg = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url_bg;
    }

    public JSONObject regiter_Get(String username, String password) {

        // Registers username and password under type m1_contact_reg. Both values pass through esc,
        // so a quote inside the password, such as a"b, is sent as a\"b and the body stays valid
        // JSON.
        String request_reg = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_reg\",\"action\":\"request\",\"username\":\"" + esc(username)
                + "\",\"password\":\"" + esc(password) + "\"}";
        String xmlres = callService(address, request_reg, 30 * 1000);
        JSONObject json_reg = null;

        json_reg = ResJSONUtils.getJsonObjectBystr(xmlres);
        // The parsed reply is returned unchanged. Callers read status and any other keys
        // themselves.
        return json_reg;
    }

    //手机号绑定账号
    public String binging1(String mobileNumber) {
        // Sends action "binding1" instead of "request", together with the mobile and the session
        // id held by AccountData at the moment of the call.
        String binding = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_binding\",\"action\":\"binding1\",\"mobile\":\""
                + mobileNumber + "\",\"sessionId\":\""
                + AccountData.getInstance().getSessionId() + "\"}";
        String xmlres = callService(address, binding, 30 * 1000);
        JSONObject json_binding = null;
        String status = null;

        json_binding = ResJSONUtils.getJsonObjectBystr(xmlres);
        // Returns the reply's status text, or null when nothing parsed, because status is read
        // only from a non-null parse result.
        if (json_binding != null) {
            status = ResJSONUtils.getJsonStringByKey(json_binding,
                    "status");
        }
        return status;

    }

    public String bingAndUpdate(String type, String mobile, String username, String pwd) {
        // The caller's type becomes the action value, so this one request type,
        // m1_contact_binding, serves several binding operations. The password and session id are
        // placed in the body unescaped.
        String updatePhone = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_binding\",\"action\":\"" + type + "\""
                + ",\"username\":\"" + username + "\",\"mobile\":\""
                + mobile + "\",\"password\":\"" + pwd + "\",\"sessionId\":\""
                + AccountData.getInstance().getSessionId() + "\"" + "}";
        // Only the logged copy is masked. The body sent below still carries the password, and
        // callService masks it again in its own log lines.
        Log.d("com.myyule.android", "bingAndUpdate请求消息:"
                + updatePhone.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***"));
        String xmlres = callService(address, updatePhone, 30 * 1000);
        JSONObject json_update = null;
        String status = null;

        json_update = ResJSONUtils.getJsonObjectBystr(xmlres);
        // Returns the reply's status text as read by ResJSONUtils.getJsonStringByKey.
        status = ResJSONUtils.getJsonStringByKey(json_update,
                "status");

        return status;

    }

    /** The mobile a work-number login binds to its account (AccountLoginController); "" for none. */
    public String bindMobile = "";

    public JSONObject login(String username, String password, String timestamp, int timeout) {
        // Sends the login envelope with the application's package name as appid and the stored
        // bindMobile as mobile, using the caller's timeout. It returns the parsed reply or
        // whatever ResJSONUtils yields for a null one.
        JSONObject leaveMsg = new JSONObject();
        try {
            leaveMsg.put("version", version);
            leaveMsg.put("id", getRandomNumber());
            leaveMsg.put("type", "m1_contact_login");
            leaveMsg.put("action", "request");
            leaveMsg.put("username", username);
            leaveMsg.put("password", password);
            // bindMobile is read at call time, so whatever value was assigned to it before this
            // call is the one sent.
            leaveMsg.put("mobile", bindMobile);

            leaveMsg.put("appid", mContext.getPackageName());
            leaveMsg.put("timestamp", timestamp + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = leaveMsg.toString();

        // Posts with isNew true to address_new1 plus the login path. The request carries both id
        // and type, so callService returns null unless the reply echoes them.
        String json_result = callService(address_new1 + "/m1_contact_login/v1.0", message,
                timeout, true);

        JSONObject json_login = null;
        json_login = ResJSONUtils.getJsonObjectBystr(json_result);
        return json_login;

    }

    public JSONObject one_login_query_mobile() {

        // First step of the one-key login. It sends the IMSI and its country and network codes:
        // for an IMSI starting 46000, mcc is "460" and mnc is "00". An IMSI shorter than five
        // characters, or a null one, leaves both empty.
        String imsiNumber = DeviceUtils.getIMSI(mContext);
        String mcc = "";
        String mnc = "";
        if (imsiNumber != null && imsiNumber.length() >= 5) {
            mcc = imsiNumber.substring(0, 3);
            mnc = imsiNumber.substring(3, 5);
        }

        // The string is built by concatenation, so a null IMSI is sent as the text null.
        String query_mobile = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"get_a_key_1\",\"action\":\"request\""
                + ",\"imsiNumber\":\"" + imsiNumber + "\",\"mcc\":\"" + mcc + "\""
                + ",\"mnc\":\"" + mnc + "\"" + "}";

        // Uses a timeout of 10 * 1000 rather than the 30 * 1000 used by most calls here.
        String xmlres = callService(address, query_mobile, 10 * 1000);
        JSONObject json_login = null;

        //处理返回包
        json_login = ResJSONUtils.getJsonObjectBystr(xmlres);

        return json_login;
    }

    public JSONObject one_login_query_mobile_two() {
        // Second step of the one-key login: the same envelope with type get_a_key_2, carrying only
        // the IMSI.
        String imsiNumber = DeviceUtils.getIMSI(mContext);
        String query_mobile = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"get_a_key_2\",\"action\":\"request\""
                + ",\"imsiNumber\":\"" + imsiNumber + "\"" + "}";

        String xmlres = callService(address, query_mobile, 10 * 1000);
        JSONObject json_login = null;

        //处理返回包
        json_login = ResJSONUtils.getJsonObjectBystr(xmlres);
        return json_login;

    }

    @SuppressWarnings("static-access")
    public String findPassword(String username) {
        String status = null;

        // Asks the server to recover the password of username through address_new1, with isNew
        // true. username is concatenated without escaping.
        String findPwd = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_findPwd\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\"" + "}";
        String json_result = callService(address_new1 + "/m1_contact_findPwd/v1.0", findPwd,
                30 * 1000, true);

        // Returns the reply's status text. A null reply still goes through getJsonStringByKey,
        // whose result for a null object decides what the caller sees.
        status = ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(json_result), "status");
        return status;
    }

    @SuppressWarnings("static-access")
    public String updatePassword(String username, String oldPwd, String newPwd, String sessionId) {
        String status = null;
        // Sends the old and new password with the session id to address_https. The request log in
        // callService masks both password and new_password.
        String forgetPassword = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_updatePwd\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\",\"password\":\"" + oldPwd + "\""
                + ",\"new_password\":\"" + newPwd + "\",\"sessionId\":\"" + sessionId + "\""
                + "}";
        String xmlres = callService(address_https, forgetPassword, 30 * 1000);
        // Returns only the reply's status text; any description the server adds is not passed on.
        status = ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(xmlres), "status");
        return status;
    }

    @SuppressWarnings("static-access")
    public String addInterest(String username, String sessionId, List<AttentionData> userlist) {
        // Builds the JSON array by hand. Each user becomes an object with enter_code and empid,
        // and a comma follows every entry except the last. Two users give [{...},{...}], and an
        // empty list gives [].
        String pushlist = "[";

        for (int i = 0; i < userlist.size(); i++) {
            pushlist += "{\"enter_code\":\"" + userlist.get(i).getEnter_code()
                    + "\",\"empid\":\"" + userlist.get(i).getEmpid()
                    + "\"}";
            // Breaking on the last index keeps a trailing comma out of the array, so the closing
            // bracket follows the final object directly.
            if (i == (userlist.size() - 1)) {
                break;
            } else {
                pushlist += ",";
            }
        }

        pushlist += "]";

        String addInterset = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_interest_add\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\"" + ",\"sessionId\":\"" + sessionId + "\""
                + ",\"userlist\":" + pushlist + "}";

        // Posts to the base address and returns the reply's status text. The user list is embedded
        // as raw JSON rather than as a string.
        String result = callService(address, addInterset, 30 * 1000);

        return ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(result), "status");
    }

    public JSONObject downloadPersonalContacts(String username, String pwd,
                                               String devid, String lasttime,
                                               String nowtime, String number) {
        // The body uses account and passwd keys and has no id or type. It is posted through
        // httpPost.syncPost, not through callService.
        String download = "{\"type\":\"sync_get\",\"account\":\"" + username + "\",\"passwd\":\""
                + pwd + "\"" + ",\"devid\":\"" + devid + "\",\"lasttime\":\"" + lasttime + "\""
                + ",\"nowtime\":\"" + nowtime + "\",\"number\":\"" + number + "\"" + "}";
        // Masking applies to this log line only; the password still reaches the server in the
        // body.
        Log.d("com.myyule.android", "下载请求消息:"
                + download.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***"));
        //返回结果json对象
        String result = httpPost.syncPost(address_syncpersonalcontact_get, download);
        // The parsed reply is logged at info level and returned as is, without any status check.
        JSONObject json_result = ResJSONUtils.getJsonObjectBystr(result);
        Log.i("com.myyule.android", "下载返回响应:" + json_result);
        return json_result;
    }

    public JSONObject uploadPersonalContacts(String username, String pwd,
                                             String devid, String lasttime,
                                             String nowtime,
                                             ArrayList<PersonalContactData> contacts) {
        String contactStr = "[";

        // Each contact becomes one object with 20 string fields, every value escaped by esc. A
        // null field is sent as the text null, because esc calls String.valueOf first.
        for (int i = 0; i < contacts.size(); i++) {
            PersonalContactData contact = contacts.get(i);
            contactStr += "{\"uuid\":\"" + esc(contact.getUuid()) + "\""
                    + ",\"name\":\"" + esc(contact.getName()) + "\""
                    + ",\"photo\":\"" + esc(contact.getPhoto()) + "\""
                    + ",\"company\":\"" + esc(contact.getCompany()) + "\""
                    + ",\"department\":\"" + esc(contact.getDepartment()) + "\""
                    + ",\"title\":\"" + esc(contact.getTitle()) + "\""
                    + ",\"mphone1\":\"" + esc(contact.getMphone1()) + "\""
                    + ",\"mphone2\":\"" + esc(contact.getMphone2()) + "\""
                    + ",\"mphone3\":\"" + esc(contact.getMphone3()) + "\""
                    + ",\"ofphone\":\"" + esc(contact.getOfphone()) + "\""
                    + ",\"hphone\":\"" + esc(contact.getHphone()) + "\""
                    + ",\"fax\":\"" + esc(contact.getFax()) + "\""
                    + ",\"email1\":\"" + esc(contact.getEmail1()) + "\""
                    + ",\"email2\":\"" + esc(contact.getEmail2()) + "\""
                    + ",\"email3\":\"" + esc(contact.getEmail3()) + "\""
                    + ",\"waddress\":\"" + esc(contact.getWaddress()) + "\""
                    + ",\"faddress\":\"" + esc(contact.getFaddress()) + "\""
                    + ",\"homepage\":\"" + esc(contact.getHomepage()) + "\""
                    + ",\"onconaccount\":\"" + esc(contact.getOnconaccount()) + "\""
                    + ",\"op\":\"" + esc(contact.getOp()) + "\"}";

            // Same trailing-comma rule as addInterest: the separator is added after every contact
            // except the last.
            if (i == (contacts.size() - 1)) {
                break;
            } else {
                contactStr += ",";
            }
        }

        contactStr += "]";

        // The account, password, device id and both sync times are inserted without escaping. Only
        // the contact fields pass through esc.
        String upload = "{\"type\":\"sync_put\",\"account\":\""
                + username + "\",\"passwd\":\"" + pwd + "\"" + ",\"devid\":\""
                + devid + "\",\"lasttime\":\"" + lasttime + "\""
                + ",\"nowtime\":\"" + nowtime + "\",\"contacts\":" + contactStr + "}";

        //返回结果json对象
        String result = httpPost.syncPost(address_syncpersonalcontact_put, upload);

        // Returns the parsed reply of the put request; nothing here checks its status or contents.
        return ResJSONUtils.getJsonObjectBystr(result);
    }

    // 接口函数类

    private static String esc(Object value) {
        // Produces the inside of a JSON string literal. quote escapes the text and wraps it in
        // quotes, and the substring drops the first and last characters. For a"b, quote gives
        // "a\"b" and the result is a\"b. For null, the result is the four letters null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Turns alternating key and value arguments into one JSON object's text: pairs[0] is a key,
     * pairs[1] its value, and so on. An odd trailing key is ignored, so ("a","1","b") gives
     * {"a":"1"}. A null value drops its key. A null key throws, which stops the loop, and the keys
     * added before it are kept.
     */
    private static String buildRequest(String... pairs) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                obj.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /*
    * 删除关注的客户
    * */
    public String delInerest(String username, String session_id, AttentionData phonebook) {

        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_interest_del",
                "action", "request",
                "username", username,
                "sessionId", session_id,
                "enter_code", String.valueOf(phonebook.getEnter_code()),
                "empid", String.valueOf(phonebook.getEmpid()));
        // 请求服务
        String json_str = callService(address, req_json, 30000);

        // 校验服务返回结果中common外层包装，包含状态
        JSONObject jsonObj = ResJSONUtils.getJsonObjectBystr(json_str);
        // Returns the status text read from the reply by ResJSONUtils. enter_code and empid went
        // out through String.valueOf, so a null value is sent as the text null.
        return ResJSONUtils.getJsonStringByKey(jsonObj, "status");
    }


    /*
     * 客户列表
     * phone num
     * SessionId
     */
    public JSONObject listInterest(String username, String sessionId) {
        // 拼凑成经过common包装后的报文

        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_interest_list",
                "action", "request",
                "username", username,
                "sessionId", sessionId);

        // 请求服务
        String json_str = callService(address, req_json, 30000);

        // 校验服务返回结果中common外层的包装
        return ResJSONUtils.getJsonObjectBystr(json_str);
    }

    /**
     * 添加标签
     */
    public String addLabel(String username, String label_content, String sessionId) {
        // 拼凑成经过common包装后的报文
        JSONObject jsonObj = new JSONObject();
        // addLabel fills its object directly instead of through buildRequest. Any JSONException is
        // ignored, and the request is then sent with the keys added so far.
        try {
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_contact_label");
			jsonObj.put("action", "request");
			jsonObj.put("username", username);
			jsonObj.put("label_content", label_content);
			jsonObj.put("version", version);
			jsonObj.put("sessionId",sessionId);
		} catch (JSONException e) {
			
		}
        String req_json = jsonObj.toString();

        // 请求服务
        String json_str = callService(address_new2 + "/m1_contact_label/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
        // Returns the status text of the label reply, which was posted to address_new2 with isNew
        // true.
        return ResJSONUtils.getJsonStringByKey(jsonObj_common, "status");
    }

    /**
     * 查询标签
     */
    public JSONObject queryLabel(String flag, String username, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_label_query",
                "action", "request",
                "flag", flag,
                "username", username,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_label_query/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject json_querylabel = ResJSONUtils
                .getJsonObjectBystr(json_str);
        // Returns the parsed reply as is. flag, username and sessionId are passed through
        // unchecked, and a null one is left out of the request.
        return json_querylabel;
    }

    /**
     * 上传图片
     */
    public JSONObject uploadPhoto(String username, String photo_type, String photo_content) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_upload",
                "action", "request",
                "username", username,
                "photo_type", photo_type,
                "photo_content", photo_content,
                "sessionId", AccountData.getInstance().getSessionId());

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_photo_upload/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject json_uploadphoto = ResJSONUtils
                .getJsonObjectBystr(json_str);
        // The session id comes from AccountData rather than from a parameter, unlike isUploadPic
        // and downloadPic, so this call always uses the current session.
        return json_uploadphoto;

    }

    /**
     * 手机图片是否上传
     */
    public JSONObject isUploadPic(String flag, String username, String timestamp, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_isUpload",
                "action", "request",
                "flag", flag,
                "username", username,
                "timestamp", timestamp,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_photo_isUpload/v1.0", req_json.toString(), 30000, true);

        // 校验服务返回结果中common外层的包装
        return ResJSONUtils.getJsonObjectBystr(json_str);
    }

    /**
     * 拉取服务器端图片
     */
    public JSONObject downloadPic(String username, String flag, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_query",
                "action", "request",
                "username", username,
                "flag", flag,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2+"/m1_contact_photo_query/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        return ResJSONUtils.getJsonObjectBystr(json_str);
    }

    /**
     * 查询服务器标识
     */
    public JSONObject query_server(String username) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_server_query",
                "action", "request",
                "username", username);

        // 请求服务
        String json_str = callService(address2, req_json, 30000);
        // 校验服务返回结果中common外层的包装
        return ResJSONUtils.getJsonObjectBystr(json_str);
    }

    /**
     * 同步通讯录
     */
    public JSONObject syncContact(String url, String mobile, String passwd, String lasttime) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", CONTACTS_VERSION,
                "mobile", mobile,
                "passwd", passwd,
                "lasttime", lasttime);
        // 请求服务
        String json_str = callService(url, req_json, 30000);
        // 校验服务返回结果中common外层的包装
        return ResJSONUtils.getJsonObjectBystr(json_str);
    }

    /**
     * 判断手机用户是否为IM的注册用户
     */
    public JSONObject imRegStatus(ArrayList<String> userlist) {
        // A null list returns null without any request. An empty list is still sent, as an empty
        // userlist array.
        if (userlist == null) {
            return null;
        }
        JSONObject jsonObj = null;
        JSONObject jsonObj_common = null;
        try {
            jsonObj = new JSONObject();
            // version is the literal "1.0" rather than the version field, as in the nickname and
            // account-binding calls.
            jsonObj.put("version", "1.0");
            jsonObj.put("id", getRandomNumber());
            // username is the bound phone number from AccountData, not a parameter, so the query
            // always runs as the current account.
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("type", "m1_contact_imregstatus");
            jsonObj.put("action", "request");
            // new JSONArray(collection) turns each entry into an array element, keeping list
            // order.
            jsonObj.put("userlist", new JSONArray(userlist));
            String json_str = callService(address_new2 + "/m1_contact_imregstatus/v1.0", jsonObj.toString(), 30000, true);
            jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
        } catch (Exception e) {
        }
        // null when any exception occurred while building or sending the request; otherwise
        // whatever ResJSONUtils returns for the reply.
        return jsonObj_common;
    }
    
    /**
     * 绑定微博
     * @param accountType 账户类型
     * @param account 绑定的帐号
     * @param ver_code 验证码，为空时使用"akey"
     */
    public JSONObject bindWeiboIdToAccount(String mobile, String accountType, String account, String ver_code) {
    	// Binds account, of type accountType, to mobile. The request carries id and type but no
    	// action key.
    	JSONObject jsonObj = null;
    	try {
			jsonObj = new JSONObject();
			jsonObj.put("version", "1.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_banding_oaccount");
			jsonObj.put("mobile", mobile);
			jsonObj.put("opt", accountType);
			jsonObj.put("account", account);
			// Only null falls back to "akey". An empty ver_code is sent as "".
			if(ver_code == null) jsonObj.put("ver_code","akey");
			else jsonObj.put("ver_code", ver_code);
			String json_str = callService(address_new1+"/m1_banding_oaccount/v1.0", jsonObj.toString(), 30000, true);
	        return ResJSONUtils.getJsonObjectBystr(json_str);	
		} catch (Exception e) {
		}
        
        // Reached only after an exception. A parsed reply, even one with a failure status, returns
        // from inside the try.
        return null;
    }
    
    /**
     * 获取绑定微博
     * @param accountType
     * @param account
     */
    public JSONObject getWeiboBandId(String accountType, String account, String ver_code){
    	// Same envelope as the binding call with type m1_auth_oaccount, carrying only opt and
    	// account. It returns the parsed reply, or null after an exception.
    	JSONObject jsonObj = null;
    	try {
			jsonObj = new JSONObject();
			jsonObj.put("version", "1.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_auth_oaccount");
			jsonObj.put("opt", accountType);
			jsonObj.put("account", account);
			String json_str = callService(address_new1+"/m1_auth_oaccount/v1.0", jsonObj.toString(), 30000, true);
	        return ResJSONUtils.getJsonObjectBystr(json_str);	
		} catch (Exception e) {
		}
        
        return null;
    }
    
    
    
    /**
     *  根据电话号码查询用户昵称
     * @param username
     */
    public NetInterfaceStatusDataStruct queryNickName(String username){
    	JSONObject jsonObj = new JSONObject();
    	// Status "1" covers four cases: an empty reply, one that does not parse, one without a
    	// status, and one with a status but no nickname. On success, obj is the nickname as a
    	// String.
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
    	try {
    		jsonObj.put("version", "1.0");
    		jsonObj.put("id", getRandomNumber());
    		jsonObj.put("type", "m1_contact_nickname_query");
    		jsonObj.put("action", "request");
    		jsonObj.put("username", username);
    		String json_str = callService(address_new2 + "/m1_contact_nickname_query/v1.0", jsonObj.toString(), 30000, true);
        	if(StringUtils.isNull(json_str)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject json_querynickname = ResJSONUtils.getJsonObjectBystr(json_str);
        		if(json_querynickname == null){
        			nsdf.setStatus("1");
        		}else{
        			if(json_querynickname.isNull("status")){
        				nsdf.setStatus("1");
        			}else{
        				// getString reads a numeric status as text, so 0 becomes "0".
        				nsdf.setStatus(json_querynickname.getString("status"));
        				if(!json_querynickname.isNull("nickname")){
        					String nickname = json_querynickname.getString("nickname");
        					nsdf.setObj(nickname);
        				}else{
        					// A reply with a status but no nickname is reported as "1",
        					// overwriting the server's status even when that status meant success.
        					nsdf.setStatus("1");
        				}
        			}
        		}
        	}
		} catch (JSONException e) {
		}
		
    	return nsdf;
    }
    
    /**
     * 修改用户昵称
     * @param username
     * @param nickname
     */
    public NetInterfaceStatusDataStruct modifyNickName(String username, String nickname){
    	JSONObject jsonObj = new JSONObject();
    	// Sends the new nickname and reports status and desc from the reply. Unlike queryNickName,
    	// no data object is set.
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
    	try {
    		jsonObj.put("version", "1.0");
    		jsonObj.put("id", getRandomNumber());
    		jsonObj.put("type", "m1_contact_nickname_upd");
    		jsonObj.put("action", "request");
    		jsonObj.put("username", username);
    		jsonObj.put("nickname", nickname);
    		String json_str = callService(address_new2 + "/m1_contact_nickname_upd/v1.0", jsonObj.toString(), 30000, true);
        	if(StringUtils.isNull(json_str)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject json_modifynickname = ResJSONUtils.getJsonObjectBystr(json_str);
        		if(json_modifynickname == null){
        			nsdf.setStatus("1");
        		}else{
        			if(json_modifynickname.isNull("status")){
        				nsdf.setStatus("1");
        			}else{
        				// Read through ResJSONUtils.getJsonStringByKey rather than getString.
        				// status is known to be present here, but desc may be absent, and the
        				// message is then whatever that helper yields.
        				String status=ResJSONUtils.getJsonStringByKey(json_modifynickname, "status");
        				String desc=ResJSONUtils.getJsonStringByKey(json_modifynickname, "desc");
        				nsdf.setStatus(status);
        				nsdf.setMessage(desc);
        			}
        		}
        	}
		} catch (JSONException e) {
		}
		
    	return nsdf;
    }
    
    /**
     * 通用签到、签退
     * @param url
     * @param req
     * @param is_ralreno
     * @param key 请求加密密钥
     */
    public NetInterfaceStatusDataStruct sign(String url, SignReq req, boolean is_ralreno, String key) {
    	// Builds the sign payload, encrypts it with AES under key, and posts it as a requestJson
    	// form field through callServiceSignInOut. The reply's code becomes the status, and a
    	// complete reply becomes a SignRes in obj.
    	JSONObject jsonReq = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("corpID", req.getCorpID());
			// The notes ID sent is the mobile when is_ralreno is false, and the request's notesID
			// when it is true. The same flag is passed on to the HTTP helper below.
			if(!is_ralreno){
	    		jsonReq.put("notesID", req.getMobile());
	    	}else{
	    		jsonReq.put("notesID", req.getNotesID());
	    	}
			jsonReq.put("time", req.getTime());
			jsonReq.put("signFlag", req.getSignFlag());
			// A null or empty coordinate is sent as "0", so both keys are always present.
			jsonReq.put("longitude", StringUtils.isNull(req.getLongitude())?"0":req.getLongitude());
			jsonReq.put("latitude", StringUtils.isNull(req.getLatitude())?"0":req.getLatitude());
			// The IP is URL-encoded as UTF-8, so a space becomes +. A null IP makes encode throw,
			// and the catch maps that to status "1".
			jsonReq.put("IP", URLEncoder.encode(req.getIP(), "UTF-8"));
			jsonReq.put("IMEI", req.getIMEI());
			jsonReq.put("appmac", req.getAppmac());
			
			// Only the ciphertext is sent. The plain JSON appears solely in the log line below.
			String strReq = "requestJson="+ AESEncrypt.encrypt(jsonReq.toString(), key);
			
			// The log line carries the device's local IP address and the unencrypted payload.
			Log.i("com.myyule.android", "===:"+DeviceUtils.getLocalIpAddress()+":=======sign:"+jsonReq.toString());
	    	
	        String strRes = callServiceSignInOut(url, strReq, 30000, is_ralreno);
	        
	        if(StringUtils.isNull(strRes)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(strRes);
        		if(jsonRes == null){
        			nsdf.setStatus("1");
        		}else{
        			// This reply reports its result under code, not status. A missing or JSON-null
        			// code counts as failure.
        			if(jsonRes.isNull("code")){
        				nsdf.setStatus("1");
        			}else{
        				// The status is set from code before the other fields are read. If any of
        				// them is missing, getString throws, the catch replaces the status with
        				// "1", and obj is left unset.
        				nsdf.setStatus(jsonRes.getString("code"));
        				SignRes res = new SignRes();
        				res.setCorpID(jsonRes.getString("corpID"));
        				res.setNotesID(jsonRes.getString("notesID"));
        				res.setSignTime(jsonRes.getString("signTime"));
        				res.setCode(jsonRes.getString("code"));
        				res.setOfficeLoc(jsonRes.getString("officeLoc"));
        				res.setIsLocValid(jsonRes.getString("isLocValid"));
        				res.setPlanSignTime(jsonRes.getString("planSignTime"));
        				nsdf.setObj(res);
        			}
        		}
        	}
		} catch (Exception e) {
			// Every exception, JSON or otherwise, ends as status "1" here, unlike most methods in
			// this class.
			nsdf.setStatus("1");
		}
		return nsdf; 
    }
   
    /**
     * 请求服务器移动应用列表 V3.0，按分类分组返回
     * @param enter_code
     * @param emp_id
     * @param mobile
     */
    public NetInterfaceStatusDataStruct getPerApp3(String enter_code, String emp_id, String mobile) {
    	// Asks for the caller's app list with version "3.0" and groups the returned apps into
    	// PersonAppCategoryData by attr_code. The company code, employee id and company name in
    	// the reply are stored in the preference store before the list is read.
    	JSONObject jsonObj = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
		try {
			jsonObj.put("version", "3.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_personal_applist");
			jsonObj.put("action", "request");
			jsonObj.put("enter_code", enter_code);
			jsonObj.put("oncon_appid", mContext.getPackageName());
			jsonObj.put("emp_id", emp_id);
			jsonObj.put("mobile", mobile);
			// platform is "android@" followed by the installed version name, so a version name V
			// is sent as "android@V".
			jsonObj.put("platform", "android@" + getVersionName());
			String req_json = jsonObj.toString();

			String json_str = callService(address, req_json, 30000);
			if(StringUtils.isNull(json_str)){
	    		nsdf.setStatus("1");
	    	}else{
	    		JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(json_str);
	    		if(json_allApp == null){
	    			nsdf.setStatus("1");
	    		}else{
	    			if(json_allApp.isNull("status")){
	    				nsdf.setStatus("1");
	    			}else{
	    				
	    				// The server's enter_code also replaces the parameter, so every app built
	    				// below records the code the server returned rather than the one passed
	    				// in.
	    				if (!json_allApp.isNull("enter_code")) {
							enter_code = json_allApp.getString("enter_code");
							MyApplication.getInstance().mPreferencesMan.setEnterCode(enter_code);
	    				}
						if (!json_allApp.isNull("emp_id")) {
							String string = json_allApp.getString("emp_id");
							MyApplication.getInstance().mPreferencesMan.setEmpId(string);
	    				}
						if (!json_allApp.isNull("enter_name")) {
							String enter_name = json_allApp.getString("enter_name");
							MyApplication.getInstance().mPreferencesMan.setEnterName(enter_name);
	    				}
	    				// The status is "0" for any reply that has a status, whatever its value.
	    				nsdf.setStatus("0");
	    				// getJSONArray throws when applist is missing. The catch then returns
	    				// status "0" with an empty category list already in obj.
	    				JSONArray arr = json_allApp.getJSONArray("applist");
	    				
	    				ArrayList<PersonAppCategoryData> categorylist = new ArrayList<PersonAppCategoryData>();
	    				
	    				ArrayList<PersonAppData> list = null;
	    				HashMap<String, String> keyVauleHashMap = null;
	    				
	    				HashMap<String, ArrayList<PersonAppData>> hashMap=null;
	    				
	    				// obj is set before the loop, so the caller always sees this list.
	    				// Categories are added to it only after every app has parsed.
	    				nsdf.setObj(categorylist);
	    				if(arr.length() > 0){
	    					for(int i=0;i<arr.length();i++){
	    						PersonAppData data = new PersonAppData();
	    						JSONObject jjson = arr.getJSONObject(i);
	    						// attr_code, attr_name, app_id, app_name, app_type, app_version,
	    						// app_logo, app_rel_time and load_url are read with getString and
	    						// must be present. A missing one throws, and the method returns
	    						// with no categories added.
	    						data.categoryId = jjson.getString("attr_code");
	    						data.categoryName = jjson.getString("attr_name");
	    						data.app_id = jjson.getString("app_id");
	    						data.app_name = jjson.getString("app_name");
	    						data.app_type = jjson.getString("app_type");
	    						data.app_version = jjson.getString("app_version");
	    						data.app_logo_url = jjson.getString("app_logo");
	    						data.app_rel_time = jjson.getString("app_rel_time");
	    						data.app_author = jjson.isNull("app_author")?"":jjson.getString("app_author");
	    						data.app_remarks = jjson.isNull("app_remarks")?"":jjson.getString("app_remarks");
	    						data.app_desc_url = jjson.isNull("app_desc_url")?"":jjson.getString("app_desc_url");
	    						data.app_install_url = jjson.isNull("install_url")?"":jjson.getString("install_url");
	    						data.app_load_url = jjson.getString("load_url");
	    						
	    						data.app_packagename = jjson.isNull("packagename")?"":jjson.getString("packagename");
	    						data.app_transact_key = jjson.isNull("transact_key")?"":jjson.getString("transact_key");
	    						data.enter_code = enter_code;
	    						// param falls back to comm_param, then to "". A reply entry with
	    						// only comm_param "x=1" gives param "x=1".
	    						data.param = jjson.isNull("param")?(jjson.isNull("comm_param")?"":jjson.getString("comm_param")):jjson.getString("param");
	    						
	    						data.app_class1_name = jjson.isNull("app_class1_name")?"":jjson.getString("app_class1_name");
	    						data.app_class1_priority = jjson.isNull("app_class1_priority")?"":jjson.getString("app_class1_priority");
	    						data.app_class1_code = jjson.isNull("app_class1_code")?"":jjson.getString("app_class1_code");
	    						
	    						data.app_class2_name = jjson.isNull("app_class2_name")?"":jjson.getString("app_class2_name");
	    						data.app_class2_priority = jjson.isNull("app_class2_priority")?"":jjson.getString("app_class2_priority");
	    						data.app_class2_code = jjson.isNull("app_class2_code")?"":jjson.getString("app_class2_code");
	    						
	    						data.priority = jjson.isNull("priority")?"":jjson.getString("priority");
	    						
	    						// The map is created lazily on the first app. An empty applist
	    						// leaves it null and skips grouping altogether.
	    						if(hashMap == null){
	    							hashMap = new HashMap<String, ArrayList<PersonAppData>>();
	    						}
	    						// The first app of a category creates its list and records the
	    						// category's name, and later apps with the same attr_code join
	    						// that list. Apps with codes A, B, A give A:[1,3] and B:[2]. Apps
	    						// with an empty attr_code are dropped.
	    						if(data != null && !StringUtils.isNull(data.categoryId) && hashMap.containsKey(data.categoryId)){
    								ArrayList<PersonAppData> temp = hashMap.get(data.categoryId);
    								temp.add(data);
	    						}else if(data != null && !StringUtils.isNull(data.categoryId) && !hashMap.containsKey(data.categoryId)){
    								list = new ArrayList<PersonAppData>();
    								list.add(data);
    								hashMap.put(data.categoryId, list);
	    							if(keyVauleHashMap == null){
	    								keyVauleHashMap = new HashMap<String, String>();
	    							}
	    							if(!keyVauleHashMap.containsKey(data.categoryId)){
	    								// The name comes from the first app in each category; a
	    								// different attr_name on a later app of that category is
	    								// ignored.
	    								keyVauleHashMap.put(data.categoryId, data.categoryName);
	    							}
	    						}
	    					}
	    					
	    					
	    					//遍历keyVauleHashMap（两个数据长度相同），添加数据到返回值
	    					if (keyVauleHashMap != null) {
	    					  // Categories come out in HashMap iteration order, not in the order
	    					  // the server listed them.
	    					  Iterator<Map.Entry<String, String>> iter = keyVauleHashMap.entrySet().iterator();  
	    					  while (iter.hasNext()) {  
	    					      Map.Entry<String, String> entry = iter.next();  
	    					      Object key = entry.getKey();
	    					      Object val = entry.getValue();
	    					      PersonAppCategoryData pappCategory = new PersonAppCategoryData();
	    					      pappCategory.categoryId = (String) key;
	    					      pappCategory.categoryName = (String) val;
	    					      // Each category's apps are looked up by its code, so a
	    					      // category's name and its list stay paired even though two maps
	    					      // are kept.
	    					      pappCategory.list = hashMap.get(pappCategory.categoryId);
	    					      categorylist.add(pappCategory);
	    					  }  
	    					}
	    					
	    				}
	    			}
	        	}
			}
		} catch (JSONException e) {
			
		}
		
    	return nsdf;
    	
	}

    /*
    * 网络接口类
    */
	
	/**
	 * 获取某企业手机OA所支持的全部应用，根据分类查询
     */
	public NetInterfaceStatusDataStruct getAllApp(String enter_code,String emp_id,String mobile,String classname, String classlevel,String sortfields,int start_page,int count)
	{
	    // Pages through the company's full app list, filtered by class name and level and sorted
	    // by sortfields, with version "3.0". Any JSONException, including a missing required
	    // field, ends as status "1".
	    JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
	    
	    try
	    {   jsonObj.put("version", "3.0");
	        jsonObj.put("id", getRandomNumber());
	        jsonObj.put("type", "m1_all_applist");
	        jsonObj.put("action", "request");
	        jsonObj.put("enter_code",enter_code);
	        jsonObj.put("emp_id",emp_id);
	        jsonObj.put("mobile",mobile);
	        jsonObj.put("oncon_appid", mContext.getPackageName());
	        // start_page and count are put as ints, so they go out as JSON numbers, unlike most
	        // fields here.
	        jsonObj.put("start_page", start_page);
	        jsonObj.put("count", count);
	        jsonObj.put("classname", classname);
	        jsonObj.put("classlevel", classlevel);
	        jsonObj.put("sortfields", sortfields);
	        jsonObj.put("platform", "android@"+getVersionName());
	        String req = jsonObj.toString();
	        String res = callService(address, req, 30000);
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	        }else{
	            JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
	            if(json_allApp == null){
	                nsdf.setStatus("1");
	            }else{
	                if(json_allApp.isNull("status")){
	                    nsdf.setStatus("1");
	                }else if("1".equals(json_allApp.get("status"))){
	                    nsdf.setStatus("1");
	                }else{
	                    nsdf.setStatus("0");
	                    JSONArray arr = json_allApp.getJSONArray("applist");
	                    ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
	                    // obj is set to the list before it is filled. An empty applist returns
	                    // status "0" with an empty list. After a JSONException, the status becomes
	                    // "1" but obj still holds the entries parsed so far.
	                    nsdf.setObj(list);
	                    if(arr.length()>0){
	                        for(int i=0;i<arr.length();i++){
	                            PersonAppData data=new PersonAppData();
	                            JSONObject jjson=arr.getJSONObject(i);
	                            // app_id and app_name are required here. Every other field falls
	                            // back to "" when absent or null.
	                            data.app_id=jjson.getString("app_id");
	                            data.app_name= jjson.getString("app_name");
	                            data.app_type=jjson.isNull("app_type")?"":jjson.getString("app_type");
	                            data.app_version=jjson.isNull("app_version")?"":jjson.getString("app_version");
	                            data.app_logo_url=jjson.isNull("app_logo")?"":jjson.getString("app_logo");
	                            data.app_rel_time=jjson.isNull("app_rel_time")?"":jjson.getString("app_rel_time");
	                            data.app_author=jjson.isNull("app_author")?"":jjson.getString("app_author");
	                            data.app_remarks=jjson.isNull("app_remarks")?"":jjson.getString("app_remarks");
	                            data.app_desc_url=jjson.isNull("app_desc_url")?"":jjson.getString("app_desc_url");
	                            data.app_install_url=jjson.isNull("install_url")?"":jjson.getString("install_url");
	                            data.app_load_url=jjson.isNull("load_url")?"":jjson.getString("load_url");
	                            data.app_packagename=jjson.isNull("packagename")?"":jjson.getString("packagename");
	                            data.install_status=jjson.isNull("install_status")?"":jjson.getString("install_status");
	                            
	                            
	                            data.app_class1_name=jjson.isNull("app_class1_name")?"":jjson.getString("app_class1_name");
	                            data.app_class1_priority=jjson.isNull("app_class1_priority")?"":jjson.getString("app_class1_priority");
	                            data.app_class1_code=jjson.isNull("app_class1_code")?"":jjson.getString("app_class1_code");
	                            
	                            data.app_class2_name=jjson.isNull("app_class2_name")?"":jjson.getString("app_class2_name");
	                            data.app_class2_priority=jjson.isNull("app_class2_priority")?"":jjson.getString("app_class2_priority");
	                            data.app_class2_code=jjson.isNull("app_class2_code")?"":jjson.getString("app_class2_code");
	                            
	                            data.priority=jjson.isNull("priority")?"":jjson.getString("priority");
	                            
                                list.add(data);
                            }
	                    } 
	                }
	             }    
             }
	    }catch(JSONException e){
	        nsdf.setStatus("1");
	    }
        return nsdf;
	}
	/** 获取企业应用推荐信息
     * @param entercode 企业标识码
     */
    public NetInterfaceStatusDataStruct get_apps_recommend(String entercode)
    {
        // Fetches recommended apps for a company. The URL is address_update_mobile plus
        // "get_apps_recommend/v" and the version. obj is a list only when the reply's list holds
        // at least one entry; otherwise it stays unset.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try
        {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_apps_recommend");
            jsonObj.put("action", "request");
            jsonObj.put("appid", mContext.getPackageName());
            jsonObj.put("entercode", entercode);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address_update_mobile+"get_apps_recommend/"+"v"+version,req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                    String dep_list = "";
                    if (json.has("list")) {
                        // getString yields the array's JSON text, which getJsonArray then parses
                        // again into a JSONArray.
                        dep_list = json.getString("list");
                    }
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils.getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<AppsRecommendData>  appRecommendListDatas= new ArrayList<AppsRecommendData>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list= list.getJSONObject(i);
                                AppsRecommendData appRecommendDatas = new AppsRecommendData();
                                // The entry's own id is stored as recommend_id, and any missing
                                // key becomes "".
                                appRecommendDatas.recommend_id = obj_of_list.has("id")?obj_of_list.getString("id"):"";
                                appRecommendDatas.name = obj_of_list.has("name")?obj_of_list.getString("name"):"";
                                appRecommendDatas.logourl = obj_of_list.has("logourl")?obj_of_list.getString("logourl"):"";
                                appRecommendDatas.remark = obj_of_list.has("remark")?obj_of_list.getString("remark"):"";
                                appRecommendDatas.webpageurl = obj_of_list.has("webpageurl")?obj_of_list.getString("webpageurl"):"";
                                appRecommendListDatas.add(appRecommendDatas);
                            }
                            nsdf.setObj(appRecommendListDatas);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            nsdf.setStatus("1");
        }
        return nsdf;
    }
	
    public NetInterfaceStatusDataStruct getAppClass()
    {
        // Requests the first-level app classes for the bound phone. The status rules match
        // getAllApp, and obj is set only when classlist has entries. code, level, name and
        // priority are required in each entry.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        try
        {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_app_queryappclassbylevel");
            jsonObj.put("action", "request");
            jsonObj.put("classlevel", "1");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address, req, 30000);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
            }else{
                JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
                if(json_allApp == null){
                    nsdf.setStatus("1");
                }else{
                    if(json_allApp.isNull("status")){
                        nsdf.setStatus("1");
                    }else if("1".equals(json_allApp.get("status"))){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus("0");
                        // A missing classlist throws, and the catch sets "1" even though "0" was
                        // just set.
                        JSONArray arr = json_allApp.getJSONArray("classlist");
                        ArrayList<AppClassData> list = new ArrayList<AppClassData>();
                        if(arr.length()>0){
                            for(int i=0;i<arr.length();i++){
                                AppClassData data=new AppClassData();
                                JSONObject jjson=arr.getJSONObject(i);
                                data.code=jjson.getString("code");
                                data.level=jjson.getString("level");
                                data.name=jjson.getString("name");
                                data.priority=jjson.getString("priority");
                                list.add(data);
                            }
                            nsdf.setObj(list);
                        }            
                    }
                }
            }
        }catch(JSONException e){
            nsdf.setStatus("1");
        }
        return nsdf;
    }
	
	
    	public NetInterfaceStatusDataStruct getAppClass2()
    	{
    	    // Same request as getAppClass with version "2.0", the package name and the stored
    	    // company code, which repNull guards against null. Each class also carries logourl and
    	    // a local update time.
    	    JSONObject jsonObj = new JSONObject();
    	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
    	    
    	    try
    	    {
    	        jsonObj.put("version", "2.0");
    	        jsonObj.put("id", getRandomNumber());
    	        jsonObj.put("type", "m1_app_queryappclassbylevel");
    	        jsonObj.put("action", "request");
    	        jsonObj.put("classlevel", "1");
    	        jsonObj.put("oncon_appid", mContext.getPackageName());
    	        jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
    	        jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
    	        String req = jsonObj.toString();
    	        String res = callService(address, req, 30000);
    	        if(StringUtils.isNull(res)){
    	            nsdf.setStatus("1");
    	        }else{
    	            JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
    	            if(json_allApp == null){
    	                nsdf.setStatus("1");
    	            }else{
    	                if(json_allApp.isNull("status")){
    	                    nsdf.setStatus("1");
    	                }else if("1".equals(json_allApp.get("status"))){
    	                    nsdf.setStatus("1");
    	                }else{
    	                    nsdf.setStatus("0");
    	                    JSONArray arr = json_allApp.getJSONArray("classlist");
    	                    ArrayList<AppClassData> list = new ArrayList<AppClassData>();
    	                    if(arr.length()>0){
    	                    	// One timestamp is taken before the loop, so every class from one
    	                    	// reply shares the same upd_time. It is formatted with "-" between
    	                    	// date parts and ":" between time parts.
    	                    	String upd_time = DateUtil.getFullDateTimeString("-", ":");
    	                        for(int i=0;i<arr.length();i++){
    	                            AppClassData data=new AppClassData();
    	                            JSONObject jjson=arr.getJSONObject(i);
    	                            data.code=jjson.getString("code");
    	                            data.level=jjson.getString("level");
    	                            data.name=jjson.getString("name");
    	                            data.priority=jjson.getString("priority");
    	                            data.logourl=jjson.getString("logourl");
    	                            data.upd_time=upd_time;
    	                            list.add(data);
    	                        }
    	                        nsdf.setObj(list);
    	                    }            
    	                }
    	            }
    	        }
    	    }catch(JSONException e){
    	        nsdf.setStatus("1");
    	    }
    	    return nsdf;
    	}
	
	/**
	 * 获取某个应用的描述信息，用于应用详情页面显示
	 */
	public NetInterfaceStatusDataStruct getAppDetail(String enter_code,String app_id)
	{
	    // Reads one app's detail fields from the top level of the reply into a PersonAppData.
	    // app_id and screenimglist are required, and a missing one ends as status "1".
	    JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	    
	    try
	    {
	        jsonObj.put("version", version);
	        jsonObj.put("id", getRandomNumber());
	        jsonObj.put("type", "m1_app_queryinfo");
	        jsonObj.put("action", "request");
	        jsonObj.put("enter_code", enter_code);
	        jsonObj.put("app_id", app_id);
	        String req = jsonObj.toString();
	        String res = callService(address, req, 30000);
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	        }else{
	            JSONObject jjson = ResJSONUtils.getJsonObjectBystr(res);
	            if(jjson == null){
	                nsdf.setStatus("1");
	            }else{
	                if(jjson.isNull("status")){
	                    nsdf.setStatus("1");
	                }else if("1".equals(jjson.get("status"))){
	                    nsdf.setStatus("1");
	                }else{
	                    nsdf.setStatus("0");
	                    PersonAppData data=new PersonAppData();
	                    data.app_id=jjson.getString("app_id");
	                    data.app_size=jjson.isNull("app_size")?"":jjson.getString("app_size");
	                    data.required=jjson.isNull("required")?"":jjson.getString("required");
	                    data.copyright=jjson.isNull("copyright")?"":jjson.getString("copyright");
	                    data.app_desc=jjson.isNull("app_desc")?"":jjson.getString("app_desc");
	                    data.app_level=jjson.isNull("app_level")?"":jjson.getString("app_level");
	                    data.recommend=jjson.isNull("recommend")?"":jjson.getString("recommend");
	                    data.price=jjson.isNull("price")?"":jjson.getString("price");
	                    data.pricetype=jjson.isNull("pricetype")?"":jjson.getString("pricetype");
	                    data.duration=jjson.isNull("duration")?"":jjson.getString("duration");    
	                        JSONArray arr = jjson.getJSONArray("screenimglist");
	                        if(arr.length()>0){
	                            for (int i = 0; i < arr.length(); i++) {
	                                JSONObject json = arr.getJSONObject(i);
	                                // Each screenshot is stored as a two-element array: index 0 is
	                                // screenimgid and index 1 is screenimgurl.
	                                String[] imgs={json.getString("screenimgid"),json.getString("screenimgurl")};
	                                data.screenImgs.add(imgs);
	                            }
	                    }            
	                    // obj is set only after all screenshots have parsed. A non-object entry
	                    // throws, which ends with status "1" and no obj.
	                    nsdf.setObj(data);
	                }
	            }
	        }
	    }catch(JSONException e){
	        nsdf.setStatus("1");
	    }
	    return nsdf;
	}
	
	/**个人订购/安装应用
	 * 
	 * @param enter_code
	 * @param emp_id
	 * @param mobile
	 * @param app_id
	 * @param app_type
	 * @param opt
	 * @return
	 */
	public NetInterfaceStatusDataStruct orderOrInstall(String enter_code,String emp_id,String mobile,String app_id,String app_type,String opt){
	    // Orders or installs an app with version "2.0". The status starts as "1", so every path
	    // that does not read a server status, including a JSONException, reports failure.
	    JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        nsdf.setStatus("1");
        
        try {
            jsonObj.put("version","2.0");
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_apps_install");
            jsonObj.put("action", "request");
            jsonObj.put("enter_code", enter_code);
            jsonObj.put("emp_id", emp_id);
            jsonObj.put("mobile", mobile);
            jsonObj.put("app_id", app_id);
            jsonObj.put("app_type", app_type);
            jsonObj.put("opt", opt);
            String req = jsonObj.toString();
            String res  = callService(address, req, 30000);
            if (!StringUtils.isNull(res)) {
            JSONObject jsonObj2 = ResJSONUtils.getJsonObjectBystr(res);
            if (jsonObj2 != null) {
                if (!jsonObj2.isNull("status")) {
                    //  0        操作成功; 1        操作失败
                      nsdf.setStatus(jsonObj2.getString("status"));
                  }
                // obj is the install_status text when present and stays unset otherwise,
                // independent of the status read just above.
                if (!jsonObj2.isNull("install_status")) {
                    //  0未安装1已安装
                    nsdf.setObj(jsonObj2.getString("install_status"));
                }
            }
            }
            
        }catch (JSONException e) {
              
        }
	    return nsdf;
	}
	
	/**
	 * 个人删除个人应用
	 * @param enter_code
	 * @param emp_id
	 * @param mobile
	 * @param app_id
	 * @return
	 */
    public String delPersonalApp(String enter_code,String emp_id,String mobile,String app_id) {
		// Uninstalls an app for the person and returns the reply's status text. It returns null
		// when the reply is empty, does not parse, or has no status.
		String str = null;
		JSONObject jsonObj = new JSONObject(); 
		try {
			jsonObj.put("version", version);
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_apps_uninstall");
			jsonObj.put("action", "request");
			jsonObj.put("enter_code", enter_code);
			jsonObj.put("emp_id", emp_id);
			jsonObj.put("mobile", mobile);
			jsonObj.put("app_id", app_id);
			} catch (JSONException e) {
		}
		String req = jsonObj.toString();
		String res = callService(address, req, 30000);
		if (!StringUtils.isNull(res)) {
			JSONObject json_addlabel = ResJSONUtils.getJsonObjectBystr(res);
			if (json_addlabel != null && !json_addlabel.isNull("status")) {
				 str = ResJSONUtils.getJsonStringByKey(json_addlabel,
						"status");
			}
		}

        return str;
	}
	/**
    * 获取表情文件
    * @param mobile
    * @return
    */
    public String getFaceFileString(String mobile){
        // Works in two steps. First it asks the expression service for a file URL, then it
        // downloads that file with httpPost.sendPost and an empty body. The downloaded text is
        // reshaped into one JSON object, and a failure in the second step leaves strRes as last
        // assigned.
        JSONObject jsonObj = new JSONObject(); 
        String strRes = null;
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_expression_url");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
        } catch (JSONException e) {
        }
        String req = jsonObj.toString();
        String res = callService(address_new3+"/get_expression_url/v1.0", req,30000,true);
        if (!StringUtils.isNull(res)) {
            JSONObject json_addlabel = ResJSONUtils.getJsonObjectBystr(res);
            // The url key must be present and non-null. An empty URL skips the download, and the
            // method returns null.
            if (json_addlabel != null && !json_addlabel.isNull("url")) {
                String file_Url = ResJSONUtils.getJsonStringByKey(json_addlabel,"url");
                if (file_Url!=null&&file_Url.length()>0) {
                    try {
                        // The file is fetched through httpPost rather than callService, so this
                        // step has no network check and no echo check.
                        strRes = httpPost.sendPost(file_Url, "".getBytes("UTF-8"), 30000, true);
                        // The reshaping expects one JSON object per line. Text before the first
                        // "{" is dropped, the rest is bracketed, and newlines become commas.
                        // {"a":1}, a newline and {"b":2} become {"response":[{"a":1},{"b":2}]}.
                        strRes = strRes.substring(strRes.indexOf("{"));
                        strRes = "["+strRes+"]";
                        strRes = strRes.replaceAll("\n",",");
                        strRes = "{\"response\":"+strRes+"}";
                    } catch (Exception e) {
                    }
                }
            }
        }
        return strRes;
    }
    
    /**
     * 自主查询联系人（单）手机号码IMStatus状态
     * @param mobile
     * @param flag
     * @return
     */
     public String checkIMStatus (String mobile,String flag) {
         // Queries the presence of a single contact; flag passes through unchanged. It returns the
         // status text, or null when the reply is empty, does not parse, or has no status.
         String str = null;
         JSONObject jsonObj = new JSONObject(); 
         try {
             jsonObj.put("version", version);
             jsonObj.put("id", getRandomNumber());
             jsonObj.put("type", "m1_contact_presence");
             jsonObj.put("action", "request");
             jsonObj.put("contact", mobile);
             jsonObj.put("flag", flag);
         }catch (JSONException e) {
         }
         String req = jsonObj.toString();
         String res = callService(address, req,30000);
         if (!StringUtils.isNull(res)) {
             JSONObject json_imsipstatus = ResJSONUtils.getJsonObjectBystr(res);
             if (json_imsipstatus != null && !json_imsipstatus.isNull("status")) {
                 str=ResJSONUtils.getJsonStringByKey(json_imsipstatus, "status");
             }
         }
         return str;
     }
	/**
	 * nextInt(899999) gives 0 to 899998, so the id lies between 100000 and 999998 and always has
	 * six digits. Ids are random, not unique, and callService compares the reply's id with this
	 * value.
	 */
	public int getRandomNumber() {
		// A new Random is created on each call and nothing is kept between calls.
		Random rand = new Random();
		return rand.nextInt(899999) + 100000;
	}
	 /**
	  * Returns the version name of this app's own package, read from the package manager.
	  * getPerApp3 and getAllApp append it to "android@" in the platform field.
	  */
	 private String getVersionName() {
	        PackageManager packageManager = mContext.getPackageManager();
	        PackageInfo packInfo = null;
	        try {
	            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) { 
	        }
	        return packInfo.versionName;
	        
	    }
	 	 
	    /*
	     *全员邀请/取消全员邀请
	     */
	    public NetInterfaceStatusDataStruct fullInteractSet(String groupId,String opt)
	    {
	        // Sets or clears the all-member invitation for a group. opt passes through, and the
	        // server's status is copied. A JSONException leaves the status at the struct's
	        // default.
	        JSONObject jsonReq = new JSONObject();
	        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	        try
	        {
	            jsonReq.put("version", version);
	            jsonReq.put("id", getRandomNumber());
	            jsonReq.put("type", "m1_full_interact_set");
	            // groupId plus "@" and CONFERENCE_DOMAIN forms the room JID. There is no action
	            // key in this request.
	            jsonReq.put("roomjid", groupId+"@"+CONFERENCE_DOMAIN);
	            jsonReq.put("opt", opt);
	            String req = jsonReq.toString();
	            String res = callService(address, req, 30000);
	            if (StringUtils.isNull(res)) {
	                nsdf.setStatus("1");
	            } else {
	                JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
	                if (jsonRes == null) {
	                    nsdf.setStatus("1");
	                } else if (jsonRes.isNull("status")) {
	                    nsdf.setStatus("1");
	                } else {
	                    nsdf.setStatus(jsonRes.getString("status"));
	                }
	            }
	        } catch (JSONException e) {
	           
	        }
	        return nsdf;
	    }
	    
	    /*
	     *查询是否有全员邀请
	     */
	    public NetInterfaceStatusDataStruct fullInteractQuery(String groupId)
	    {
	        // Asks whether a group has the all-member invitation. obj carries the reply's opt when
	        // one is present.
	        JSONObject jsonReq = new JSONObject();
	        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

	        try
	        {
	            jsonReq.put("version", version);
	            jsonReq.put("id", getRandomNumber());
	            jsonReq.put("type", "m1_full_interact_query");
	            jsonReq.put("roomjid", groupId+"@"+CONFERENCE_DOMAIN);
	            String req = jsonReq.toString();
	            String res = callService(address, req, 30000);
	            if (StringUtils.isNull(res)) {
	                nsdf.setStatus("1");
	            } else {
	                JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
	                if (jsonRes == null) {
	                    nsdf.setStatus("1");
	                } else {
	                    // Any present status, whatever its value, becomes "0". Only an absent or
	                    // JSON-null status becomes "1".
	                    if (jsonRes.isNull("status")) {
	                        nsdf.setStatus("1");
	                    } else {
	                        nsdf.setStatus("0");
	                    }
	                    
	                    // obj is read with get, so it keeps the reply's JSON type, for example an
	                    // Integer for a numeric opt. It is read regardless of the status above.
	                    if (!jsonRes.isNull("opt")) {
	                        nsdf.setObj(jsonRes.get("opt"));
	                    }
	                }
	            }
	        } catch (JSONException e) {

	        }
	        return nsdf;
	    }

    /*
    * Each method builds one JSON request carrying version, a random id and a type, posts it, and maps
    * the reply into a NetInterfaceStatusDataStruct. Status "1" is used for an empty reply,
    * unparseable JSON or a missing status, and may also come from the server.
    */
	
	/** m1_isinstalled_query: 查询群成员安装情况，成功时 obj 为成员列表 */
	public NetInterfaceStatusDataStruct isinstalledQuery(String groupId){
        JSONObject jsonReq = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonReq.put("version", version);
            jsonReq.put("id", this.getRandomNumber());
            jsonReq.put("type", "m1_isinstalled_query");
            // groupId plus "@" and the conference domain forms the room JID, as in the
            // full-invitation calls.
            jsonReq.put("roomjid", groupId + "@" + NetInterface.CONFERENCE_DOMAIN);
            
            String req = jsonReq.toString();
            String res = this.callService(NetInterface.address, req, 30 * 1000);
            
            // Every local failure ends with status "1": an empty reply, a reply that does not
            // parse, or one without a status.
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            
            JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
            
            if(jsonRes == null){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            // Unlike the other requests, the server's status value is not copied here. Any
            // non-null status becomes "0", and only a missing or JSON-null status becomes "1".
            if(jsonRes.isNull("status")){
            	nsdf.setStatus("1");
            }else{
            	nsdf.setStatus("0");
            }
            // The member list is read whatever the status. Without "meblist", obj stays unset
            // rather than becoming an empty list.
            if(!jsonRes.isNull("meblist")){
                JSONArray jsonArray = jsonRes.getJSONArray("meblist");
                List<String> list = new ArrayList<String>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    // getString turns numeric members into text, so 1001 becomes "1001".
                    list.add(jsonArray.getString(i));
                }
                nsdf.setObj(list);
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	// On a JSONException the struct is returned as filled so far. If the error comes
        	// before a status is assigned, the status keeps the struct's default.
        	return nsdf;
        }
    }
	
	/**
	 * Requests a verify code for mobile. On success, status and message come from the server
	 * reply.
	 */
	public NetInterfaceStatusDataStruct sendVerifyCode(String mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_send_verify_code");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            String req = jsonObj.toString();
            // The request carries id and type, so a reply that does not echo both makes
            // callService return null, and the local failure message is then used.
            String res = this.callService(NetInterface.address_new1+"/m1_send_verify_code/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	// Failure messages come from local string resources. When the reply has a status,
            	// the server's desc (or "") is used instead.
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }else{
            	nsdf.setStatus(json.getString("status"));
            }
            // "desc" is tested with has(), not isNull(), so a JSON-null desc is still read through
            // getString instead of falling back to "".
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
        
    }

	 /** m1_register_via_mobile: 手机方式注册  **/
    public NetInterfaceStatusDataStruct registerMobile(String mobile, String code){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_register_via_mobile");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            jsonObj.put("verify_code", code);
            // appid is the installed package name. Otherwise the request matches sendVerifyCode,
            // with the code added under verify_code.
            jsonObj.put("appid", mContext.getPackageName());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new1+"/m1_register_via_mobile/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }else{
            	nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            // obj holds the returned password as a String, or "" when the field is absent.
            if(json.has("password")){
                nsdf.setObj(json.getString("password"));
            }else{
                nsdf.setObj("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
    }
    /** m1_busi_open: 查询业务开通状态 */
    public NetInterfaceStatusDataStruct m1_busi_open(String mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_busi_open");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            String req = jsonObj.toString();
            // Posted to address_new3 with the path fixed at v1.0, whatever the version field
            // holds.
            String res = this.callService(NetInterface.address_new3+"/m1_busi_open/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	return nsdf;
            }else{
            	// The status is copied as given, so a failure status from the server still goes on
            	// to read desc and to set obj.
            	nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            // obj is the whole parsed reply, envelope fields included, for the caller to read.
            nsdf.setObj(json);
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
    }
    
    /** put_busi_open: 打开/修改/暂停业务  */
    public NetInterfaceStatusDataStruct put_busi_open(String mobile, Map<String, String> openServs){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "put_busi_open");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            // A null or empty map sends no "busilist" key at all, not an empty array.
            if(openServs!=null && openServs.size()>0) {
                JSONArray jsonOpenServs = new JSONArray();
                List<String> keys = new ArrayList<String>();
                keys.addAll(openServs.keySet());
                // Entries follow the map's key iteration order, each sent as {"code": key, "open":
                // value}. With Android's org.json, a null value drops "open" from that entry.
                for(int i = 0; i < keys.size(); i++) {
                    JSONObject jsonOpenServ = new JSONObject();
                    jsonOpenServ.put("code", keys.get(i));
                    jsonOpenServ.put("open", openServs.get(keys.get(i)));
                    jsonOpenServs.put(jsonOpenServ);
                }
                jsonObj.put("busilist",jsonOpenServs);
            }

            String req = jsonObj.toString();
            // Posted under v1.0 regardless of the version field, with isNew true.
            String res = this.callService(NetInterface.address_new3+"/put_busi_open/v1.0", req, 30 * 1000, true);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            } else {
                nsdf.setMessage("");
            }
            // No data object is set here; callers read only status and message.
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /** put_send_invitation: 邀请 */
    public NetInterfaceStatusDataStruct put_send_invitation(String invite_mobile, String invited_mobile, String invite_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            // This request is pinned to "2.0" and ignores the version field, so the path below
            // must stay at v2.0 to match.
            jsonObj.put("version", "2.0");
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "put_send_invitation");
            jsonObj.put("action", "request");
            // Only the inviter's number goes through StringUtils.timePhoneNumWithNN. The invited
            // number is sent as given.
            jsonObj.put("invite_person", StringUtils.timePhoneNumWithNN(invite_mobile));
            jsonObj.put("invited_person", invited_mobile);
            jsonObj.put("invite_type", invite_type); 
            jsonObj.put("appid", mContext.getPackageName());
            // invite_manner and client_type are fixed at "1" and "3" for every invitation this
            // method sends.
            jsonObj.put("invite_manner", "1"); 
            jsonObj.put("client_type", "3"); 
            
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/put_send_invitation/v2.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            nsdf.setObj(json);
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * m1_switch_query: 查询转接开关
     */
    public NetInterfaceStatusDataStruct m1_switch_query(String mobile,String switch_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_switch_query");
            jsonObj.put("action", "request");
            // The mobile parameter is sent under the key username, as in m1_switch_turn.
            jsonObj.put("username", mobile);
            jsonObj.put("switch_type", switch_type);
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_switch_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
           
            nsdf.setObj(json);
           
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }

    /** m1_switch_turn: 设置转接开关 */
        public NetInterfaceStatusDataStruct m1_switch_turn(String mobile, String switch_type, String turn_type){
            JSONObject jsonObj = new JSONObject();
            NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
            try {
                jsonObj.put("version", version);
                jsonObj.put("id", this.getRandomNumber());
                jsonObj.put("type", "m1_switch_turn");
                jsonObj.put("action", "request");
                jsonObj.put("username", mobile);
                jsonObj.put("switch_type", switch_type);
                // switch_type and turn_type pass through unchecked, and the mobile again goes out
                // as username.
                jsonObj.put("turn_type", turn_type);
                
                String req = jsonObj.toString();
                String res = this.callService(NetInterface.address_new3+"/m1_switch_turn/v1.0", req, 30 * 1000, true);
                
                if(StringUtils.isNull(res)){
                    nsdf.setStatus("1");
                    return nsdf;
                }
                
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                
                if(json == null){
                    nsdf.setStatus("1");
                    return nsdf;
                }
                if(json.isNull("status")){
                    nsdf.setStatus("1");
                    return nsdf;
                }else{
                    nsdf.setStatus(json.getString("status"));
                }
                if(json.has("desc")){
                    nsdf.setMessage(json.getString("desc"));
                }else{
                    nsdf.setMessage("");
                }
                nsdf.setObj(json);
                // As in m1_switch_query, obj was set to the whole parsed reply before this return.
                return nsdf;
            } catch (JSONException e1) {
                return nsdf;
            }
        }
                                       
    /**
     * 查询云存储信息
     */
    public NetInterfaceStatusDataStruct m1_storage_query(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_storage_query");
            jsonObj.put("action", "request");
            // username and enter_code come from the current account and preferences, not from
            // parameters, so the call always queries whatever account is loaded.
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("enter_code", MyApplication.getInstance().mPreferencesMan.getEnterCode());
            
            String req = jsonObj.toString();
            // The path is fixed at v1.0, while the body carries the version field.
            String res = this.callService(NetInterface.address_new3+"/m1_storage_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            //保存到本地配置.
            try {
                // The response is saved whatever its status value, with the envelope fields
                // removed so only the storage data remains. Any failure while saving is swallowed,
                // so it never changes the returned status.
                json.remove("id");
                json.remove("type");
                json.remove("action");
                json.remove("status");
                json.remove("desc");
                MyApplication.getInstance().mPreferencesMan.setStorage(json.toString());
            } catch (Exception e) {
            }
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * 查询总机状态
     */
    public NetInterfaceStatusDataStruct m1_switchboard_query(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_switchboard_query");
            jsonObj.put("action", "request");
            // Queried for the bound phone number only; no parameter selects another account.
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_switchboard_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            // obj is the open_status text, or "" when the reply has none.
            if(json.has("open_status")){
                nsdf.setObj(json.getString("open_status"));
            }else{
                nsdf.setObj("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * download_msg.离线消息下载（全部）
     */
	public NetInterfaceStatusDataStruct download_all_msg(String start_time,
			String end_time) {
		 JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "download_msg");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("start_time", start_time);
            jsonObj.put("end_time", end_time);
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
            
            String req = jsonObj.toString();
            // The path is built from the version field, so with "1.0" this posts to
            // ".../apis/download_msg/v1.0". address_download_msg_2 ends in "/", so no separator is
            // added here, while the address_new1 and address_new3 paths begin with "/".
            String res = this.callService(NetInterface.address_download_msg_2+"download_msg/v"+version, req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            // obj is the file_url text, or "" when the reply has none, so callers should check for
            // empty before fetching.
            if(json.has("file_url")){
                nsdf.setObj(json.getString("file_url"));
            }else{
                nsdf.setObj("");
            }
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
	}
	/**
     * download_group_msg
     */
	public NetInterfaceStatusDataStruct download_group_msg(String groupId, String start_time,
			String end_time, String filter_msgId) {
		 JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "download_group_msg");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("groupId", groupId);
            jsonObj.put("start_time", start_time);
            jsonObj.put("end_time", end_time);
            // With Android's org.json a null filter_msgId is dropped from the request rather than
            // sent as JSON null.
            jsonObj.put("filter_msgId", filter_msgId);
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
            
            String req = jsonObj.toString();
            // Same layout as download_all_msg with groupId added. The URL ends in
            // download_group_msg/v plus the version field.
            String res = this.callService(NetInterface.address_download_msg_2+"download_group_msg/v"+version, req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            // obj is the file_url text or "", as in download_all_msg.
            if(json.has("file_url")){
                nsdf.setObj(json.getString("file_url"));
            }else{
                nsdf.setObj("");
            }
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
	}
	/**
	 * download_p2p_msg
	 */
	public NetInterfaceStatusDataStruct download_p2p_msg(String relator, String start_time,
			String end_time, String filter_msgId) {
		JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	    try {
	        jsonObj.put("version", version);
	        jsonObj.put("id", this.getRandomNumber());
	        jsonObj.put("type", "download_p2p_msg");
	        jsonObj.put("action", "request");
	        jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
	        // relator is passed through unchecked, next to the bound phone number sent as
	        // username.
	        jsonObj.put("relator", relator);
	        jsonObj.put("start_time", start_time);
	        jsonObj.put("end_time", end_time);
	        // As in download_group_msg, a null filter_msgId leaves the key out of the request.
	        jsonObj.put("filter_msgId", filter_msgId);
	        jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
	        
	        String req = jsonObj.toString();
	        // The URL ends in download_p2p_msg/v plus the version field, on
	        // address_download_msg_2.
	        String res = this.callService(NetInterface.address_download_msg_2+"download_p2p_msg/v"+version, req, 30 * 1000, true);
	        
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	            return nsdf;
	        }
	        
	        JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
	        
	        if(json == null){
	            nsdf.setStatus("1");
	            return nsdf;
	        }
	        if(json.isNull("status")){
	            nsdf.setStatus("1");
	            return nsdf;
	        }else{
	            nsdf.setStatus(json.getString("status"));
	        }
	        if(json.has("desc")){
	            nsdf.setMessage(json.getString("desc"));
	        }else{
	            nsdf.setMessage("");
	        }
	        if(json.has("file_url")){
	            nsdf.setObj(json.getString("file_url"));
	        }else{
	            nsdf.setObj("");
	        }
	        return nsdf;
	    } catch (JSONException e1) {
	        return nsdf;
	    }
	}


    public NetInterfaceStatusDataStruct mall_address_update(AddressData addressData){
       // Updates one shipping address. The mall replies use errorcode and errormsg instead of
       // status and desc. A missing errorcode gives "1"; otherwise errorcode becomes the status
       // and errormsg, or "", the message.
       JSONObject jsonObj = new JSONObject();
       NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
       try {
           jsonObj.put("version", version);
           jsonObj.put("id", getRandomNumber());
           jsonObj.put("type", "shippingaddress_"+ "update");
           jsonObj.put("action", "request");
           // addressData.id goes out as address_id, since the id key already holds the random
           // request id.
           jsonObj.put("address_id",addressData.id);
           jsonObj.put("address",addressData.address);
           jsonObj.put("district",addressData.district);
           jsonObj.put("name",addressData.name);
           jsonObj.put("postcode",addressData.postcode);
           jsonObj.put("mobile",addressData.mobile);
           // An empty or null telephone is sent as "", so that key is always present. Other fields
           // are put as they are, and a null one drops its key.
           jsonObj.put("telephone",TextUtils.isEmpty(addressData.telephone)?"":addressData.telephone);
           String req = jsonObj.toString();
           // With version "1.0", the URL is mallAddress plus "/update/v1.0".
           String url = mallAddress + "/" +"update"+"/v" + version;
           String res = this.callService(url, req, 30000, true);
           if (StringUtils.isNull(res)) {
               nsdf.setStatus("1");
           } else {
               JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
               if (json == null) {
                   nsdf.setStatus("1");
               } else {
                   if (json.isNull("errorcode")) {
                       nsdf.setStatus("1");
                   } else {
                       nsdf.setStatus(json.getString("errorcode"));
                       nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                   }
               }
           }
       } catch (JSONException e) {
       }
       return nsdf;
   }

    public NetInterfaceStatusDataStruct mall_address_delete(String id){
        // Deletes the address with the given id. The result rules are the same as in
        // mall_address_update.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"delete");
            jsonObj.put("action", "request");
            jsonObj.put("address_id",id);
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"delete"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct mall_address_add(AddressData addressData){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"add");
            jsonObj.put("action", "request");
            // The bound phone number goes out as member, and no address_id is sent for a new
            // address.
            jsonObj.put("member", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("address",addressData.address);
            jsonObj.put("district",addressData.district);
            jsonObj.put("name",addressData.name);
            jsonObj.put("postcode",addressData.postcode);
            jsonObj.put("mobile",addressData.mobile);
            jsonObj.put("telephone",TextUtils.isEmpty(addressData.telephone)? "" : addressData.telephone);
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"add"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct mall_address_get(){
        // Lists the bound phone's addresses. obj is set only when addresslist holds entries, and
        // every listed field is required. A missing one throws, the catch stays silent, and the
        // status and message already read are returned without obj.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"get");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"get"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");

                        // getString returns the array's JSON text, which getJsonArray then parses.
                        String addressList = json.has("addresslist")?json.getString("addresslist"):"";
                        if (!TextUtils.isEmpty(addressList)) {
                            JSONArray list = ResJSONUtils.getJsonArray(addressList);
                            if (list != null && list.length() > 0) {
                                ArrayList<AddressData> addressDatas = new ArrayList<AddressData>();
                                for (int i = 0; i < list.length(); i++) {
                                    AddressData addressData = new AddressData();
                                    JSONObject obj_of_list = list.getJSONObject(i);

                                    addressData.id = obj_of_list.getString("id");
                                    addressData.member = obj_of_list.getString("member");
                                    addressData.address = obj_of_list.getString("address");
                                    addressData.district = obj_of_list.getString("district");
                                    addressData.district_zh_cn = obj_of_list.getString("district_zh_cn");
                                    addressData.district_en = obj_of_list.getString("district_en");
                                    addressData.name = obj_of_list.getString("name");
                                    addressData.postcode = obj_of_list.getString("postcode");
                                    addressData.mobile = obj_of_list.getString("mobile");
                                    addressData.telephone = obj_of_list.getString("telephone");
                                    addressDatas.add(addressData);
                                }

                                nsdf.setObj(addressDatas);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct userinfo_set(String sex,String district){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "userinfo_"+ "set");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // Empty or null sex and district are left out, so only non-empty fields are sent.
            if (!TextUtils.isEmpty(sex)) {
                jsonObj.put("sex",sex);
            }
            if (!TextUtils.isEmpty(district)) {
                jsonObj.put("district",district);
            }

            String req = jsonObj.toString();
            String url = userinfoAddress + "/" +"set"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct userinfo_get(String... mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        String bundNumber;
        // Only the first vararg is used. With no argument, or a null array, the bound phone number
        // is queried, so both userinfo_get() and userinfo_get(number) work.
        if (mobile != null&& mobile.length>0) {
            bundNumber = mobile[0];
        }else {
            bundNumber = AccountData.getInstance().getBindphonenumber();
        }
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "userinfo_"+"get");
            jsonObj.put("action", "request");
            jsonObj.put("mobile",bundNumber);
            String req = jsonObj.toString();
            String url = userinfoAddress + "/" +"get"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                        // UserInfoData is built for any reply with an errorcode, failure codes
                        // included, and absent fields become "".
                        UserInfoData userInfoData = new UserInfoData();
                        userInfoData.sex = json.has("sex")? json.getString("sex"):"";
                        userInfoData.district = json.has("district")? json.getString("district"):"";
                        userInfoData.district_zh_cn = json.has("district_zh_cn")? json.getString("district_zh_cn"):"";
                        userInfoData.district_en = json.has("district_en")? json.getString("district_en"):"";
                        nsdf.setObj(userInfoData);
                    }
                }
            }

        } catch (JSONException e) {
        }

        return nsdf;
    }

    /**
     * 获取广告位接口
     */
    public  NetInterfaceStatusDataStruct get_adList(String enterCode,String code){
        // Fetches advertisement images for a company and slot code. imglist is required whenever a
        // status is present; without it, the catch returns the status and message with no obj.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_advertisement_img");
            jsonObj.put("action", "request");
            jsonObj.put("appid", mContext.getPackageName());
            jsonObj.put("entercode", enterCode);
            jsonObj.put("code", code);

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_advertisement_img"+"/v"+version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null){
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        JSONArray arr= json.getJSONArray("imglist");

                        ArrayList<AppAdData> list = new ArrayList<AppAdData>();

                        if(arr.length()>0){
                            // All entries share one local timestamp taken before the loop, as in
                            // getAppClass2.
                            String upd_time = DateUtil.getFullDateTimeString("-",":");
                            for(int i=0;i<arr.length();i++) {
                                AppAdData data = new AppAdData();
                                JSONObject jjson = arr.getJSONObject(i);
                                // The ad's own id goes into appad_id. id, url and messageurl are
                                // required in every entry.
                                data.appad_id = jjson.getString("id");
                                data.url = jjson.getString("url");
                                data.messageurl = jjson.getString("messageurl");
                                data.upd_time = upd_time;
                                list.add(data);
                            }
                            nsdf.setObj(list);
                        }
                    }
                }
            }
        }catch (JSONException e){

        }
        return nsdf;
    }

    /**
     * Lists the companies tied to the bound phone number. Each entry needs all seven fields, so
     * one missing key leaves obj unset.
     */
    public NetInterfaceStatusDataStruct getCompanyList(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_company_list");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_company_list"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        String companyListResult = json.has("list")?json.getString("list"):"";

                        if(!TextUtils.isEmpty(companyListResult)){
                            JSONArray list = ResJSONUtils.getJsonArray(companyListResult);
                            if(list != null && list.length()>0){
                                ArrayList<CompanyData> companyList = new ArrayList<CompanyData>();
                                for(int i=0;i<list.length();i++){
                                    CompanyData companyData = new CompanyData();
                                    JSONObject obj_of_list = list.getJSONObject(i);

                                    companyData.setEnterCode(obj_of_list.getString("enter_code"));
                                    companyData.setEnterName(obj_of_list.getString("enter_name"));
                                    // enter_engname from the reply is stored through
                                    // setEnterEnname.
                                    companyData.setEnterEnname(obj_of_list.getString("enter_engname"));
                                    companyData.setEnterAlias(obj_of_list.getString("enter_alias"));
                                    companyData.setAuditStatus(obj_of_list.getString("audit_status"));
                                    companyData.setRole(obj_of_list.getString("role"));
                                    companyData.setIsprimary(obj_of_list.getString("isprimary"));
                                    companyList.add(companyData);
                                }

                                nsdf.setObj(companyList);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_roomname_bydep(String entercode,String depid){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_roomname_bydep");
            jsonObj.put("action", "request");
            jsonObj.put("entercode", entercode);
            // depid is sent under the key depcode.
            jsonObj.put("depcode", depid);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_roomname_bydep"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        // obj is the room name text, or "" when the reply has none.
                        nsdf.setObj(json.has("roomname")?json.getString("roomname"):"");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct set_blacklist(String blacklist,String op_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "set_blacklist");
            jsonObj.put("action", "request");

            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            // blacklist and op_type pass through as given. The URL puts "/" between address_new3
            // and the name and builds the version suffix from the field.
            jsonObj.put("blacklist", blacklist);
            jsonObj.put("op_type", op_type);

            String req = jsonObj.toString();
            String url = address_new3+"/"+"set_blacklist"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        // Only status and message are returned; no data object is set.
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    /*************************************IM相关接口*********************************************/
    public NetInterfaceStatusDataStruct download_lately_msg(){
        // Fetches the latest messages for the bound phone, sending the IM resource and session id.
        // Each entry of data is mapped onto a MessageForTxtFile.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "download_lately_msg");
            jsonObj.put("action", "request");

            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("resource", OnconIMCore.getInstance().getResource());
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());

            String req = jsonObj.toString();
            String url = address_download_msg_2 + "download_lately_msg" + "/v" + version;
            String res = this.callService(url, req, 30000,true);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null){
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        String data = json.has("data")?json.getString("data"):"";

                        if(!TextUtils.isEmpty(data)) {
                            JSONArray arr = ResJSONUtils.getJsonArray(data);
                            if (arr != null && arr.length() > 0) {
                                JSONObject obj_of_arr;
                                ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                                for(int i=0;i<arr.length();i++) {
                                    MessageForTxtFile msg = new MessageForTxtFile();
                                    obj_of_arr = arr.getJSONObject(i);
                                    // Reply keys map to message fields: sendTime to time, msgId to
                                    // message id, sender to from, receiver to to. All five keys,
                                    // body included, are required.
                                    msg.setTime(obj_of_arr.getString("sendTime"));
                                    msg.setMessageId(obj_of_arr.getString("msgId"));
                                    msg.setFrom(obj_of_arr.getString("sender"));
                                    msg.setTo(obj_of_arr.getString("receiver"));
                                    msg.setBody(obj_of_arr.getString("body"));
                                    list.add(msg);
                                }
                                nsdf.setObj(list);
                            }

                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct getIMPWDforMyyule(){
        // Fetches the IM password for the bound phone number with accounttype "1". obj is the pwd
        // text, or "" when absent.
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "get_accountimpwd");
            json.put("action", "request");
            json.put("accounttype", "1");
            json.put("account", AccountData.getInstance().getBindphonenumber());
            String req = json.toString();
            String url = address_new1 + "/get_accountimpwd/v1.0";
            String res = this.callService(url, req, 30000,true);
            // The reply is parsed before the emptiness check. The checks below then treat an empty
            // reply and an unparsable one alike, as "1".
            JSONObject josn_res = ResJSONUtils.getJsonObjectBystr(res);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else if (josn_res == null || josn_res.isNull("status")) {
                nsdf.setStatus("1");
            } else {
                nsdf.setStatus(josn_res.getString("status"));
                nsdf.setMessage(josn_res.has("desc") ? josn_res
                        .getString("desc") : "");
                nsdf.setObj(josn_res.has("pwd") ? josn_res.getString("pwd") : "");
            }
        } catch (JSONException e) {
            // Unlike most methods here, a JSONException is printed before the struct is returned.
            e.printStackTrace();
        }
        return nsdf;
    }


    public NetInterfaceStatusDataStruct check_blacklist(String blacklist) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "check_blacklist");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("blacklist", blacklist);
            String req = jsonObj.toString();
            String res = callService(address_new3 + "/" + "check_blacklist" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    // obj is set only to a non-empty is_blacklist value; an absent or empty one
                    // leaves obj unset.
                    String is_blacklist = json.has("is_blacklist") ? json.getString("is_blacklist") : "";
                    if (!TextUtils.isEmpty(is_blacklist)) {
                        nsdf.setObj(is_blacklist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct query_blacklist() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "query_blacklist");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address_new3 + "/" + "query_blacklist" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("blacklist") ? json.getString("blacklist") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<String> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is read with getString, so numbers come back as
                                // text.
                                listOfList.add(array.getString(i));
                            }
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct update_mobile(String mobile_old, String mobile_new, String vcode, String ccode) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "update_mobile");
            jsonObj.put("action", "request");
            // The country code is prefixed only to the old number. ccode "86" and old number
            // 13800000000 give "8613800000000", while mobile_new is sent as given.
            jsonObj.put("mobile_old", ccode + mobile_old);
            jsonObj.put("mobile_new", mobile_new);
            jsonObj.put("vcode", vcode);
            // The account password stored in AccountData is sent along with the verify code.
            jsonObj.put("password", AccountData.getInstance().getPassword());
            // appid here is Constants.PACKAGENAME, whereas earlier calls such as login send
            // mContext.getPackageName().
            jsonObj.put("appid", Constants.PACKAGENAME);
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "/update_mobile" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_app_template(String vcode, int type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        String req = "";
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_app_template_info");
            jsonObj.put("action", "request");
            // The vcode parameter is sent under the key entercode.
            jsonObj.put("entercode", vcode);
            // temp_type goes out as a JSON number, and lang is fixed at "zh-cn".
            jsonObj.put("temp_type", type);
            jsonObj.put("lang", "zh-cn");
            jsonObj.put("appid", Constants.PACKAGENAME);
            req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "/get_app_template_info" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    SMSTemplateData smsTemplateData = new SMSTemplateData();
                    // text, href and img arrive Base64-encoded and are decoded with
                    // Base64.DEFAULT, then turned into Strings with the platform default charset,
                    // which is UTF-8 on Android. Malformed Base64 makes decode throw
                    // IllegalArgumentException, which the JSONException catch does not handle.
                    smsTemplateData.text = json.has("text") ? new String(Base64.decode(json.getString("text"), Base64.DEFAULT)) : "";
                    smsTemplateData.href = json.has("href") ? new String(Base64.decode(json.getString("href"), Base64.DEFAULT)) : "";
                    smsTemplateData.img = json.has("img") ? new String(Base64.decode(json.getString("img"), Base64.DEFAULT)) : "";
                    nsdf.setObj(smsTemplateData);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_dep_room_relation(String entercode, String mobile, String allflag, String depid) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_dep_room_relation");
            jsonObj.put("action", "request");
            jsonObj.put("entercode", entercode);
            jsonObj.put("appid", Constants.PACKAGENAME);
            jsonObj.put("mobile", mobile);
            jsonObj.put("allflag", allflag);
            jsonObj.put("depid", depid);
            String req = jsonObj.toString();
            String str_url = NetInterface.address_get_company_list + "get_dep_room_relation" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("list") ? json.getString("list") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<DepRoomRelationData> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_of_list = array.getJSONObject(i);
                                DepRoomRelationData data = new DepRoomRelationData();
                                // Reply keys dep_id and thd_roomid map to depid and thdroomid.
                                // enter_code comes from the argument, not from the reply.
                                data.depid = obj_of_list.has("dep_id") ? obj_of_list.getString("dep_id") : "";
                                data.roomid = obj_of_list.has("roomid") ? obj_of_list.getString("roomid") : "";
                                data.thdroomid = obj_of_list.has("thd_roomid") ? obj_of_list.getString("thd_roomid") : "";
                                data.enter_code = entercode;
                                listOfList.add(data);
                            }
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_group_join(String groupId, String joiner, String joinReason) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_group_join");
            jsonObj.put("action", "request");
            jsonObj.put("groupId", groupId);
            jsonObj.put("joiner", joiner);
            jsonObj.put("joinReason", joinReason);
            String req = jsonObj.toString();
            // The URL is address_get_company_list plus "m1_group_join/v" plus the version field.
            String str_url = NetInterface.address_get_company_list + "m1_group_join" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_terminal_cstm() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_terminal_cstm");
            jsonObj.put("action", "request");
            jsonObj.put("appid", Constants.PACKAGENAME);

            jsonObj.put("deviceType", "android");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            // An empty stored currVersion is sent as "0".
            jsonObj.put("currVersion", TextUtils.isEmpty(AccountData.getInstance().getCurrVersion()) ? "0" : AccountData.getInstance().getCurrVersion());
            String req = jsonObj.toString();
            String str_url = NetInterface.address_4 + "/" + "get_terminal_cstm" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String str = "";
                    if (json.has("url")) {
                        str = json.getString("url");
                    }
                    // The reply's currVersion is stored back into AccountData, or "" when absent,
                    // and that "" makes the next call send "0" again. obj is the url text or "".
                    AccountData.getInstance().setCurrVersion(json.has("currVersion") ? json.getString("currVersion") : "");

                    nsdf.setObj(str);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct report_op_action(String relation_id) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "report_op_action");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            // op_type is fixed at "1", and the resource is generated by IMUtil.genIMResource for
            // each report.
            jsonObj.put("op_type", "1");
            jsonObj.put("relation_id", relation_id);
            jsonObj.put("resource", IMUtil.genIMResource());
            String req = jsonObj.toString();
            String str_url = NetInterface.address_4 + "/" + "report_op_action" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct query_offlinemsg_notify() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "query_offlinemsg_notify");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "query_offlinemsg_notify" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    // OffMsgNoticeData holds the two notification settings, each "" when absent
                    // from the reply.
                    OffMsgNoticeData omn = new OffMsgNoticeData();
                    omn.sms_notify = json.has("sms_notify") ? json.getString("sms_notify") : "";
                    omn.email_notify = json.has("email_notify") ? json.getString("email_notify") : "";

                    nsdf.setObj(omn);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct set_offlinemsg_notify(String notify_type, String op_type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "set_offlinemsg_notify");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            // notify_type and op_type pass through as given; only status and message come back.
            jsonObj.put("notify_type", notify_type);
            jsonObj.put("op_type", op_type);
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "set_offlinemsg_notify" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    //查询人脉一度列表
    public NetInterfaceStatusDataStruct getConnectionsLevelOneList(String pageSize, String rmId, String pageNum) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level1_list");
            jsonObj.put("action", "request");
            jsonObj.put("appid", Constants.PACKAGENAME);
            // The stored company code goes through repNull before it is sent, and appid is
            // Constants.PACKAGENAME.
            jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);//第几页
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            String req = jsonObj.toString();

            // The address comes from getInterfaceAddress with the version field, so with "1.0" its
            // path ends in rm_person_level1_list/v1.0 before the query.
            String res = callService(NetInterface.getInterfaceAddress("rm_person_level1_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("list") ? json.getString("list") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<ConnectionsInfo> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_of_list = array.getJSONObject(i);
                                ConnectionsInfo connectionsDistOne = new ConnectionsInfo();
                                // Each absent key becomes "", and entries keep the server's order.
                                connectionsDistOne.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistOne.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistOne.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistOne.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistOne.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistOne.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistOne.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsDistOne.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";

                                listOfList.add(connectionsDistOne);
                            }
                            // obj is set only when list parsed to a non-empty array.
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    /*
    * Builds the JSON requests for the connections interfaces, sends them through callService and maps
    * each reply into a NetInterfaceStatusDataStruct. Every public method returns a non-null result.
    * Status "1" marks an empty, unparsable or status-less reply; otherwise the status is whatever the
    * server sent.
    */


    /**
     * 查询配圈人脉数据
     * @param pageSize 每页显示条数
     * @param rmId		人脉ID
     * @param search	查询条件
     * @param pageNum 分页数据的第几页
     */
    public NetInterfaceStatusDataStruct searchConnectionsLevelOneList(String pageSize, String rmId, String search, String pageNum) {
        // Level-one search. The caller is identified by the bound phone number, and rmId, search
        // and the paging values narrow the result.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            // Each request gets a fresh id from getRandomNumber.
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level1_search");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // JSONObject.put removes the key when the value is null. A null pageNum, pageSize,
            // rmId or search is left out of the request rather than sent as null.
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            jsonObj.put("search", search);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_level1_search/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_level1_search", version), req, 30000, true);
            // An empty reply gets the same status "1" as an unparsable one, so callers cannot tell
            // the two apart.
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    // getString also accepts a numeric status and returns its text, e.g. 0 becomes
                    // "0".
                    nsdf.setStatus(json.getString("status"));
                    // The message is "" when the reply has no "desc".
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // getString returns the array's JSON text when "list" is a real array, and the
                    // string itself when the server sends the array as quoted text. getJsonArray
                    // then parses either form.
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    // When the list is absent, empty or unparsable, setObj is never called.
                    // Callers must handle a result that carries a status but no list.
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                // getJSONObject throws if an element is not an object. The catch
                                // below then returns the status and message already set but no
                                // list, because setObj runs only after the whole loop.
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistOne = new ConnectionsInfo();
                                // has() is also true for an explicit JSON null, in which case
                                // getString yields the text "null" rather than "".
                                connectionsDistOne.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistOne.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistOne.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistOne.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistOne.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistOne.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistOne.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsDistOne.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistOne);
                            }
                            nsdf.setObj(connectionsList);
                        }

                    }

                }
            }
        } catch (JSONException e) {
        }
        // Also reached after a JSONException is swallowed. The result then holds only what was set
        // before the failure, so the status may still be its initial value.
        return nsdf;

    }

    /**
     * 获取当前人员的下级列表
     * @param pageSize 每页显示条数
     * @param rmId		    人脉ID
     * @param searchArray   请求查询的人员列表
     * @param pageNum 分页数据的第几页
     */

    public NetInterfaceStatusDataStruct getConnectionsLevelTwoList(String pageSize, String rmId, JSONArray searchArray, String pageNum) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level2_list");
            jsonObj.put("action", "request");
            // Only this call sends appid and entercode. The stored enter code passes through
            // repNull before it is sent.
            jsonObj.put("appid", Constants.PACKAGENAME);
            jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            // searchArray is embedded as a nested JSON array, not as a string like "search" in the
            // search calls.
            jsonObj.put("search", searchArray);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_level2_list/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_level2_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistTwo = new ConnectionsInfo();
                                connectionsDistTwo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistTwo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistTwo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistTwo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistTwo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistTwo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                // "friends" is not read for level-two entries here or in
                                // searchConnectionsLevelTwoList, so it keeps its ConnectionsInfo
                                // default.
                                connectionsDistTwo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistTwo);
                            }
                            nsdf.setObj(connectionsList);
                        }
                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 查询人脉的两度人脉数据
     * @param pageSize 每页显示条数
     * @param rmId		人脉ID
     * @param search	查询条件
     * @param pageNum 分页数据的第几页
     */
    public NetInterfaceStatusDataStruct searchConnectionsLevelTwoList(String pageSize, String rmId, String search, String pageNum) {
        // Level-two search. It sends the same fields as searchConnectionsLevelOneList under a
        // different type and fills the same entries except "friends".
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level2_search");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            jsonObj.put("search", search);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_level2_search/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_level2_search", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistTwo = new ConnectionsInfo();
                                connectionsDistTwo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistTwo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistTwo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistTwo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistTwo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistTwo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistTwo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistTwo);
                            }
                            nsdf.setObj(connectionsList);
                        }

                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }


    /**
     * 查询个人人脉信息
     * @param rmId 查询人脉ID
     * @param level 一度：1；二度：2
     */
    public NetInterfaceStatusDataStruct getConnectionsInfo(String rmId, String level) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_info");
            jsonObj.put("action", "request");
            jsonObj.put("rmid", rmId);
            // Passed through unchecked; per the parameter note, 1 is first degree and 2 is second
            // degree.
            jsonObj.put("level", level);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_info/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_info", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Built whenever a status is present, even a failure status. A failed lookup
                    // still returns an object whose fields are all "". The fields come from the
                    // top level of the reply, not from a list.
                    ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                    // The reply fills mobile, not rmid, so rmid keeps its ConnectionsInfo default.
                    connectionsInfo.mobile = json.has("mobile") ? json.getString("mobile") : "";
                    connectionsInfo.image = json.has("image") ? json.getString("image") : "";
                    connectionsInfo.name = json.has("name") ? json.getString("name") : "";
                    connectionsInfo.workinfo = json.has("workinfo") ? json.getString("workinfo") : "";
                    connectionsInfo.isoncon = json.has("isoncon") ? json.getString("isoncon") : "";
                    connectionsInfo.relationship = json.has("relationship") ? json.getString("relationship") : "";
                    connectionsInfo.dp = json.has("dp") ? json.getString("dp") : "";
                    connectionsInfo.friends = json.has("friends") ? json.getString("friends") : "";
                    connectionsInfo.bmobile = json.has("bmobile") ? json.getString("bmobile") : "";
                    connectionsInfo.email = json.has("email") ? json.getString("email") : "";
                    connectionsInfo.wechat = json.has("wechat") ? json.getString("wechat") : "";
                    connectionsInfo.qq = json.has("qq") ? json.getString("qq") : "";
                    connectionsInfo.sfriend = json.has("sfriend") ? json.getString("sfriend") : "";
                    connectionsInfo.smessage = json.has("smessage") ? json.getString("smessage") : "";
                    connectionsInfo.sdp = json.has("sdp") ? json.getString("sdp") : "";

                    nsdf.setObj(connectionsInfo);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取人脉背景信息
     * @param mobile 当前人员的手机号
     */
    public NetInterfaceStatusDataStruct getConnectionsBgInfo(String mobile) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_background");
            jsonObj.put("action", "request");
            // Uses the mobile passed in rather than the bound phone number sent by the other
            // calls.
            jsonObj.put("mobile", mobile);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_background", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Set as obj whenever a status is present, even when both lists are missing.
                    // Entries are appended in the order the server sends them.
                    ConnectionsBgInfo connectionsBgInfo = new ConnectionsBgInfo();
                    String job_list = json.has("joblist") ? json.getString("joblist")
                            : "";
                    if (!TextUtils.isEmpty(job_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(job_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                JobInfo jobInfo = new JobInfo();
                                // Job entries map company, time, jobtitle and jobdesc one to one,
                                // and absent keys become "".
                                jobInfo.company = obj_of_list.has("company") ? obj_of_list.getString("company") : "";
                                jobInfo.time = obj_of_list.has("time") ? obj_of_list.getString("time") : "";
                                jobInfo.jobtitle = obj_of_list.has("jobtitle") ? obj_of_list.getString("jobtitle") : "";
                                jobInfo.jobdesc = obj_of_list.has("jobdesc") ? obj_of_list.getString("jobdesc") : "";
                                connectionsBgInfo.jobBgInfoList.add(jobInfo);
                            }
                        }
                    }

                    // Only reached if the job list parsed without a JSONException. Otherwise the
                    // education list is not read and setObj is skipped.
                    String edu_list = json.has("edulist") ? json.getString("edulist")
                            : "";
                    if (!TextUtils.isEmpty(edu_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(edu_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                EducationInfo eduInfo = new EducationInfo();
                                eduInfo.school = obj_of_list.has("school") ? obj_of_list.getString("school") : "";
                                eduInfo.major = obj_of_list.has("major") ? obj_of_list.getString("major") : "";
                                eduInfo.degree = obj_of_list.has("degree") ? obj_of_list.getString("degree") : "";
                                eduInfo.edudesc = obj_of_list.has("edudesc") ? obj_of_list.getString("edudesc") : "";
                                eduInfo.edutime = obj_of_list.has("edutime") ? obj_of_list.getString("edutime") : "";
                                connectionsBgInfo.eduBgInfoList.add(eduInfo);
                            }
                        }
                    }

                    nsdf.setObj(connectionsBgInfo);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取共同好友列表
     * @param level 好友级别：一度关系：1,二度关系：2
     * @param pageSize 每页显示条数
     * @param rmId		作为cid传递
     * @param pageNum 分页数据的第几页
     * @param friendId 人脉id
     */
    public NetInterfaceStatusDataStruct getCommFriendsList(String level, String pageSize, String rmId, String pageNum, String friendId) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_friends_list");
            jsonObj.put("action", "request");
            jsonObj.put("level", level);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            // The ids go out crossed against the parameter names: friendId is sent as "rmid" and
            // rmId as "cid". The parameter order also differs from the other list calls: level
            // comes first and pageNum comes before friendId.
            jsonObj.put("rmid", friendId);
            jsonObj.put("cid", rmId);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_friends_list/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_friends_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                                connectionsInfo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsInfo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsInfo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsInfo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsInfo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsInfo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsInfo.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsInfo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsInfo);
                            }
                            nsdf.setObj(connectionsList);
                        }
                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 人脉举报
     * @param rmobile 被举报人脉的手机号
     * @param reason 举报原因
     * @param other 人脉其他信息
     */
    public NetInterfaceStatusDataStruct connectionsReport(String rmobile, String reason, String other) {
        // Only status and desc are read from the reply; obj is never set.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_report");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("rmobile", rmobile);
            // reason and other pass through as given, next to the reported number sent as rmobile.
            jsonObj.put("reason", reason);
            jsonObj.put("other", other);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_report", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取分类列表
     * @param type 获取类型
     */
    public NetInterfaceStatusDataStruct getConnectionsSortList(String type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_type");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // The top-level "type" key names the interface, so the caller's type is sent as
            // "ptype".
            jsonObj.put("ptype", type);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            // The path ends in rm_person_type/v plus the version field.
            res = callService(getInterfaceAddress("rm_person_type", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Unlike the other list calls, obj is set here whenever a status is present,
                    // to an empty list if nothing comes back.
                    ArrayList<String> connectionsList = new ArrayList<String>();
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                // An entry without "name" adds "", so the result keeps one element
                                // per server entry.
                                connectionsList.add(obj_of_list.has("name") ? obj_of_list.getString("name") : "");
                            }
                        }
                    }
                    nsdf.setObj(connectionsList);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /*
    * Account interface calls that build a JSON request, send it through the
    * service helper and map the reply onto status and data objects.
    */

    
    
    /**
     * 获取账号私有信息接口（权限）
     */
    public NetInterfaceStatusDataStruct getAccountSecret() {
        
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        // The puts and the reply parsing share one try block. A JSONException anywhere leaves nsdf
        // with whatever was set before it, and the struct is still returned, never null.
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_secret_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String strreq = jsonobj.toString();
            // The request body and the address both use the version field, so changing it moves
            // both together.
            String strres = callService(
                    getInterfaceAddress("account_secret_show", version),
                    strreq, 30000, true);

            // Status "1" is how every method here marks a missing reply, an unparseable reply or
            // one without a status. Callers can tell these apart from server statuses only through
            // this value.
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    // isNull is true when the key is absent and when it holds JSON null, so either
                    // case counts as failure.
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        // getString turns a numeric status such as 0 into the text "0", so the
                        // status is always handed on as a string.
                        nsdf.setStatus(jsonres.getString("status"));
                        // A missing optional key becomes an empty string rather than null.
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        
                        // The data object is built only after a status has been read. On the
                        // failure paths obj stays unset.
                        PrivateConfigInfo privateConfigInfo = new PrivateConfigInfo();
                        privateConfigInfo.pinfo = jsonres.has("pinfo") ? jsonres.getString("pinfo") : "";
                        privateConfigInfo.friend = jsonres.has("friend") ? jsonres.getString("friend") : "";
                        privateConfigInfo.message = jsonres.has("message") ? jsonres.getString("message") : "";
                        privateConfigInfo.dp = jsonres.has("dp") ? jsonres.getString("dp") : "";
                        
                        nsdf.setObj(privateConfigInfo);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    /**
     * 设置账号私有信息接口（权限）
     */
    public NetInterfaceStatusDataStruct setAccountSecret(PrivateConfigInfo privateConfigInfo) {
        // A null argument returns null instead of a struct, unlike every other method here, so
        // callers of this one must check for null.
        if(privateConfigInfo == null)
            return null;
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_secret_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            // JSONObject keeps one value per key, so this second put of "action" overwrites the
            // first with the same value.
            jsonobj.put("action", "request");
            // JSONObject.put with a null value removes the key instead of sending null, so an
            // unset field reaches the server as a missing key.
            jsonobj.put("pinfo", privateConfigInfo.pinfo);
            jsonobj.put("friend", privateConfigInfo.friend);
            jsonobj.put("message", privateConfigInfo.message);
            jsonobj.put("dp", privateConfigInfo.dp);


            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_secret_set", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        // Only status and desc are read back. No data object is set, even on
                        // success.
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 获取用户基本信息
     */
    public NetInterfaceStatusDataStruct account_baseinfo_show() {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_baseinfo_show");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_baseinfo_show", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        
                        // The arguments must follow the constructor's parameter order: name, sex,
                        // direction, company, jobtitle, workaddress, email, wechat, qq. A swap
                        // here compiles silently because every argument is a String.
                        UserBaseInfoData userBaseInfoData = new UserBaseInfoData(
                                jsonres.has("name") ? jsonres.getString("name") : "",
                                jsonres.has("sex") ? jsonres.getString("sex") : "", 
                                jsonres.has("direction") ? jsonres.getString("direction") : "",
                                jsonres.has("company") ? jsonres.getString("company") : "", 
                                jsonres.has("jobtitle") ? jsonres.getString("jobtitle") : "",
                                jsonres.has("workaddress") ? jsonres.getString("workaddress") : "",
                                jsonres.has("email") ? jsonres.getString("email") : "", 
                                jsonres.has("wechat") ? jsonres.getString("wechat") : "",
                                jsonres.has("qq") ? jsonres.getString("qq") : "");

                        nsdf.setObj(userBaseInfoData);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 获取用户背景信息
     */
    public NetInterfaceStatusDataStruct account_background_show() {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_background_show");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_background_show", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");

                        // getString on a nested array returns its JSON text. That text is parsed
                        // again below into JSONArray objects.
                        String strJobList = jsonres.has("joblist") ? jsonres.getString("joblist") : "";
                        String strEduList = jsonres.has("edulist") ? jsonres.getString("edulist") : "";
                        
                        // Both list strings must be non-empty for any data to be set. If either is
                        // missing or empty, obj stays unset even when the other list has entries.
                        if(!TextUtils.isEmpty(strJobList) && !TextUtils.isEmpty(strEduList)){
                            
                            ArrayList<WorkExperienceData> workListDatas = new ArrayList<WorkExperienceData>();
                            ArrayList<EduExperienceData> eduListDatas = new ArrayList<EduExperienceData>();
                            
                            JSONArray joblist = ResJSONUtils.getJsonArray(strJobList);
                            JSONArray edulist = ResJSONUtils.getJsonArray(strEduList);
                            
                            // A null or empty parsed array leaves its list empty, but the list is
                            // still passed to setObj.
                            if(joblist != null && joblist.length() > 0){
                                for(int i=0; i<joblist.length(); i++){
                                    // getJSONObject throws when an element is not an object. That
                                    // ends both loops and obj is never set, although status and
                                    // message were set already.
                                    JSONObject obj_of_list = joblist.getJSONObject(i);
                                    
                                    WorkExperienceData workExperienceData = new WorkExperienceData(
                                            obj_of_list.has("jid") ? obj_of_list.getString("jid") : "",
                                            obj_of_list.has("jname") ? obj_of_list.getString("jname") : "",
                                            obj_of_list.has("jtitle") ? obj_of_list.getString("jtitle") : "",
                                            obj_of_list.has("jtime") ? obj_of_list.getString("jtime") : "",
                                            obj_of_list.has("jdesc") ? obj_of_list.getString("jdesc") : "");
                                    
                                    workListDatas.add(workExperienceData);
                                }
                            }
                            
                            if(edulist != null && edulist.length() > 0){
                                for(int i=0; i<edulist.length(); i++){
                                    JSONObject obj_of_list = edulist.getJSONObject(i);
                                    
                                    EduExperienceData eduExperienceData = new EduExperienceData(
                                            obj_of_list.has("eduid") ? obj_of_list.getString("eduid") : "",
                                            obj_of_list.has("ename") ? obj_of_list.getString("ename") : "",
                                            obj_of_list.has("emajor") ? obj_of_list.getString("emajor") : "",
                                            obj_of_list.has("edegree") ? obj_of_list.getString("edegree") : "",
                                            obj_of_list.has("etime") ? obj_of_list.getString("etime") : "",
                                            obj_of_list.has("edesc") ? obj_of_list.getString("edesc") : "");
                                    
                                    eduListDatas.add(eduExperienceData);
                                }
                            }
                            
                            // Work experience goes first and education second; readers of the
                            // struct depend on this argument order.
                            nsdf.setObj(workListDatas, eduListDatas);
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    

    /**
     * 设置用户基础信息
     */
    public NetInterfaceStatusDataStruct account_baseinfo_set(UserBaseInfoData userBaseInfoData) {
        // userBaseInfoData must not be null. Reading its fields throws NullPointerException, which
        // the JSONException handler does not catch.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_baseinfo_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            jsonobj.put("name", userBaseInfoData.name);
            jsonobj.put("sex", userBaseInfoData.sex);
            jsonobj.put("direction", userBaseInfoData.direction);
            jsonobj.put("company", userBaseInfoData.company);
            jsonobj.put("jobtitle", userBaseInfoData.jobtitle);
            jsonobj.put("workaddress", userBaseInfoData.workaddress);
            jsonobj.put("email", userBaseInfoData.email);
            jsonobj.put("wechat", userBaseInfoData.wechat);
            // All nine base fields are sent together on each call. Their names match those read
            // back by account_baseinfo_show.
            jsonobj.put("qq", userBaseInfoData.qq);

            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_baseinfo_set", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        // Only status and message come back here; no data object is set.
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres
                                .getString("desc") : "");
                    }
                }
            }

        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 新增用户背景信息接口--工作经历
     */
    public NetInterfaceStatusDataStruct account_job_set(WorkExperienceData workExperienceData) {
        // workExperienceData must not be null, for the same reason as in account_baseinfo_set.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // The wire names differ from the field names: company is sent as "cname" and position
            // as "jobtitle". The background lists return them as jname and jtitle instead.
            jsonobj.put("cname", workExperienceData.company);
            jsonobj.put("jobtitle", workExperienceData.position);
            // time and desc use the same keys in account_job_update and in the education calls.
            jsonobj.put("time", workExperienceData.time);
            jsonobj.put("desc", workExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_set", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // On success obj holds the server's "jid" for the new entry, or "" when
                        // the reply omits it. That id is what account_job_update and
                        // account_job_delete take.
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 修改用户背景信息接口--工作经历
     */
    public NetInterfaceStatusDataStruct account_job_update(WorkExperienceData workExperienceData) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_update");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // expid is sent under "jid", the key used for work entries in both requests and
            // replies.
            jsonobj.put("jid", workExperienceData.expid);
            jsonobj.put("cname", workExperienceData.company);
            jsonobj.put("jobtitle", workExperienceData.position);
            jsonobj.put("time", workExperienceData.time);
            jsonobj.put("desc", workExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_update", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // obj repeats the jid from the reply, or "" when the reply omits it.
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 刪除用户的背景信息---工作经历
     */
    public NetInterfaceStatusDataStruct account_job_delete(String expid) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_delete");
            jsonobj.put("action", "request");
            // Delete requests carry only the entry id, without the mobile number.
            jsonobj.put("jid", expid);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_delete", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // obj is the jid from the reply, or ""; whether the delete succeeded is
                        // judged by the status.
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 新增用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_set(EduExperienceData eduExperienceData) {
        // eduExperienceData must not be null. Reading its fields throws NullPointerException,
        // which the JSONException handler does not catch.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // speciality is sent as "major" and record as "degree". The background lists return
            // them as emajor and edegree.
            jsonobj.put("school", eduExperienceData.school);
            jsonobj.put("major", eduExperienceData.speciality);
            jsonobj.put("degree", eduExperienceData.record);
            // time and desc use the same keys as the work-experience calls.
            jsonobj.put("time", eduExperienceData.time);
            jsonobj.put("desc", eduExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_set", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // Education replies return the id under "eid", while the lists in
                        // account_background_show carry it as "eduid".
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 修改用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_update(EduExperienceData eduExperienceData) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_update");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // expid is sent under "eid" for education entries, not "jid" as for work entries.
            jsonobj.put("eid", eduExperienceData.expid);
            jsonobj.put("school", eduExperienceData.school);
            jsonobj.put("major", eduExperienceData.speciality);
            jsonobj.put("degree", eduExperienceData.record);
            jsonobj.put("time", eduExperienceData.time);
            jsonobj.put("desc", eduExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_update", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // obj is the eid from the reply, or "" when the reply omits it.
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 刪除用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_delete(String expid) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_delete");
            jsonobj.put("action", "request");
            jsonobj.put("eid", expid);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_delete", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // obj is the eid from the reply, or ""; whether the delete succeeded is
                        // judged by the status.
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 根据方法名称和版本号获取一个地址
     * 
     * @param interfacename
     * @param version
     */
    public static String getInterfaceAddress(String interfacename, String version) {

        // The address is this base, then the interface name, then "/v" and the version, then the
        // token query. For example, "account_job_set" and "1.0" give a path ending in
        // "account_job_set/v1.0" before the query.
        String strInterfaceAddress = address_service;
        strInterfaceAddress += interfacename;
        strInterfaceAddress += "/v";
        strInterfaceAddress += version;
        strInterfaceAddress += "?access_token=YOUR_ACCESS_TOKEN";

        // The full address, query included, goes to the debug log on every call.
        Log.d("com.myyule.android", interfacename + " address =====" + strInterfaceAddress);

        // Each call composes a new string, so a change to address_service takes effect on the next
        // request.
        return strInterfaceAddress;
    }

}
