/*
 * Wraps the app's backend calls: each public method turns one feature request into a JSON body,
 * sends it, and maps the reply into an ApiResult, a raw JSONObject or a plain String. Most methods
 * follow the same steps. They fill version, a random six-digit id, type and action, then pass
 * baseUrl, type, version and body to dispatchRequest, which hands them to the ApiClient5 sender.
 * An empty reply, an unparseable reply or a missing status then gives code "1"; otherwise the
 * server's status, desc and a typed payload are copied. The location-server calls use a second
 * route, postJsonRequest, which posts a GBK-encoded requestJson form to NetConnectMan.HTTP_ADDRESS
 * and reports transport trouble as code "2"; signIn uses a third, sendRequest, which posts an
 * encrypted form through HttpClient after a connectivity check. Shared state is read from the
 * AccountData and MyApplication singletons (bound number, session, stored enterprise code), and
 * getCompanyList and queryStorage write preferences back.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocationRule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no per-request state beyond the collaborators made in the constructor; every
 * request method builds a fresh body and a fresh result object, so one client can serve successive
 * calls.
 */
public class OnconApiClient {
	/**
	 * Used for the package name, the package manager, string resources and the IMEI lookup; it is
	 * the context passed to the constructor.
	 */
	public Context context;
	/**
	 * Low-level poster used directly by sendRequest, getExpressionUrl and postJsonRequest; it
	 * takes the URL, the body bytes, a timeout in milliseconds and a content type string.
	 */
	public HttpClient httpClient;
	/**
	 * In this class only sendRequest consults it before posting; the dispatchRequest and
	 * postJsonRequest paths do not check connectivity here.
	 */
	public NetworkHelper netStateChecker;
	/**
	 * Sender behind dispatchRequest, sendSignedRequest, login and the delegating helpers near the
	 * end; it also logs request and response text for sendRequest and postJsonRequest.
	 */
	public ApiClient5 requestSender;

	/**
	 * Of these host names only conferenceHost is read in this class, appended after "@" to turn a
	 * bare room id into a room JID in setFullInteract and queryInstalledMembers.
	 */
	public static String sipServerHost = "sip.chat.example";
	public static String conferenceHost = "conference.im.chat.example";
	public static String imHost = "im.chat.example";

	/**
	 * Version stamped into most bodies and passed to dispatchRequest; some calls use the literal
	 * "2.0" or "3.0" instead, in the body, the dispatch or both.
	 */
	public String apiVersion = "1.0";
	/**
	 * Read only by login, whose body carries this version and none of the id, type or action
	 * fields.
	 */
	public String apiVersionLegacy = "1.1";
	/**
	 * The template holds ${NAME}, ${VERSION} and ${SECURITY} placeholders and ends with an empty
	 * access_token value; this class never fills them, it passes the template unchanged with the
	 * type and version strings to the sender.
	 */
	public static String baseUrl = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/** The same template under the names other callers read it by; each is set from the server settings. */
	public static String credentialUrlTemplate = baseUrl;
	/**
	 * These aliases copy the reference once, at class initialisation, so a later assignment to
	 * baseUrl does not change them and a change to one of them does not change baseUrl; each has
	 * to be set on its own.
	 */
	public static String serverUrl = baseUrl;
	public static String apiUrl = baseUrl;
	public static String BASE_URL = baseUrl;

	/** The application context of the last client made (callers read the package name from it). */
	public static Context appContext;

	/** apiVersion under the name the address tasks read. */
	public String version = "1.0";

	/**
	 * Each construction overwrites the static appContext, so the most recently built client
	 * decides it. The HttpClient, NetworkHelper and ApiClient5 built here belong to this instance;
	 * only the static fields are shared between clients.
	 */
	public OnconApiClient(Context context) {
		this.context = context;
		appContext = context;
		httpClient = new HttpClient();
		netStateChecker = new NetworkHelper(this.context);
		new ItemState();
		requestSender = new ApiClient5(context);
	}

	// 发送请求
	public final String sendRequest(String url, String postString, int connectTimeOut, boolean flag) {
		// Posts postString as UTF-8 to url. The return has three shapes: a localized message when
		// there is no network, or when the URL is empty or equals a fixed sentinel string; null
		// when the post produced nothing or threw; and the reply body otherwise. Callers cannot
		// tell the message strings from a reply by nullness alone.
		String result = "";
		// 验证没有网络和没有wifi的状态,有一个满足就可以进行操作,
		// 都没有时就必须做"网络连接"提示
		if (!netStateChecker.isMobileConnected() && !netStateChecker.isWifiConnected()) {
			Resources re = MyApplication.instance.getResources();
			Log.debug(AppConstants.defaultError, "callServiceSignInOut:"
					+ re.getString(R.string.network_disconnection));
			// Returns the disconnection text rather than null, so this early exit looks like a
			// non-empty reply to the caller.
			return re.getString(R.string.network_disconnection);
		}
		// Besides an empty URL, one fixed sentinel string is refused the same way and answered
		// with the empty-address message.
		if (TextUtils.isEmpty(url)
				|| url.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
			Resources re = MyApplication.instance.getResources();
			return re.getString(R.string.net_address_is_empty);
		} else {
			Log.debug("url:" + url);
			try {
				// flag picks the content type: true sends an empty content type string, false
				// sends text/html with UTF-8; signIn passes its samePopedomGroupFlag here. An
				// exception is logged and leaves result as "", which the check below turns into
				// null.
				result = httpClient.post(url, postString.getBytes("UTF-8"),
						connectTimeOut, flag?"":"text/html;charset=UTF-8");
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
		// Empty replies become null so callers need only one test; non-empty replies are logged
		// through requestSender before being returned.
		if (BaseStringUtils.isEmpty(result)) {
			result = null;
		} else {
			requestSender.logResponse(result);
		}
		return result;
	}
	/**
	 * Logs the body, then posts it to a URL that ApiClient5.buildUrl derives from url and the
	 * three strings. queryContactServer passes the request type and the version in the salt and
	 * client positions. Unlike dispatchRequest it takes a body that is already serialized.
	 */
	public String sendSignedRequest(String url, String salt, String client, String content) {
		requestSender.logRequest(content);
		return requestSender.post(ApiClient5.buildUrl(url, salt, client, content), content);
	}
	
	/**
	 * 检查账号昵称
	 * 
	 * @param mobile
	 *            账号
	 * @param nickname
	 *            昵称
	 */
	public ApiResult checkUserNickname(String mobile, String nickname) {
		// Mapping used by most calls below: no reply, a null from parseJsonObject, or a missing or
		// null status each give code "1"; otherwise code and desc come from the server. A
		// JSONException while building or reading is swallowed, and the result is returned as far
		// as it got.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_check_user_nickname");
			body.put("action", "request");
			body.put("mobile", mobile);
			body.put("nickname", nickname);
			// appid here carries the AppConstants value; other calls send the package name under
			// appId or oncon_appid, so both the key spelling and the source differ between
			// requests.
			body.put("appid", AppConstants.appId);
			String postResult = dispatchRequest(baseUrl, "m1_check_user_nickname",
					apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			// JSONObject.isNull is true both for an absent key and for a JSON null, so either case
			// takes this failure branch.
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			String status = BaseStringUtils.getString(recJson, "status");
			String desc = BaseStringUtils.getString(recJson, "desc");
			result.setCode(status);
			result.setDesc(desc);
		} catch (JSONException e) {
		}

		return result;
	}
	/**
	 * 查询联系人的头像
	 * 
	 * @param contactname
	 *            联系人账号
	 * @param photoFlag
	 *            头像尺寸版本
	 */
	public JSONObject queryContactPhoto(String contactname, String photoFlag) {
		// Returns the parsed reply itself rather than an ApiResult. recJson starts as an empty
		// object, so a failure before the parse returns {}, while the parse step returns whatever
		// parseJsonObject gives, which the other methods treat as possibly null.
		JSONObject body = new JSONObject();
		JSONObject recJson = new JSONObject();
		try {
			// This request uses "3.0" both in the body and in the dispatch, whatever apiVersion
			// holds.
			body.put("version", "3.0");
			body.put("id", generateRequestId());
			body.put("type", "m1_contact_photo_query");
			body.put("action", "request");
			body.put("flag", photoFlag);
			body.put("appId", this.context.getPackageName());
			body.put("username", contactname);
			String postResult = dispatchRequest(baseUrl, "m1_contact_photo_query",
					"3.0", body);
			recJson = BaseStringUtils.parseJsonObject(postResult);
		} catch (Throwable e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
		return recJson;
	}

	/**
	 * 上传头像
	 * 
	 * @param mobile
	 *            手机号码
	 * @param photoType
	 *            头像类型
	 * @param photoBase64
	 *            图像二进制Base64编码
	 * @return
	 */
	public JSONObject uploadContactPhoto(String mobile, String photoType, String photoBase64) {
		// A JSON error while building the body is only printed; the request is still sent with
		// whatever keys were added, and the parsed reply (possibly null) is returned.
		JSONObject body = new JSONObject();
		try {
			body.put("version", "2.0");
			body.put("id", generateRequestId());
			body.put("type", "m1_contact_photo_upload");
			body.put("action", "request");
			body.put("username", mobile);
			body.put("photo_type", photoType);
			body.put("photo_content", photoBase64);
			body.put("appId", context.getPackageName());
			// With org.json, putting a null value removes the key, so a null session id leaves
			// sessionId out of the body; the same holds for every null argument or null bound
			// number in the methods below.
			body.put("sessionId", AccountData.getInstance().getSessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postResult = dispatchRequest(baseUrl, "m1_contact_photo_upload", "2.0", body);
		return BaseStringUtils.parseJsonObject(postResult);
	}
	
	/**
	 * Two-step fetch: the backend first returns a url, then that url is posted to with an empty
	 * body and its text is reshaped into one JSON document. Returns null when either step yields
	 * nothing; exceptions in the second step are swallowed.
	 */
	public String getExpressionUrl(String mobile) {
		JSONObject body = new JSONObject();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "get_expression_url");
			body.put("action", "request");
			body.put("mobile", mobile);
		} catch (JSONException e) {
		}
		String postResult = dispatchRequest(baseUrl, "get_expression_url", apiVersion, body);
		String returnStr = null;
		if(!BaseStringUtils.isEmpty(postResult)) {
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson != null && !recJson.isNull("url")) {
				String url = BaseStringUtils.getString(recJson, "url");
				if (url != null && url.length() > 0) {
					try {
						// Plain-text content type and a 30000 ms timeout; the body is the empty
						// string as UTF-8 bytes.
						returnStr = httpClient.post(url,  "".getBytes("UTF-8"), 30000, "text/plain;charset=UTF-8");
						// Example: a reply of v1\n{"a":1}\n{"b":2} is cut at the first "{" to
						// {"a":1}\n{"b":2}, bracketed to [{"a":1}\n{"b":2}], newlines become
						// commas giving [{"a":1},{"b":2}], and the result is wrapped as
						// {"response":[{"a":1},{"b":2}]}. The format expects one object per line;
						// a trailing newline becomes a comma just before "]".
						returnStr = returnStr.substring(returnStr.indexOf("{"));
						returnStr = "[" + returnStr + "]";
						returnStr = returnStr.replaceAll("\n", ",");
						String emotion = null;
						emotion = "{\"response\":" + returnStr + "}";
						returnStr = emotion;
					} catch (Exception e) {
					}
					
				}
			}
		}
		return returnStr;
	}

	/**
	 * 登录
	 * 
	 * @param url
	 *            登录的URL地址
	 * @param mobile
	 *            手机号码
	 * @param passwd
	 *            登录密码
	 * @param lasttime
	 *            最后更新时间
	 * @return 返回结果
	 */
	public JSONObject login(String url, String mobile, String passwd, String lasttime) {
		// Takes the URL from the caller and sends a bare body of version, mobile, passwd, lasttime
		// and apptype (the package name) through requestSender.request with a 30000 ms timeout and
		// an empty content type, then returns the parsed object.
		JSONObject body = new JSONObject();
		try {
			body.put("version", apiVersionLegacy);
			body.put("mobile", mobile);
			body.put("passwd", passwd);
			body.put("lasttime", lasttime);
			body.put("apptype", context.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postBody = body.toString();
		String postResult = requestSender.request(url, postBody, 30000, "");
		return BaseStringUtils.parseJsonObject(postResult);
	}
	
	// type=get_app_model
	public ApiResult getAppModel() {
		// Fetches the app model data for the stored enterprise code. On a usable status the
		// reply's reqTime, isFullData and datas go into a SkinRejectData, with datas handed as raw
		// text to parseDatas; absent fields become "".
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", "2.0");
			// Here the id is put as a String, e.g. "523017", so it serializes quoted; the other
			// calls put the int and it serializes as a JSON number.
			body.put("id", Integer.toString(generateRequestId()));
			body.put("type", "get_app_model");
			body.put("action", "request");
			body.put("appId", AppConstants.appId);
			String enterCode = MyApplication.instance.prefHelper.getEnterCode();
			// A null stored enterprise code is sent as "" so the key is present; mobile is added
			// only when a bound number exists.
			body.put("enter_code", enterCode == null ? "" : enterCode);
			if(!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
				body.put("mobile", AccountData.getInstance().getBindphonenumber());			
			}
			body.put("app_version", AppConstants.appVersion);
			String postResult = dispatchRequest(baseUrl, "get_app_model", "2.0", body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			SkinRejectData skinReject = new SkinRejectData();
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
			skinReject.reqTime = recJson.has("reqTime") ? recJson.getString("reqTime") : "";
			skinReject.isFullData = recJson.has("isFullData") ? recJson.getString("isFullData") : "";
			String jsonStrDatas = recJson.has("datas") ? recJson.getString("datas") : "";
			skinReject.parseDatas(jsonStrDatas);
			result.setData(skinReject);
		} catch (JSONException e) {
		}
		return result;
	}
	
	// type=get_app_model，带model_version
	public ApiResult getSkinModel() {

		// Same request type as getAppModel but sent with apiVersion and the locally stored model
		// version, and it reads a different pair from the reply: model_url and model_version
		// become skin_url and skin_version. Any comparison between the two versions is left to the
		// caller.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			
			body.put("id", generateRequestId());
			body.put("type", "get_app_model");
			body.put("action", "request");
			if(!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
				body.put("mobile", AccountData.getInstance().getBindphonenumber());			
			}
			body.put("appId", AppConstants.appId);
			String enterCode = MyApplication.instance.prefHelper.getEnterCode();
			body.put("enter_code", enterCode == null ? "" : enterCode);  
			body.put("app_version", AppConstants.appVersion);
			body.put("model_version", AccountData.getInstance().getCurrVersion());
			String postResult = dispatchRequest(baseUrl, "get_app_model", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			SkinRejectData skinReject = new SkinRejectData();
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
			skinReject.skin_url = recJson.has("model_url") ? recJson.getString("model_url") : "";
			skinReject.skin_version = recJson.has("model_version") ? recJson.getString("model_version") : "";
			result.setData(skinReject);
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/** 查询开关状态 */
	public ApiResult querySwitch(String user, String type) {
		// Reads the switch named by type for user; after the usual checks the whole reply object
		// is stored as data, so callers read the switch fields from it.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_switch_query");
			body.put("action", "request");
			body.put("username", user);
			body.put("switch_type", type);
			String postResult = dispatchRequest(baseUrl, "m1_switch_query", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			result.setData(recJson);
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 开通企业(申请企业版)
	 * 
	 * */
	public ApiResult openBusiness(String mobile) {
		// Opens business for a mobile with no further parameters; openBusinesses is the variant
		// that sends a list of codes. The whole reply is kept as data.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_busi_open");
			body.put("action", "request");
			body.put("mobile", mobile);
			String postResult = dispatchRequest(baseUrl, "m1_busi_open", apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			result.setData(recJson);
		} catch (JSONException e) {
		}
		return result;
	}
	
	/** 获取分组的应用列表 */
	public ApiResult getOnconmeAppList(String enterCode) {
		// Builds a two-level grouped app list: each applist entry holds an appgroup array, each
		// app may carry subapps, and the result is a List of MoreFragmentAppGroupData holding
		// PersonAppData. A JSONException, for example a group without appgroup, ends parsing with
		// code already at "0" and no data set.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", "2.0");
			body.put("id", generateRequestId());
			body.put("type", "get_onconme_applist");
			body.put("action", "request");
			body.put("platform", "android@" + getAppVersionName());
			body.put("oncon_appid", this.context.getPackageName());
			body.put("enter_code", MyApplication.instance.prefHelper.getEnterCode());
			// The parameter named enterCode is sent under account; enter_code itself comes from
			// the stored preference.
			body.put("account", enterCode);
			// Language code from the activity locale: "zh_CN" becomes "zh-CN" and then "zh".
			body.put("lang", BaseActivity.getLang().replace("_","-").substring(0, 2));
			String postResult = dispatchRequest(baseUrl, "get_onconme_applist", "2.0", body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}			
			// Matches only when status arrives as the string "1"; JSONObject.get returns an
			// Integer for an unquoted 1, which is not equal to the string. Any other present
			// status is taken as success and code is forced to "0".
			if("1".equals(recJson.get("status"))) {
				result.setCode("1");
				return result;
			}
			result.setCode("0");
			JSONArray applist = recJson.getJSONArray("applist");
			// An empty applist returns code "0" with no data rather than an empty list.
			if(applist.length() <= 0) return result;
			List<MoreFragmentAppGroupData> list = new ArrayList<MoreFragmentAppGroupData>();
			for(int i=0;i<applist.length();i++) {
				JSONObject appGroupJsonObj = applist.getJSONObject(i);
				JSONArray appGroupList = appGroupJsonObj.getJSONArray("appgroup");
				if(applist.length() > 0) {
					MoreFragmentAppGroupData item = new MoreFragmentAppGroupData();
					ArrayList<PersonAppData> appDatas = new ArrayList<PersonAppData>();
					for(int j=0;j<appGroupList.length();j++) {
						PersonAppData appItem = new PersonAppData();
						JSONObject obj = appGroupList.getJSONObject(j);
						appItem.app_type = obj.isNull("app_type") ? "": obj.getString("app_type");
						appItem.app_name = obj.isNull("app_name") ? "" : obj.getString("app_name");
						appItem.app_version = obj.isNull("app_version") ? "" : obj.getString("app_version");
						appItem.app_logo_url = obj.isNull("app_logo") ? "": obj.getString("app_logo");
						appItem.app_install_url = obj.isNull("install_url")? "": obj.getString("install_url");
						appItem.app_load_url = obj.isNull("load_url") ? "": obj.getString("load_url");
						appItem.app_packagename = obj.isNull("packagename") ? "" : obj.getString("packagename");
						appItem.app_transact_key = obj.isNull("transact_key") ? "" : obj.getString("transact_key");
						appItem.param = obj.isNull("param") ? "" : obj.getString("param");
						appItem.comm_param = obj.isNull("comm_param") ? "" : obj.getString("comm_param");
						// Null or absent subapps leave subApps unset (null) rather than empty;
						// sub-apps read app_id, which the top-level items in this method do not.
						JSONArray subapp = obj.isNull("subapps") ? null : obj.getJSONArray("subapps");
						if(subapp != null && subapp.length() > 0) {
							appItem.subApps = new ArrayList<PersonAppData>();
							for(int z=0;z<subapp.length();z++) {
								PersonAppData tempp = new PersonAppData();
								JSONObject tempObj = subapp.getJSONObject(z);
								tempp.app_id = tempObj.isNull("app_id") ? "" : tempObj.getString("app_id");
								tempp.app_type = tempObj.isNull("app_type") ? "" : tempObj.getString("app_type");
								tempp.app_name = tempObj.isNull("app_name") ? "" : tempObj.getString("app_name");
								tempp.app_version = tempObj.isNull("app_version") ? "" : tempObj.getString("app_version");
								tempp.app_logo_url = tempObj.isNull("app_logo") ? "" : tempObj.getString("app_logo");
								tempp.app_install_url = tempObj.isNull("install_url") ? "" : tempObj.getString("install_url");
								tempp.app_load_url = tempObj.isNull("load_url") ? "" : tempObj.getString("load_url");
								tempp.app_packagename = tempObj.isNull("packagename") ? "" : tempObj.getString("packagename");
								tempp.app_transact_key = tempObj.isNull("transact_key") ? "" : tempObj.getString("transact_key");
								tempp.param = tempObj.isNull("param") ? "" : tempObj.getString("param");
								tempp.comm_param = tempObj.isNull("comm_param") ? "" : tempObj.getString("comm_param");
								appItem.subApps.add(tempp);
							}
						}
						appDatas.add(appItem);
					}
					item.groupDatas = appDatas;
					list.add(item);
				}
			}
			result.setData(list);
		} catch (JSONException e) {
		}
		return result;	
	}
	
	
	/**
	 * 把企业设置关注
	 * 
	 * @param enterCode
	 *            企业编码
	 * @param optType
	 *            操作类型
	 * @return
	 */
	public ApiResult setAttentionCompany(String enterCode, String optType) {
		// Sets or clears attention on enterCode for the bound number according to optType; only
		// code and desc are returned.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "set_attention_company");
			body.put("action", "request");
			body.put("mobile", AccountData.getInstance().getBindphonenumber());
			body.put("opt_type", optType);
			body.put("enter_code", enterCode);
			String postResult = dispatchRequest(baseUrl, "set_attention_company", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取联系人昵称
	 * 
	 * @param user
	 *            ID
	 * @return ApiResult
	 */
	public ApiResult queryContactNickname(String user) {
		// Once status is present, code is set to "0" whatever its value, before nickname is read.
		// If nickname is absent, getString throws, the catch swallows it, and the caller sees "0"
		// with no data.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_contact_nickname_query");
			body.put("action", "request");
			body.put("username", user);
			String postResult = dispatchRequest(baseUrl, "m1_contact_nickname_query", apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode("0");
			String nickname = recJson.getString("nickname");
			if(nickname != null) {
				result.setData(nickname);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	
	/** 查询当前手机精准定位等配置信息 */
	public ApiResult queryLocationPositioning(String imsi) {
		// Goes to the location server through postJsonRequest instead of baseUrl. When
		// result.status is "1", data is replaced by response.state, or by null when state is
		// absent; any other code returns the postJsonRequest result unchanged, with the full reply
		// text as data.
		String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=queryWhetherPositioning";
		JSONObject body = new JSONObject();
		try {
			body.put("imei", BaseStringUtils.getImei(context));
			body.put("simId", imsi == null?"":imsi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = postJsonRequest(url, body.toString());
		if("1".equals(result.status)) {
			try {
				// data holds the whole reply text as postJsonRequest stored it, so this second
				// parse sees the outer object with its response member.
				JSONObject recJson = new JSONObject((String)result.getData());
				if(recJson.has("response")) {
					JSONObject jsonRes = recJson.getJSONObject("response");
					result.setData(jsonRes.has("state")? jsonRes.getString("state") : null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/** 查询联系人服务信息 */
	public JSONObject queryContactServer(String user) {
		// Builds the body by string concatenation instead of JSONObject, so user must not contain
		// a double quote or backslash. The output looks like
		// {"version":"1.0","id":"482113","type":"m1_contact_server_query","action":"request","username":"..."},
		// with the id quoted.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"").append("version").append("\":\"");
		builder.append(apiVersion).append("\",\"");
		builder.append("id").append("\":\"");
		builder.append(generateRequestId()).append("\",\"");
		builder.append("type").append("\":\"");
		builder.append("m1_contact_server_query").append("\",\"");
		builder.append("action").append("\":\"");
		builder.append("request").append("\",\"");
		builder.append("username").append("\":\"");
		builder.append(user).append("\"}");
		// The only call here that uses the signed-URL path; the parsed object, possibly null, is
		// returned to the caller unchecked.
		String postResult = sendSignedRequest(baseUrl, "m1_contact_server_query", apiVersion, builder.toString());
		return BaseStringUtils.parseJsonObject(postResult);
	}

	/**
	 * 上报操作动作
	 * 
	 * @param relation_id
	 *            被操作对象ID
	 */
	public ApiResult reportOpAction(String relation_id) {
		// Reports an action with fixed op_type "1" on relation_id for the bound number, tagged
		// with the resource string from MessageUtils; only code and desc come back.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "report_op_action");
			body.put("action", "request");
			body.put("username", AccountData.getInstance().getBindphonenumber());
			body.put("op_type", "1");
			body.put("relation_id", relation_id);
			body.put("resource", MessageUtils.getResource());
			String postResult = dispatchRequest(baseUrl, "report_op_action", apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * 增加安装记录
	 * 
	 * @param enterCode 企业id
     * @param empId 员工账号
     * @param mobile 手机号码
     * @param appId 应用id
     * @param appType 应用类型
     * @param opt 操作类型
     * @return
	 */
	public ApiResult installApp(String enterCode, String empId, String mobile, String appId, String appType, String opt) {
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		// Code starts at "1" and changes only when the reply has a non-null status, so no reply,
		// an unparseable reply or a JSON error each return "1". install_status, when present,
		// becomes data whatever the status says.
		result.setCode("1");
		try {
			body.put("version", "2.0");
			body.put("id", generateRequestId());
			body.put("type", "m1_apps_install");
			body.put("action", "request");
			body.put("enter_code", enterCode);
			body.put("emp_id", empId);
			body.put("mobile", mobile);
			body.put("app_id", appId);
			body.put("app_type", appType);
			body.put("opt", opt);
			String postResult = dispatchRequest(baseUrl, "m1_apps_install", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) return result;
			if(!recJson.isNull("status")) {
				result.setCode(recJson.getString("status"));
			}
			if(!recJson.isNull("install_status")) {
				result.setData(recJson.getString("install_status"));
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	
	/**
	 * 授权协作者与查询
	 * 
	 * @param opt 操作类型
	 * @param account 协作者OA帐号
	 * @return
	 */
	public JSONObject authOaccount(String opt, String account) {
		// Any exception, including one while building the body, returns null; otherwise the parsed
		// reply object is returned as is. No action key is sent for this type.
		try {
			JSONObject body = new JSONObject();
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_auth_oaccount");
			body.put("opt", opt);
			body.put("account", account);
			String postResult = dispatchRequest(baseUrl, "m1_auth_oaccount", this.apiVersion, body);
			return BaseStringUtils.parseJsonObject(postResult);
		} catch (Exception e) {
		}
		return null;
	}
	
	// 发送邀请
	public ApiResult sendInvitation(String inviter, String inviterMobile, String content) {
		// invite_person is normalized through formatAccount while the invitee number is sent as
		// given; invite_manner "1" and client_type "3" are fixed. The whole reply becomes data on
		// success.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", "2.0");
			body.put("id", generateRequestId());
			body.put("type", "put_send_invitation");
			body.put("action", "request");
			body.put("invite_person", BaseStringUtils.formatAccount(inviter));
			body.put("invited_person", inviterMobile);
			body.put("invite_type", content);
			body.put("appid", this.context.getPackageName());
			body.put("invite_manner", "1");
			body.put("client_type", "3");
			String postResult = dispatchRequest(baseUrl, "put_send_invitation", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			result.setData(recJson);
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取应用商店上的分类列表
	 * 
	 */
	public ApiResult getAppClassList() {
		// Fetches first-level store categories. Every field of every item is read with getString,
		// so one missing field raises JSONException; the catch sets code "1", and because setData
		// runs after the loop no partial list is returned.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
        try {
            body.put("version", this.apiVersion);
            body.put("id", generateRequestId());
            body.put("type", "get_app_appclassbylevel");
            body.put("action", "request");
            body.put("classlevel", "1");
            body.put("oncon_appid", this.context.getPackageName());
            String enterCode = MyApplication.instance.prefHelper.getEnterCode();
    		body.put("entercode", enterCode == null ? "" : enterCode);
            body.put("mobile", AccountData.getInstance().getBindphonenumber());
            String postResult = dispatchRequest(baseUrl, "get_app_appclassbylevel", this.apiVersion, body);
            if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
            JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
            if(recJson == null) {
            	result.setCode("1");
            	return result;
            }
            if(recJson.isNull("status")) {
            	result.setCode("1");
            	return result;
            }
            // Same string-only test as in getOnconmeAppList: a numeric 1 passes through as
            // success.
            if("1".equals(recJson.get("status"))) {
            	result.setCode("1");
            	return result;
            }
            result.setCode("0");
            JSONArray array = recJson.getJSONArray("classlist");
            List<AppClassData> list = new ArrayList<AppClassData>();
            // An empty classlist returns code "0" with no data attached.
            if(array.length() > 0) {
            	
            	// One timestamp is formatted before the loop and stamped on every item, so all
            	// categories from one reply share the same upd_time.
            	String upd_time = GeneralUtils.getFormattedHourTime("-", ":");
            	for(int i=0;i<array.length();i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AppClassData appData = new AppClassData();
                    appData.code = obj.getString("code");
                    appData.level = obj.getString("level");
                    appData.name = obj.getString("name");
                    appData.priority = obj.getString("priority");
                    appData.logourl = obj.getString("logourl");
                    appData.upd_time = upd_time;
                    list.add(appData);
            	}
                
                result.setData(list);
            }
        } catch (JSONException e) {
            result.setCode("1");
        }
        return result;
	}
	
	/**
	 * Funnel for every baseUrl call; it forwards its four arguments in the order received to
	 * requestSender.send and returns the reply text. The callers in this class pass the type
	 * string second and the version third.
	 */
	public String dispatchRequest(String url, String version, String type,  JSONObject body) {
		return requestSender.send(url, version, type,  body);
	}
	
	/**
	 * 更新联系人标签
	 * 
	 * @param contactId
	 * @param label_content
	 * @param sessionId
	 *            会话ID
	 * @return
	 */
	public String setContactLabel(String contactId, String label_content, String sessionId) {
		// Returns only the status string, read with BaseStringUtils.getString from the parsed
		// reply; sessionId comes from the caller rather than from AccountData.
		JSONObject body = new JSONObject();
		try {
			body.put("id", generateRequestId());
			body.put("type", "m1_contact_label");
			body.put("action", "request");
			body.put("username", contactId);
			body.put("label_content", label_content);
			body.put("version", this.apiVersion);
			body.put("sessionId", sessionId);
		} catch (JSONException e) {
		}
		String postResult = dispatchRequest(baseUrl, "m1_contact_label", apiVersion, body);
		JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
		return BaseStringUtils.getString(recJson, "status");
	}
	
	/** 生成六位随机请求ID */
	public int generateRequestId() {
		// nextInt(899999) yields 0 to 899998, so ids run from 100000 to 999998 and always have six
		// digits. A new Random is made on each call, and ids are random rather than unique, so two
		// requests can share one.
		Random random = new Random();
		return (random.nextInt(899999) + 100000);
	}

	/**
	 * 获取app client version ex:2.3.4
	 *
	 * @return
	 */
	public final String getAppVersionName() {
		// Reads versionName for this app's own package, e.g. "2.3.4"; the app-list requests use it
		// to build their platform string.
		PackageManager manager = this.context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info.versionName;
	}
	
	/**
	 * 设置离线消息提醒
	 * 
	 * @param notify_type
	 *            提醒类型
	 * @param op_type
	 *            操作类型
	 * @return
	 */
	public ApiResult setOfflineMsgNotify(String notify_type, String op_type) {
		// Sets one offline-message notify type on or off for the bound number; only code and desc
		// are returned.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "set_offlinemsg_notify");
			body.put("action", "request");
			body.put("username", AccountData.getInstance().getBindphonenumber());
			body.put("notify_type", notify_type);
			body.put("op_type", op_type);
			String postResult = dispatchRequest(baseUrl, "set_offlinemsg_notify", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 对群开启/关闭全天计时发言功能
	 * @param room_jid 群JID
	 * @param optType 操作类型
	 * @return
	 */
	public ApiResult setFullInteract(String room_jid, String optType) {
		// No action key is sent. Code is set to "0" whenever status is present, whatever its
		// value, and desc is not copied.
		ApiResult result = new ApiResult();
		JSONObject body = new JSONObject();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_full_interact_set");
			// Example: a room id "12345" is sent as "12345@" followed by conferenceHost.
			body.put("roomjid", room_jid+"@"+conferenceHost);
			body.put("opt", optType);
			String postResult = dispatchRequest(baseUrl, "m1_full_interact_set", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode("0");
		} catch (JSONException e) {
		}
		return result;
	};
	
	/**
	 * 获取存储空间
	 * @return
	 */
	public ApiResult queryStorage() {
		// Two phases: the usual status mapping, then the reply minus its envelope keys is saved as
		// a JSON string through prefHelper.setStorage. The save runs for any reply that got past
		// the status checks, whatever the status value, and a failure inside it is swallowed.
		JSONObject body = new JSONObject();
        ApiResult result = new ApiResult();
		JSONObject recJson;
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_storage_query");
			body.put("action", "request");
			body.put("username", AccountData.getInstance().getBindphonenumber());
			body.put("enter_code", MyApplication.instance.prefHelper.getEnterCode());
			String postResult = dispatchRequest(baseUrl, "m1_storage_query", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
		} catch (JSONException e) {
    		// This return also lets the compiler accept the later use of recJson, which is only
    		// definitely assigned when the try block completes.
    		return result;
    	}
		
    	try {
    		recJson.remove("id");
    		recJson.remove("type");
    		recJson.remove("action");
    		recJson.remove("status");
    		recJson.remove("desc");
			// Example: {"status":"0","desc":"","total":"10","used":"2"} is stored as
			// {"total":"10","used":"2"}; key order in the stored text follows the JSONObject.
			MyApplication.instance.prefHelper.setStorage(recJson.toString());
		} catch (Exception e) 
        {}

		return result;
	}

	/**
	 * 删除安装记录
	 * @param enterCode 企业id
     * @param empId 员工账号
     * @param mobile 手机号码
     * @param appId 应用id
	 * @return
	 */
	public String uninstallApp(String enterCode, String empId, String mobile, String appId) {
		// Returns the status string, or null for no reply, an unparseable reply or a null status,
		// so callers test for null before comparing codes.
		JSONObject body = new JSONObject();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_apps_uninstall");
			body.put("action", "request");
			body.put("enter_code", enterCode);
			body.put("emp_id", empId);
			body.put("mobile", mobile);
			body.put("app_id", appId);
		} catch (JSONException e) {
		}
		String postResult = dispatchRequest(baseUrl, "m1_apps_uninstall", this.apiVersion, body);
		if(BaseStringUtils.isEmpty(postResult)) {
			return null;
		}
		JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
		if(recJson == null) {
			return null;
		}
		if(recJson.isNull("status")) {
			return null;
		}
		return BaseStringUtils.getString(recJson, "status");
	}
	
	/**
	 * 获取精准定位规则
	 * @return
	 */
	public ApiResult getLocationRule() {
		// On code "1" the reply's response.locationRuleGetByImei array is read: the whole array
		// text is kept on the rule and only its first element is parsed into the rule fields. An
		// empty array or any parse exception leaves data as the raw reply text.
		String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=locationRuleGetByImei";
		JSONObject body = new JSONObject();
		try {
			body.put("imei", BaseStringUtils.getImei(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = postJsonRequest(url, body.toString());
		if("1".equals(result.status)) {
			try {
				JSONObject recJson = new JSONObject((String)result.getData());
				JSONArray jsonarray = recJson.getJSONObject("response").getJSONArray("locationRuleGetByImei");
				if(jsonarray != null && jsonarray.length() > 0) {
					LocationRule rule = new LocationRule();
					// Elements after the first reach the rule only through this stored array text.
					rule.setLocationRuleStr(jsonarray.toString());
					rule.parseFromJsonStr(jsonarray.getJSONObject(0).toString());
					result.setData(rule);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 校验SIM卡所属企业
	 * @return
	 */
	public ApiResult checkSimCorpNo(String simId) {
		// Posts imei, simid and a fixed phoneSystem "1" and returns the postJsonRequest result
		// unchanged. A null simId drops the simid key, unlike getMobileRegStatus, which sends ""
		// instead.
		String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=checkSimidCorpno";
		JSONObject body = new JSONObject();
		try {
			body.put("imei", BaseStringUtils.getImei(context));
			body.put("simid", simId);
			body.put("phoneSystem", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postJsonRequest(url, body.toString());
	}
	
	/**
	 * 获取手机注册状态
	 * @param simId
	 * @return
	 */
	public ApiResult getMobileRegStatus(String simId) {
		// Same shape as checkSimCorpNo without phoneSystem; a null simId is replaced with "" so
		// the key is sent.
		String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=getMobileRegStatus";
		JSONObject body = new JSONObject();
		try {
			body.put("imei", BaseStringUtils.getImei(context));
			body.put("simid", simId == null?"":simId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postJsonRequest(url, body.toString());
	}
	
	/**
	 * 查询IM帐号在线状态
	 * @param contactaccount 联系人使用的IM帐号
	 * @param contactAccountType IM帐号类型
	 */
	public String queryContactPresence(String contactaccount, String contactAccountType) {
		// Returns the presence status string for the contact, or null when there is no usable
		// reply; flag carries the account type.
		JSONObject body = new JSONObject();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_contact_presence");
			body.put("action", "request");
			body.put("contact", contactaccount);
			body.put("flag", contactAccountType);
		} catch (JSONException e) {
		}
		String postResult = dispatchRequest(baseUrl, "m1_contact_presence", this.apiVersion, body);
		if(BaseStringUtils.isEmpty(postResult)) {
			return null;
		}
		JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
		if(recJson == null) {
			return null;
		}
		if(recJson.isNull("status")) {
			return null;
		}
		return BaseStringUtils.getString(recJson, "status");
	}
	
	/**
	 * 判断IM帐号是否注册
	 * @param siplist 账号列表
	 * @return
	 */
	public JSONObject queryImRegStatus(ArrayList<String> siplist) {
		// A null list returns null before any request; an empty list is still sent, as []. Any
		// exception returns null.
		if(siplist == null) return null;
		try {
			JSONObject body = new JSONObject();
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("username", AccountData.getInstance().getBindphonenumber());
			body.put("type", "m1_contact_imregstatus");
			body.put("action", "request");
			body.put("userlist", new JSONArray(siplist));
			String postResult = dispatchRequest(baseUrl, "m1_contact_imregstatus", this.apiVersion, body);
			return BaseStringUtils.parseJsonObject(postResult);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 通讯记录里面，获取频繁联系人
	 * @param pagesize 每页大小
	 * @param pageno 当前页号
	 * @return 频繁联系人列表 TopContactData
	 */
	public ApiResult getFrequentContacts(String pagesize, String pageno) {
		// frequent_contact_list arrives as text and is parsed again into an array. Data is set
		// only when that text is non-empty; text that parses to null or to an empty array still
		// yields an empty list. Missing item fields become "".
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "get_frequent_contact");
			body.put("action", "request");
			body.put("mobile", AccountData.getInstance().getBindphonenumber());
			body.put("pagesize", pagesize);
			body.put("pageno", pageno);
			String postResult = dispatchRequest(baseUrl, "get_frequent_contact", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
			if(recJson.has("user_mobile")) {
				recJson.getString("user_mobile");
			}
			String frequentContactList = "";
			if(recJson.has("frequent_contact_list")) {
				frequentContactList = recJson.getString("frequent_contact_list");
			}
			if(!TextUtils.isEmpty(frequentContactList)) {
				List<TopContactData> tdatas = new ArrayList<TopContactData>();
				JSONArray jsonarray = BaseStringUtils.parseJsonArray(frequentContactList);
				if(jsonarray != null && jsonarray.length() > 0) {
					for(int i=0;i<jsonarray.length();i++) {
						JSONObject jsonitem = jsonarray.getJSONObject(i);
						TopContactData data = new TopContactData();
						data.contact_name = jsonitem.has("contact_name")?jsonitem.getString("contact_name"):"";
						data.contact_mobile = jsonitem.has("contact_mobile")?jsonitem.getString("contact_mobile"):"";
						data.contact_desc = jsonitem.has("contact_desc")?jsonitem.getString("contact_desc"):"";
						data.header_img = jsonitem.has("header_img")?jsonitem.getString("header_img"):"";
						data.call_times = jsonitem.has("call_times")?jsonitem.getString("call_times"):"";
						data.p2p_times = jsonitem.has("p2p_times")?jsonitem.getString("p2p_times"):"";
						data.email_times = jsonitem.has("email_times")?jsonitem.getString("email_times"):"";
						data.communication_times = jsonitem.has("communication_times")?jsonitem.getString("communication_times"):"";
						data.update_time = jsonitem.has("update_time")?jsonitem.getString("update_time"):"";
						tdatas.add(data);
					}
					
				}
				result.setData(tdatas);
			}

		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取房间成员是否安装的信息
	 * @param roomid 房间id
	 * @return 成员列表
	 */
	public ApiResult queryInstalledMembers(String roomid) {
		// A null status does not end the call here: code becomes "1", but meblist is still read,
		// so such a reply can still carry data. With status present, code is "0" whatever its
		// value.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_isinstalled_query");
			body.put("roomjid", roomid+"@"+conferenceHost);
			String postResult = dispatchRequest(baseUrl, "m1_isinstalled_query", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
			} else {
				result.setCode("0");
			}
			// Entries are read as strings, e.g. ["a","b"] gives a two-element List; an absent or
			// null meblist leaves data unset.
			if(!recJson.isNull("meblist")) {
				JSONArray meblist = recJson.getJSONArray("meblist");
				List<String> datas = new ArrayList<String>();
				for(int i=0;i<meblist.length();i++) {
					datas.add(meblist.getString(i));
				}
				result.setData(datas);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取应用的版本更新信息
	 * @param appid 应用id
	 * @return Result
	 */
	public ApiResult getAppVersionInfo(String appid) {
		// Maps versionlist into PersonAppVersionData items, absent or null fields becoming "". A
		// string status "1" gives code "1"; otherwise code is "0", with data set only for a
		// non-empty list. A JSONException, such as a missing versionlist, sets code "1".
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
            body.put("version", this.apiVersion);
            body.put("id", generateRequestId());
            body.put("type", "get_app_version_info");
            body.put("action", "request");
            body.put("appid", appid);
            String postResult = dispatchRequest(baseUrl, "get_app_version_info", this.apiVersion, body);
            if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
            JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
            if(recJson == null) {
            	result.setCode("1");
            	return result;
            }
            if(recJson.isNull("status")) {
            	result.setCode("1");
            	return result;
            }
            if("1".equals(recJson.get("status"))) {
            	result.setCode("1");
            	return result;
            }
            result.setCode("0");
            JSONArray array = recJson.getJSONArray("versionlist");
            if(array.length() > 0) {
            	List<PersonAppVersionData> data = new ArrayList<PersonAppVersionData>();
            	for(int i=0;i<array.length();i++) {
            		PersonAppVersionData appItem = new PersonAppVersionData();
            		JSONObject obj = array.getJSONObject(i);
            		appItem.app_id = obj.isNull("app_id") ? "" :obj.getString("app_id");
            		appItem.version = obj.isNull("version") ? "" :obj.getString("version");
            		appItem.remark = obj.isNull("remark") ? "" :obj.getString("remark");
            		appItem.update_time = obj.isNull("update_time") ? "" :obj.getString("update_time");
            		appItem.update_content = obj.isNull("update_content") ? "" :obj.getString("update_content");
            		data.add(appItem);
            	}
            	result.setData(data);
            }
        } catch (JSONException e) {
        	result.setCode("1");
        }
		return result;
	}
	
	/**
	 * 获取部门ID与聊天室ID关系结果集
	 * 
	 * @param mobile
	 * @param entercode
	 * @param allflag
	 *            部门群范围标志
	 * @param depid
	 *            指定查询此depid的群
	 */
	public ApiResult getDepRoomRelation(String entercode, String mobile, String allflag, String depid) {
		// The list field is read as text and parsed again into an array; an empty or unparseable
		// list returns the status without data. Each item maps dep_id, roomid and thd_roomid.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "get_dep_room_relation");
			body.put("action", "request");
			body.put("entercode", entercode);
			body.put("appid", AppConstants.appId);
			body.put("mobile", mobile);
			body.put("allflag", allflag);
			body.put("depid", depid);
			String postResult = dispatchRequest(baseUrl,	"get_dep_room_relation", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
			String data = "";
			if(recJson.has("list")) {
				data = recJson.getString("list");
			}
			if(TextUtils.isEmpty(data)) return result;
			JSONArray jsonarray = BaseStringUtils.parseJsonArray(data);
			if(jsonarray == null || jsonarray.length() <= 0) {
				return result;
			}
			List<DepRoomRelationData> list = new ArrayList<DepRoomRelationData>();
			for(int i=0;i<jsonarray.length();i++) {
				JSONObject obj = jsonarray.getJSONObject(i);
				DepRoomRelationData item = new DepRoomRelationData();
				item.depid = obj.has("dep_id") ? obj.getString("dep_id") : "";
				item.roomid = obj.has("roomid") ? obj.getString("roomid") : "";
				item.thdroomid = obj.has("thd_roomid") ? obj.getString("thd_roomid") : "";
				// The enterprise code comes from the request argument; it is not read from the
				// reply item.
				item.enter_code = entercode;
				list.add(item);
			}
			result.setData(list);
		} catch (JSONException e) {
		}
		return result;
	}
	
	
	/**
	 * 协作者授权
	 * @param mobile 手机号码
	 * @param opt 操作类型
	 * @param account 指定协作者OA帐号
	 * @param ver_code 验证码，为null时使用"akey"
	 * @return
	 */
	public JSONObject bindOaccount(String mobile, String opt, String account, String ver_code){
		// Binds account to mobile according to opt and returns the parsed reply; any exception
		// returns null.
		try {
			JSONObject  body = new JSONObject();
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_banding_oaccount");
			body.put("mobile", mobile);
			body.put("opt", opt);
			body.put("account", account);
			// A null verification code is replaced by the literal "akey" before sending.
			if(ver_code == null){
				body.put("ver_code", "akey");
			}else{
				body.put("ver_code", ver_code);
			}
			String postResult = dispatchRequest(baseUrl, "m1_banding_oaccount", this.apiVersion, body);
			return BaseStringUtils.parseJsonObject(postResult);
			
		} catch (Exception e) {
		}
		return null;
	}
	
	/** 查询是否允许精准定位授权 */
	public ApiResult queryLocationAuthorize(String imsi) {
		// Mirrors queryLocationPositioning on another action path, but on code "1" reads
		// response.status rather than response.state into data.
		String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=locationAuthorizeQuery";
		JSONObject body = new JSONObject();
		try {
			body.put("imei", BaseStringUtils.getImei(context));
			body.put("simId", imsi == null?"":imsi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = postJsonRequest(url, body.toString());
		if("1".equals(result.status)) {
			try {
				JSONObject recJson = new JSONObject((String)result.getData());
				if(recJson.has("response")) {
					JSONObject jsonRes = recJson.getJSONObject("response");
					result.setData(jsonRes.has("status")? jsonRes.getString("status") : null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 申请加入聊天室
	 * @param roomid 群ID
	 * @param account 申请人OA帐号
	 * @param reason 申请理由
	 * @return
	 */
	public ApiResult joinGroup(String roomid, String account, String reason) {
		// Sends a join request for roomid with the applicant account and the reason; only code and
		// desc are returned.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "m1_group_join");
			body.put("action", "request");
			body.put("groupId", roomid);
			body.put("joiner", account);
			body.put("joinReason", reason);
			String postResult = dispatchRequest(baseUrl, "m1_group_join", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 下载群消息
	 * @param groupid
	 * @param start_time
	 * @param end_time
	 * @param filter_msgId
	 * @return
	 */
	public ApiResult downloadGroupMsg(String groupid, String start_time, String end_time, String filter_msgId) {
		// Asks for an export of group messages in the time window, skipping filter_msgId, with the
		// current session id. On success data is the file_url string, or "" when absent; the file
		// itself is not fetched here.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
		try {
			body.put("version", this.apiVersion);
			body.put("id", generateRequestId());
			body.put("type", "download_group_msg");
			body.put("action", "request");
			body.put("username", AccountData.getInstance().getBindphonenumber());
			body.put("groupId", groupid);
			body.put("start_time", start_time);
			body.put("end_time", end_time);
			body.put("filter_msgId", filter_msgId);
			body.put("sessionId", AccountData.getInstance().getSessionId());
			String postResult = dispatchRequest(baseUrl, "download_group_msg", this.apiVersion, body);
			if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
			JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
			if(recJson == null) {
				result.setCode("1");
				return result;
			}
			if(recJson.isNull("status")) {
				result.setCode("1");
				return result;
			}
			result.setCode(recJson.getString("status"));
			result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
			result.setData(recJson.has("file_url")?recJson.getString("file_url"):"");
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
     * 签到功能
     * @param url                  签到地址
     * @param signData             签到数据
     * @param samePopedomGroupFlag 为true时使用signData的notesId
     * @param reqType              加密密钥
     * @return                     返回状态值
     */
    public ApiResult signIn(String url,SignRequestData signData, boolean samePopedomGroupFlag, String reqType)
    {
         
         // Encrypts the body with CryptoUtil using reqType, posts it as the form field
         // requestJson=<cipher> through sendRequest to the caller's URL, and reads the reply's
         // code field instead of status. Any exception, including a missing reply field, sets code
         // "1" and is logged.
         JSONObject body = new JSONObject();
         ApiResult result = new ApiResult();
        try {
             body.put("corpID", signData.enterCode); 
             // samePopedomGroupFlag decides both notesID (enterId when true, mobile when false)
             // and, inside sendRequest, the content type.
             body.put("notesID", samePopedomGroupFlag?signData.enterId:signData.mobile);   
             body.put("time", signData.time);
             body.put("signFlag", signData.type); 
             // Empty coordinates are sent as "0" so both keys always carry numeric text.
             body.put("longitude", BaseStringUtils.isEmpty(signData.longitude)?"0":signData.longitude);
             body.put("latitude", BaseStringUtils.isEmpty(signData.latitude)?"0":signData.latitude);
             // The IP is URL-encoded as UTF-8 before it goes into the JSON; encode throws on a
             // null ip, which ends in code "1".
             body.put("IP",URLEncoder.encode(signData.ip,"UTF-8")); 
             body.put("IMEI", signData.deviceId);
             body.put("appmac", signData.sign);
             String requestString = "requestJson=";
             // The cipher text is appended to the form prefix exactly as CryptoUtil returns it.
             requestString = requestString + CryptoUtil.encrypt(body.toString(), reqType);
             Log.debug(AppConstants.defaultError, "===:" + BaseStringUtils.getLogMarker() + ":=======sign:" + body.toString());
             // sendRequest can return a localized message instead of null when there is no network
             // or no URL; that text reaches the parser below instead of the empty check.
             String postResult = sendRequest(url, requestString, 30000, samePopedomGroupFlag);
             if (BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
             JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
             if(recJson == null) {
            	result.setCode("1");
            	return result;
             }
             // The sign reply carries code, not status; when it is absent or null, code is "1".
             if(recJson.isNull("code")) {
            	result.setCode("1");
            	return result; 
             }
             result.setCode(recJson.getString("code"));
             SignResult signresult = new SignResult();
             // corpID and notesID are read and discarded; their only effect is that getString
             // throws if either is missing, which the catch turns into code "1".
             recJson.getString("corpID");
             recJson.getString("notesID");
             // signTime, officeLoc, isLocValid and planSignTime are also required; if any is
             // missing, the catch replaces the code already copied from the reply with "1".
             signresult.signTime = recJson.getString("signTime");
             signresult.errorCode = recJson.getString("code");
             signresult.signLoc = recJson.getString("officeLoc");
             signresult.isLocValid = recJson.getString("isLocValid");
             signresult.planTime = recJson.getString("planSignTime");
             result.setData(signresult);
        } catch (Exception e) {
        	result.setCode("1");
        	Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return result;
    }
    
    /**     
     * 上报分享结果
     * @param share_type 分享类型
     * @param url 所分享链接的url
     */
    public ApiResult reportShareResult(String share_type,String url)
    {
         
         // Reports the result of sharing url under share_type, with the bound number as operator;
         // code and desc only.
         JSONObject body = new JSONObject();
         ApiResult result = new ApiResult();
        try {
             body.put("version", this.apiVersion);
             body.put("id", generateRequestId());
             body.put("type", "report_share_result");
             body.put("action", "request");
             body.put("appid", AppConstants.appId); 
             body.put("share_type", share_type);   
             body.put("url", url);
             body.put("operator", AccountData.getInstance().getBindphonenumber()); 
             String postResult = dispatchRequest(baseUrl, "report_share_result", this.apiVersion, body);
             if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
             JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
             if(recJson == null) {
            	 result.setCode("1");
            	 return result;
             }
             if(recJson.isNull("status")) {
            	 result.setCode("1");
            	 return result;
             }
             result.setCode(recJson.getString("status"));
             result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
        } catch (JSONException e) 
        {
        }
        return result;
    }
    
    
	/**     
	 * 转换分享链接
	 * @param share_type 分享类型
	 * @param url 所分享链接的url
	 */
	public ApiResult convertShareUrl(String share_type,String url)
	{	
	     
	     // Asks the server for a converted share link; on success a non-empty data.url becomes
	     // data, otherwise data stays unset.
	     JSONObject body = new JSONObject();
	     ApiResult result = new ApiResult();
	    try {
		     body.put("version", this.apiVersion);
		     body.put("id", generateRequestId());
		     body.put("type", "get_share_url_convert");
		     body.put("action", "request");
		     body.put("appid", AppConstants.appId); 
		     body.put("share_type", share_type);   
		     // With no bound number the operator is sent as "anonym", so this call also works
		     // without a logged-in account.
		     body.put("operator", TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) ? "anonym" : AccountData.getInstance().getBindphonenumber());
		     body.put("url", url);	
		     String postResult = dispatchRequest(baseUrl, "get_share_url_convert", this.apiVersion, body);
		     if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
             JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
             if(recJson == null) {
            	 result.setCode("1");
            	 return result;
             }
             if(recJson.isNull("status")) {
            	 result.setCode("1");
            	 return result;
             }
             result.setCode(recJson.getString("status"));
             result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			 // getJSONObject throws when data is present but not an object; the catch only logs
			 // it, and the code already set is kept.
			 if(recJson.has("data")) {
				 JSONObject dataObj = recJson.getJSONObject("data");
				 if(dataObj != null && dataObj.has("url")) {
					 String sUrl = dataObj.getString("url");
					if(!TextUtils.isEmpty(sUrl)) {
						result.setData(sUrl);						
					}
				 }
			 }
	    } catch (JSONException e) {
	    	Log.error("TAG", "JSONException = " + e.toString());
	    }
	    return  result;
	}
	
	
	   /**
	    * 下载消息
	    * @param starttime 开始时间
	    * @param endtime 结束时间
	    */
		public ApiResult downloadMsg(String starttime,String endtime)
		{
			
			 // Like downloadGroupMsg but for all of the user's messages in the window; data is
			 // file_url or "".
			 JSONObject body = new JSONObject();
			 ApiResult result = new ApiResult();
		    try {
		         body.put("version", this.apiVersion);
		         body.put("id", generateRequestId());
		         body.put("type", "download_msg");
		         body.put("action", "request");
		         body.put("username", AccountData.getInstance().getBindphonenumber()); 
		         body.put("start_time", starttime);
		         body.put("end_time", endtime);
		         body.put("sessionId", AccountData.getInstance().getSessionId());
		         String postResult = dispatchRequest(baseUrl, "download_msg", this.apiVersion, body);
		         if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
                 JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
                 if(recJson == null) {
                	 result.setCode("1");
                	 return result;
                 }
                 if(recJson.isNull("status")) {
                	 result.setCode("1");
                	 return result;
                 }
                 result.setCode(recJson.getString("status"));
                 result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
                 result.setData(recJson.has("file_url")?recJson.getString("file_url"):"");
		    } catch (JSONException e) 
		    {
		    }
		    return result;
		}
		
		/** 获取用户的个人档案信息 */
		public ApiResult getAccountBaseInfo() {
			// Maps nine profile fields into UserBaseInfoData; has() is used, so only absent keys
			// default to "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_baseinfo_show");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				String postResult = dispatchRequest(baseUrl, "account_baseinfo_show", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				// The argument order is name, sex, direction, company, jobtitle, workaddress,
				// email, wechat, qq, and it has to match the UserBaseInfoData constructor's
				// parameter order.
				UserBaseInfoData data = new UserBaseInfoData(
						recJson.has("name") ? recJson.getString("name") : "",
						recJson.has("sex") ? recJson.getString("sex") : "",
						recJson.has("direction") ? recJson.getString("direction") : "",
						recJson.has("company") ? recJson.getString("company") : "",
						recJson.has("jobtitle") ? recJson.getString("jobtitle") : "",
						recJson.has("workaddress") ? recJson.getString("workaddress") : "",
						recJson.has("email") ? recJson.getString("email") : "",
						recJson.has("wechat") ? recJson.getString("wechat") : "",
						recJson.has("qq") ? recJson.getString("qq") : "");
				result.setData(data);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 获取用户所属企业列表，并保存主企业信息
		 * @param mobile 手机号码
		 */
		public ApiResult getCompanyList(String mobile) {
			// Besides returning the list, this call writes the stored enterprise code and name
			// that many other requests read, so it decides which enterprise later calls act for.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", "2.0");
				body.put("id", generateRequestId());
				body.put("type", "get_company_list");
				body.put("action", "request");
				body.put("mobile", mobile);
				String postResult = dispatchRequest(baseUrl, "get_company_list", "2.0", body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				// Stricter than the usual check: only a status of exactly "0" continues. Anything
				// else, including a present non-zero status, gives code "1" without touching
				// preferences.
				if(!(recJson.has("status") && !recJson.isNull("status") && "0".equals(recJson.getString("status")))) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				String jsonStr = "";
				if(recJson.has("list")) {
					jsonStr = recJson.getString("list");
				}
				List<CompanyData> list = new ArrayList<CompanyData>();
				// An empty or unparseable list stores the default enterprise code "9999" and
				// returns an empty list.
				JSONArray jsonarray = TextUtils.isEmpty(jsonStr) ? null : BaseStringUtils.parseJsonArray(jsonStr);
				if(jsonarray == null || jsonarray.length() <= 0) {
					// 没有企业时使用默认企业编码
					MyApplication.instance.prefHelper.setEnterCode("9999");
					result.setData(list);
					return result;
				}
				boolean hasPrimary = false;
				for(int i=0;i<jsonarray.length();i++) {
					CompanyData data = new CompanyData();
					JSONObject obj = jsonarray.getJSONObject(i);
					data.enterCode = obj.getString("enter_code");
					data.enterName = obj.getString("enter_name");
					data.enterEnname = obj.getString("enter_engname");
					data.enterAlias = obj.getString("enter_alias");
					data.auditStatus = obj.getString("audit_status");
					data.role = obj.getString("role");
					data.isprimary = obj.getString("isprimary");
					String eipRole = obj.has("eip_role") ? obj.getString("eip_role") : "";
					// Each item with isprimary "1" stores its code and its alias, or its name when
					// the alias is empty; with several primary items the last one wins. A missing
					// required field aborts the loop with no data, and the preferences written so
					// far stay.
					if(data.isprimary.equals("1")) {
						MyApplication.instance.prefHelper.setEnterCode(data.enterCode);
						MyApplication.instance.prefHelper.setEnterName(TextUtils.isEmpty(data.enterAlias) ? data.enterName : data.enterAlias);
						hasPrimary = true;
					}
					// eip_role is JSON array text, joined into one string with "@" after each
					// non-empty entry; e.g. ["a","","b"] gives "a@b@", and an empty array gives
					// "".
					JSONArray roles = BaseStringUtils.parseJsonArray(eipRole);
					if(roles.length() > 0) {
						StringBuffer buffer = new StringBuffer();
						for(int j=0;j<roles.length();j++) {
							String roleItem = roles.getString(j);
							if(!BaseStringUtils.isEmpty(roleItem)) {
								buffer.append(roleItem);
								buffer.append("@");
							}
						}
						data.eip_role = buffer.toString();
					} else {
						data.eip_role = "";
					}
					list.add(data);
				}
				// With no primary company the code falls back to "9999", and the stored enterprise
				// name is left as it was.
				if(!hasPrimary) {
					MyApplication.instance.prefHelper.setEnterCode("9999");
				}
				result.setData(list);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 切换开关状态 */
		public ApiResult turnSwitch(String user, String type, String turnType) {
			// Sets switch type to turnType for user; like querySwitch it stores the whole reply as
			// data.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "m1_switch_turn");
				body.put("action", "request");
				body.put("username", user);
				body.put("switch_type", type);
				body.put("turn_type", turnType);
				String postResult = dispatchRequest(baseUrl, "m1_switch_turn", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson);
			} catch (JSONException e) {
			}
			return result;
		}
		
    /**     
     * 获取分享模板
     * @param share_type 分享类型
     */
	public ApiResult getShareTemplate(String share_type)
	{
		// On success a data object yields title, content and url in ShareTemplateData, each ""
		// when absent; a reply without data leaves data unset.
		JSONObject body = new JSONObject();
		ApiResult result = new ApiResult();
	    try {
	         body.put("version", this.apiVersion);
	         body.put("id", generateRequestId());
	         body.put("type", "get_share_template");
	         body.put("action", "request");
	         body.put("appid", AppConstants.appId); 
	         body.put("share_type", share_type);   
	         body.put("operator", AccountData.getInstance().getBindphonenumber());	
	         String postResult = dispatchRequest(baseUrl, "get_share_template", this.apiVersion, body);
	         if(BaseStringUtils.isEmpty(postResult)) {
				result.setCode("1");
				return result;
			}
             JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
             if(recJson == null) {
            	 result.setCode("1");
            	 return result;
             }
             if(recJson.isNull("status")) {
            	 result.setCode("1");
            	 return result;
             }
             result.setCode(recJson.getString("status"));
             result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			 if(recJson.has("data")) {
				 JSONObject dataObj = recJson.getJSONObject("data");
				 if(dataObj != null) {
					 ShareTemplateData I_data = new ShareTemplateData();
					 I_data.title = dataObj.has("title") ? dataObj.getString("title") : "";
					 I_data.content = dataObj.has("content") ? dataObj.getString("content") : "";
					 I_data.url = dataObj.has("url") ? dataObj.getString("url") : "";
					 result.setData(I_data);
				 }
			 }
	    } catch (JSONException e){}
	    return result;
	}
	
	   /**
	    * 下载私聊消息
	    * @param relator 聊天对方账号
	    * @param starttime 开始时间
	    * @param endtime 结束时间
	    * @param filter_msgId 过滤的消息ID
	    */
		public ApiResult downloadP2pMsg(String relator, String starttime,String endtime, String filter_msgId)
		{
			
			 // Like downloadMsg but limited to the conversation with relator and skipping
			 // filter_msgId.
			 JSONObject body = new JSONObject();
			 ApiResult result = new ApiResult();
		    try {
		         body.put("version", this.apiVersion);
		         body.put("id", generateRequestId());
		         body.put("type", "download_p2p_msg");
		         body.put("action", "request");
		         body.put("username", AccountData.getInstance().getBindphonenumber()); 
		         body.put("relator", relator);
		         body.put("start_time", starttime);
		         body.put("end_time", endtime);
		         body.put("filter_msgId", filter_msgId);
		         body.put("sessionId", AccountData.getInstance().getSessionId());
		         String postResult = dispatchRequest(baseUrl, "download_p2p_msg", this.apiVersion, body);
		         if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
                 JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
                 if(recJson == null) {
                	 result.setCode("1");
                	 return result;
                 }
                 if(recJson.isNull("status")) {
                	 result.setCode("1");
                	 return result;
                 }
                 result.setCode(recJson.getString("status"));
                 result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
                 result.setData(recJson.has("file_url")?recJson.getString("file_url"):"");
		    } catch (JSONException e) 
		    {
		    }
		    return result;
		}
		
		/**
		 * 获取离线消息提醒设置
		 * @return
		 */
		public ApiResult getOfflineMsgNotify() {
			// Returns the sms_notify and email_notify values, each "" when absent, in an
			// OffMsgNoticeData.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "query_offlinemsg_notify");
				body.put("action", "request");
				body.put("username", AccountData.getInstance().getBindphonenumber());
				String postResult = dispatchRequest(baseUrl, "query_offlinemsg_notify", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				OffMsgNoticeData data = new OffMsgNoticeData();
				data.sms_notify = recJson.has("sms_notify") ? recJson.getString("sms_notify") : "";
				data.email_notify = recJson.has("email_notify") ? recJson.getString("email_notify") : "";
				result.setData(data);
			} catch (JSONException e) {
			}			
			return result;
		}
		
		/**
		 * 获取全量应用信息列表
		 * @param entercode 企业ID
		 * @param empid OA账号
		 * @param mobile 手机号码
		 * @param classname 分类名称
		 * @param classlevel 分类级别
		 * @param sortfields 排序字段
		 * @param startpage 起始页
		 * @param pagecount 返回数量
		 * @return
		 */
		public ApiResult getAllAppList(String entercode, String empid, String mobile, String classname, String classlevel, String sortfields, int startpage, int pagecount) {
			// Pages through the store list; each applist item maps into PersonAppData with absent
			// or null fields as "". A string status "1" gives code "1", and any other present
			// status is taken as success.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "get_all_applist");
				body.put("action", "request");
				body.put("enter_code", entercode);
				body.put("emp_id", empid);
				body.put("mobile", mobile);
				body.put("oncon_appid", this.context.getPackageName());
				// start_page and count go out as JSON numbers, e.g. 1 and 20, not as strings.
				body.put("start_page", startpage);
				body.put("count", pagecount);
				body.put("classname", classname);
	            body.put("classlevel", classlevel);
	            body.put("sortfields", sortfields);
	            body.put("platform", "android@" + getAppVersionName());
	            String postResult = dispatchRequest(baseUrl, "get_all_applist", this.apiVersion, body);
	            if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
	            JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
	            if(recJson == null) {
	            	result.setCode("1");
	            	return result;
	            }
	            if(recJson.isNull("status")) {
	            	result.setCode("1");
	            	return result;
	            }
	            if("1".equals(recJson.get("status"))) {
	            	result.setCode("1");
	            	return result;
	            }
	            result.setCode("0");
	            JSONArray array = recJson.getJSONArray("applist");
	            List<PersonAppData> list = new ArrayList<PersonAppData>();
	            // The list is attached before the loop and filled in place, so an empty applist
	            // returns an empty list, and a JSONException on a later item leaves the items
	            // already read in data while the catch sets code "1".
	            result.setData(list);
	            if(array.length() <= 0) return result;
            	for(int i=0;i<array.length();i++) {
            		PersonAppData appItem = new PersonAppData();
            		JSONObject obj = array.getJSONObject(i);
            		appItem.app_id = obj.isNull("app_id")? "": obj.getString("app_id");
            		appItem.app_type = obj.isNull("app_type") ? "": obj.getString("app_type");
            		appItem.app_name = obj.isNull("app_name") ? "" :obj.getString("app_name");
            		appItem.app_version = obj.isNull("app_version") ? "" :obj.getString("app_version");
            		appItem.update_time = obj.isNull("update_time") ? "" :obj.getString("update_time");
            		appItem.app_logo_url = obj.isNull("app_logo") ? "" :obj.getString("app_logo");
            		appItem.app_rel_time = obj.isNull("app_rel_time")? "" :obj.getString("app_rel_time");
            		appItem.app_author = obj.isNull("app_author")? "": obj.getString("app_author");
            		appItem.app_remarks = obj.isNull("app_remarks") ? "" :obj.getString("app_remarks");
            		appItem.app_desc_url = obj.isNull("app_desc_url") ? "":obj.getString("app_desc_url");
            		appItem.app_install_url = obj.isNull("install_url") ? "":obj.getString("install_url");
            		appItem.app_load_url = obj.isNull("load_url") ? "": obj.getString("load_url");
            		appItem.app_packagename = obj.isNull("packagename") ? "": obj.getString("packagename");
            		appItem.install_status = obj.isNull("install_status") ? "":obj.getString("install_status");
            		appItem.app_class1_name = obj.isNull("app_class1_name") ? "": obj.getString("app_class1_name");
            		appItem.app_class1_priority = obj.isNull("app_class1_priority") ? "": obj.getString("app_class1_priority");
            		appItem.app_class1_code = obj.isNull("app_class1_code") ? "": obj.getString("app_class1_code");
            		appItem.app_class2_name = obj.isNull("app_class2_name") ? "": obj.getString("app_class2_name");
            		appItem.app_class2_priority = obj.isNull("app_class2_priority") ? "": obj.getString("app_class2_priority");
            		appItem.app_class2_code = obj.isNull("app_class2_code") ? "": obj.getString("app_class2_code");
            		appItem.priority = obj.isNull("priority") ? "": obj.getString("priority");
            		appItem.platform = obj.isNull("platform") ? "": obj.getString("platform");
            		appItem.isNeedUpdate = obj.isNull("isNeedUpdate") ? "": obj.getString("isNeedUpdate");
            		appItem.download_times = obj.isNull("download_times") ? "": obj.getString("download_times");
            		appItem.grade = obj.isNull("grade") ? "": obj.getString("grade");
					appItem.app_size = obj.isNull("appSize") ? "" : obj.getString("appSize");
					// package_type defaults to "0" rather than ""; getDeveloperApps does not read
					// this field.
					appItem.package_type = obj.isNull("package_type") ?  "0" : obj.getString("package_type");
            		list.add(appItem);
            	}
				return result;
	        } catch (JSONException e) {
	        	result.setCode("1");
	        }
	        return result;
		}
		
		/** 更新工作经历 */
		public ApiResult updateWorkExperience(WorkExperienceData data) {
			// Updates the work entry identified by data.expid, sent as jid, with company as cname,
			// position as jobtitle and description as desc; on success data is the jid echoed
			// back, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_job_update");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("jid", data.expid);
				body.put("cname", data.company);
				body.put("jobtitle", data.position);
				body.put("time", data.time);
				body.put("desc", data.description);
				String postResult = dispatchRequest(baseUrl, "account_job_update", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("jid")?recJson.getString("jid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 获取某种工作岗位列表 */
		public ApiResult getPersonTypes(String ptype) {
			// Returns the name of each item in the list field as a List of String, "" for items
			// without a name. Data is an empty list when list is absent or empty; only the early
			// failure paths leave it unset.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "rm_person_type");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("ptype", ptype);
				String postResult = dispatchRequest(baseUrl, "rm_person_type", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				String jsonStr = "";
				if(recJson.has("list")) {
					jsonStr = recJson.getString("list");
				}
				List<String> datas = new ArrayList<String>();
				// list arrives as text and is parsed again here before the names are collected.
				if(!TextUtils.isEmpty(jsonStr)) {
					JSONArray jsonarray = BaseStringUtils.parseJsonArray(jsonStr);
					if(jsonarray != null && jsonarray.length() > 0) {
						for(int i=0;i<jsonarray.length();i++) {
							JSONObject jsonitem = jsonarray.getJSONObject(i);
							datas.add(jsonitem.has("name") ? jsonitem.getString("name"): "");
						}
					}
				}
				result.setData(datas);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 开启关闭精准定位
		 * @param imsi
		 * @param state 定位状态
		 * @return
		 */
		public ApiResult setLocationPositioning(String imsi, String state) {
			// Unlike the other location-server calls this sends no IMEI, only state and simId,
			// with a null simId sent as ""; the postJsonRequest result is returned unchanged.
			String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=setWhetherPositioning";
			JSONObject body = new JSONObject();
			try {
				body.put("state", state);
				body.put("simId", imsi == null?"":imsi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return postJsonRequest(url, body.toString());
		}
		
		/** 更新教育经历 */
		public ApiResult updateEduExperience(EduExperienceData data) {
			// Field mapping: expid to eid, school, speciality to major, record to degree, time,
			// description to desc; on success data is the eid echoed back, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_edu_update");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("eid", data.expid);
				body.put("school", data.school);
				body.put("major", data.speciality);
				body.put("degree", data.record);
				body.put("time", data.time);
				body.put("desc", data.description);
				String postResult = dispatchRequest(baseUrl, "account_edu_update", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("eid")?recJson.getString("eid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 删除工作经历
		 * @param jid
		 * @return
		 */
		public ApiResult deleteWorkExperience(String jid) {
			// Deletes by jid without sending the bound number; data is the jid echoed back, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_job_delete");
				body.put("action", "request");
				body.put("jid", jid);
				String postResult = dispatchRequest(baseUrl, "account_job_delete", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("jid")?recJson.getString("jid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 获取私密信息设置 */
		public ApiResult getPrivateConfig() {
			// Reads four privacy settings (pinfo, friend, message, dp) into PrivateConfigInfo, ""
			// when absent. The type given to dispatchRequest is account_secret_show, while the
			// body's type field is account_secret_set.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_secret_set");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				String postResult = dispatchRequest(baseUrl, "account_secret_show", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				PrivateConfigInfo info = new PrivateConfigInfo();
				info.pinfo = recJson.has("pinfo") ? recJson.getString("pinfo") : "";
				info.friend = recJson.has("friend") ? recJson.getString("friend") : "";
				info.message = recJson.has("message") ? recJson.getString("message"): "";
				info.dp = recJson.has("dp") ? recJson.getString("dp") : "";
				result.setData(info);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 增加安装记录
		 * @param enterCode 企业id
	     * @param empId 员工账号
	     * @param mobile 手机号码
	     * @param appId 应用id
	     * @param appType 应用类型
	     * @param opt 操作类型
	     * @return
		 */
		public ApiResult addAppInstall(String enterCode, String empId, String mobile, String appId, String appType, String opt) {
			// Same contract as installApp under the add_apps_install type, with "2.0" on both body
			// and dispatch: code defaults to "1", a non-null status replaces it, and
			// install_status becomes data.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			result.setCode("1");
			try {
				body.put("version", "2.0");
				body.put("id", generateRequestId());
				body.put("type", "add_apps_install");
				body.put("action", "request");
				body.put("enter_code", enterCode);
				body.put("emp_id", empId);
				body.put("mobile", mobile);
				body.put("app_id", appId);
				body.put("app_type", appType);
				body.put("opt", opt);
				String postResult = dispatchRequest(baseUrl, "add_apps_install", "2.0", body);
				if(BaseStringUtils.isEmpty(postResult)) {
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) return result;
				if(!recJson.isNull("status")) {
					result.setCode(recJson.getString("status"));
				}
				if(!recJson.isNull("install_status")) {
					result.setData(recJson.getString("install_status"));
				}
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * Reads one page of comments from appDiscuss.pageData; pageSize and pageNo go out as
		 * numbers. isanonymous, states and thumb_times default to "0", text fields to "". A page
		 * without items leaves data unset, and a JSONException sets code "1".
		 */
		public ApiResult getAppComments(String entercode, String appid, int pageNo, int pageSize) {
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "get_apps_discuss");
				body.put("action", "request");
				body.put("entercode", entercode);
				body.put("appid", appid);
				body.put("pagesize", pageSize);
				body.put("pageno", pageNo);
				String postResult = dispatchRequest(baseUrl, "get_apps_discuss", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				JSONObject appDiscuss = recJson.has("appDiscuss") ? recJson.getJSONObject("appDiscuss") : null;
				if(appDiscuss != null) {
					JSONArray pageData = appDiscuss.has("pageData") ? appDiscuss.getJSONArray("pageData") : null;
					if(pageData != null && pageData.length() > 0) {
						List<CommentData> list = new ArrayList<CommentData>();
						for(int i=0;i<pageData.length();i++) {
							JSONObject jsonObject = pageData.getJSONObject(i);
							CommentData data = new CommentData();
							data.id = jsonObject.has("id") ? jsonObject.getString("id") : "";
							data.appid = jsonObject.has("appid") ? jsonObject.getString("appid") : "";
							data.content = jsonObject.has("content") ? jsonObject.getString("content") : "";
							data.create_date = jsonObject.has("create_date") ? jsonObject.getString("create_date") : "";
							data.grade = jsonObject.has("grade") ? jsonObject.getString("grade") : "";
							data.isanonymous = jsonObject.has("isanonymous") ? jsonObject.getString("isanonymous") : "0";
							data.mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";
							data.states = jsonObject.has("states") ? jsonObject.getString("states") : "0";
							data.thumbTimes = jsonObject.has("thumb_times") ? jsonObject.getString("thumb_times") : "0";
							data.title = jsonObject.has("title") ? jsonObject.getString("title") : "";
							data.user_name = jsonObject.has("user_name") ? jsonObject.getString("user_name") : "";
							list.add(data);
						}
						result.setData(list);
					}
				}
			} catch (JSONException e) {
				result.setCode("1");
			}
			return result;
		}
		
		/**
		 * Lists one developer's apps with the same item mapping as getAllAppList apart from
		 * package_type, the same string-only test for status "1", and the same attach-before-fill
		 * list.
		 */
		public ApiResult getDeveloperApps(String enter_code, String developer, String mobile, int startPage, int count) {
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", "3.0");
				body.put("id", generateRequestId());
				body.put("type", "get_developer_apps");
				body.put("action", "request");
				body.put("enter_code", enter_code);
				body.put("developer", developer);
				body.put("mobile", mobile);
				body.put("oncon_appid", this.context.getPackageName());
				body.put("start_page", startPage);
				body.put("count", count);
	            body.put("platform", "android@" + getAppVersionName());
	            String postResult = dispatchRequest(baseUrl, "get_developer_apps", this.apiVersion, body);
	            if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
	            JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
	            if(recJson == null) {
	            	result.setCode("1");
	            	return result;
	            }
	            if(recJson.isNull("status")) {
	            	result.setCode("1");
	            	return result;
	            }
	            if("1".equals(recJson.get("status"))) {
	            	result.setCode("1");
	            	return result;
	            }
	            result.setCode("0");
	            JSONArray array = recJson.getJSONArray("applist");
	            List<PersonAppData> list = new ArrayList<PersonAppData>();
	            result.setData(list);
	            if(array.length() <= 0) return result;
            	for(int i=0;i<array.length();i++) {
            		PersonAppData appItem = new PersonAppData();
            		JSONObject obj = array.getJSONObject(i);
            		appItem.app_id = obj.isNull("app_id")? "": obj.getString("app_id");
            		appItem.app_type = obj.isNull("app_type") ? "": obj.getString("app_type");
            		appItem.app_name = obj.isNull("app_name") ? "" :obj.getString("app_name");
            		appItem.app_version = obj.isNull("app_version") ? "" :obj.getString("app_version");
            		appItem.update_time = obj.isNull("update_time") ? "" :obj.getString("update_time");
            		appItem.app_logo_url = obj.isNull("app_logo") ? "" :obj.getString("app_logo");
            		appItem.app_rel_time = obj.isNull("app_rel_time")? "" :obj.getString("app_rel_time");
            		appItem.app_author = obj.isNull("app_author")? "": obj.getString("app_author");
            		appItem.app_remarks = obj.isNull("app_remarks") ? "" :obj.getString("app_remarks");
            		appItem.app_desc_url = obj.isNull("app_desc_url") ? "":obj.getString("app_desc_url");
            		appItem.app_install_url = obj.isNull("install_url") ? "":obj.getString("install_url");
            		appItem.app_load_url = obj.isNull("load_url") ? "": obj.getString("load_url");
            		appItem.app_packagename = obj.isNull("packagename") ? "": obj.getString("packagename");
            		appItem.install_status = obj.isNull("install_status") ? "":obj.getString("install_status");
            		appItem.app_class1_name = obj.isNull("app_class1_name") ? "": obj.getString("app_class1_name");
            		appItem.app_class1_priority = obj.isNull("app_class1_priority") ? "": obj.getString("app_class1_priority");
            		appItem.app_class1_code = obj.isNull("app_class1_code") ? "": obj.getString("app_class1_code");
            		appItem.app_class2_name = obj.isNull("app_class2_name") ? "": obj.getString("app_class2_name");
            		appItem.app_class2_priority = obj.isNull("app_class2_priority") ? "": obj.getString("app_class2_priority");
            		appItem.app_class2_code = obj.isNull("app_class2_code") ? "": obj.getString("app_class2_code");
            		appItem.priority = obj.isNull("priority") ? "": obj.getString("priority");
            		appItem.platform = obj.isNull("platform") ? "": obj.getString("platform");
            		appItem.isNeedUpdate = obj.isNull("isNeedUpdate") ? "": obj.getString("isNeedUpdate");
            		appItem.download_times = obj.isNull("download_times") ? "": obj.getString("download_times");
            		appItem.grade = obj.isNull("grade") ? "": obj.getString("grade");
					appItem.app_size = obj.isNull("appSize") ? "" : obj.getString("appSize");
            		list.add(appItem);
            	}
				return result;
	        } catch (JSONException e) {
	        	result.setCode("1");
	        }
	        return result;
		}
		
		/**
		 * 开通业务
		 * @param mobile 手机号码
		 * @param busilist 业务列表
		 * @return
		 */
		public ApiResult openBusinesses(String mobile, Map<String, String> busilist) {
			// Sends business codes to open or close for mobile; only code and desc are returned.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "put_busi_open");
				body.put("action", "request");
				body.put("mobile", mobile);
				// Each map entry becomes {"code":key,"open":value} in the map's key iteration
				// order; e.g. {"sms":"1"} gives busilist [{"code":"sms","open":"1"}]. A null or
				// empty map leaves busilist out.
				if(busilist != null && busilist.size() > 0) {
					JSONArray jsonarray = new JSONArray();
					List<String> keySet = new ArrayList<String>();
					keySet.addAll(busilist.keySet());
					for(int i=0;i<keySet.size();i++) {
						JSONObject obj = new JSONObject();
						obj.put("code", keySet.get(i));
						obj.put("open", busilist.get(keySet.get(i)));
						jsonarray.put(obj);
					}
					body.put("busilist", jsonarray);
				}
	            String postResult = dispatchRequest(baseUrl, "put_busi_open", this.apiVersion, body);
	            if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
	            JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
	            if(recJson == null) {
	            	result.setCode("1");
	            	return result;
	            }
	            if(recJson.isNull("status")) {
	            	result.setCode("1");
	            	return result;
	            }
	            result.setCode(recJson.getString("status"));
	            result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
	        } catch (JSONException e) {
	        }
	        return result;
		}
		
		/**
		 * 获取用户个人或产品的档案信息
		 * 
		 * @param args 用户手机号码，不传时使用当前账号
		 * @return ApiResult
		 */
		public ApiResult getUserInfo(String... args) {
			// Reads sex and the three district fields (plain, zh_cn and en) into UserInfoData,
			// each "" when absent.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			// The first vararg, when given, is the number to look up; with no arguments the bound
			// number is used. Further arguments are ignored, and a null first argument leaves
			// mobile out of the body.
			String mobile = (args != null && args.length > 0) ? args[0]: AccountData.getInstance().getBindphonenumber();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "userinfo_get");
				body.put("action", "request");
				body.put("mobile", mobile);
				String postResult = dispatchRequest(baseUrl, "userinfo_get", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				UserInfoData data = new UserInfoData();
				data.sex = recJson.has("sex") ? recJson.getString("sex") : "";
				data.district = recJson.has("district") ? recJson.getString("district") : "";
				data.district_zh_cn = recJson.has("district_zh_cn") ? recJson.getString("district_zh_cn") : "";
				data.district_en = recJson.has("district_en") ? recJson.getString("district_en") : "";
				result.setData(data);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 获取短信模版
		 * 
		 * @param enterCode 企业id
		 * @param version 模板类型
		 * @return ApiResult
		 */
		public ApiResult getSmsTemplate(String enterCode, int version) {
			// temp_type carries the int parameter named version; lang is fixed to zh-cn. text,
			// href and img arrive Base64-encoded.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "get_app_template_info");
				body.put("action", "request");
				body.put("entercode", enterCode);
				body.put("temp_type", version);
				body.put("lang", "zh-cn");
				body.put("appid", AppConstants.appId);
				String postResult = dispatchRequest(baseUrl, "get_app_template_info", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				SMSTemplateData data = new SMSTemplateData();
				// Each field is Base64-decoded and turned into a String with the platform default
				// charset; e.g. "aGk=" decodes to "hi".
				data.text = recJson.has("text") ? new String(Base64.decode(recJson.getString("text"), Base64.DEFAULT)) : "";
				data.href = recJson.has("href") ? new String(Base64.decode(recJson.getString("href"), Base64.DEFAULT)) : "";
				data.img = recJson.has("img") ? new String(Base64.decode(recJson.getString("img"), Base64.DEFAULT)) : "";
				result.setData(data);
			} catch (JSONException e) {
			}
			return result;
		}
		
		/**
		 * 设置私密信息
		 * @param config 私密信息
		 * @return
		 */
		public ApiResult setPrivateConfig(PrivateConfigInfo config) {
			// Returns null rather than an ApiResult for a null config, so callers check for null
			// before reading the code. action is put twice with the same value; the second put
			// overwrites the first.
			if(config == null) return null;
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_secret_set");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("action", "request");
				body.put("pinfo", config.pinfo);
				body.put("friend", config.friend);
				body.put("message", config.message);
				body.put("dp", config.dp);
				String postResult = dispatchRequest(baseUrl, "account_secret_set", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 获取用户的工作经历和教育经历 */
		public ApiResult getAccountBackground() {
			// Returns the work and education histories together through the two-argument setData.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_background_show");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				String postResult = dispatchRequest(baseUrl, "account_background_show", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				String joblist = "";
				if(recJson.has("joblist")) {
					joblist = recJson.getString("joblist");
				}
				String edulist = "";
				if(recJson.has("edulist")) {
					edulist = recJson.getString("edulist");
				}
				// Both lists must be non-empty text; if either is empty the call returns with code
				// and desc but no data, so a reply with only one kind of history gives neither
				// list.
				if(TextUtils.isEmpty(joblist) || TextUtils.isEmpty(edulist)) return result;
				List<WorkExperienceData> w_datas = new ArrayList<WorkExperienceData>();
				List<EduExperienceData> e_datas = new ArrayList<EduExperienceData>();
				
				// Work items map jid, jname, jtitle, jtime, jdesc; education items map eduid,
				// ename, emajor, edegree, etime, edesc; each is "" when absent.
				JSONArray jsonarray1 = BaseStringUtils.parseJsonArray(joblist);
				JSONArray jsonarray2 = BaseStringUtils.parseJsonArray(edulist);
				if(jsonarray1 != null && jsonarray1.length() > 0) {
					for(int i=0;i<jsonarray1.length();i++) {
						JSONObject jsonobject = jsonarray1.getJSONObject(i);
						WorkExperienceData data = new WorkExperienceData(
								jsonobject.has("jid")?jsonobject.getString("jid") : "", 
								jsonobject.has("jname")? jsonobject.getString("jname") : "", 
								jsonobject.has("jtitle")? jsonobject.getString("jtitle") : "", 
								jsonobject.has("jtime")? jsonobject.getString("jtime") : "", 
								jsonobject.has("jdesc")? jsonobject.getString("jdesc") : "");
						w_datas.add(data);
					}
				}
				if(jsonarray2 != null && jsonarray2.length() > 0) {
					for(int i=0;i<jsonarray2.length();i++) {
						JSONObject jsonobject = jsonarray2.getJSONObject(i);
						EduExperienceData data = new EduExperienceData(
								jsonobject.has("eduid")?jsonobject.getString("eduid") : "", 
								jsonobject.has("ename")? jsonobject.getString("ename") : "", 
								jsonobject.has("emajor")? jsonobject.getString("emajor") : "", 
								jsonobject.has("edegree")? jsonobject.getString("edegree") : "", 
								jsonobject.has("etime")? jsonobject.getString("etime") : "", 
								jsonobject.has("edesc")? jsonobject.getString("edesc") : "");
						e_datas.add(data);
					}
				}
				result.setData(w_datas, e_datas);
			} catch (JSONException e) {
			}
			return result;
		}

        /**
         * 修改用户的个人档案信息
         * 
         * @param data
         * @return ApiResult
         */
        public ApiResult setAccountBaseInfo(UserBaseInfoData data) {
            // Writes the nine profile fields that getAccountBaseInfo reads, under the same keys; a
            // null field drops its key from the body.
            JSONObject body = new JSONObject();
            ApiResult result = new ApiResult();
            try {
                body.put("version", this.apiVersion);
                body.put("id", generateRequestId());
                body.put("type", "account_baseinfo_set");
                body.put("action", "request");
                body.put("mobile", AccountData.getInstance().getBindphonenumber());
                body.put("name", data.name);
                body.put("sex", data.sex);
                body.put("direction", data.direction);
                body.put("company", data.company);
                body.put("jobtitle", data.jobtitle);
                body.put("workaddress", data.workaddress);
                body.put("email", data.email);
                body.put("wechat", data.wechat);
                body.put("qq", data.qq);
                String postResult = dispatchRequest(baseUrl, "account_baseinfo_set", this.apiVersion, body);
                if (BaseStringUtils.isEmpty(postResult)) {
                    result.setCode("1");
                    return result;
                }
                JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
                if (recJson == null) {
                    result.setCode("1");
                    return result;
                }
                if (recJson.isNull("status")) {
                    result.setCode("1");
                    return result;
                }
                result.setCode(recJson.getString("status"));
                result.setDesc(recJson.has("desc") ? recJson.getString("desc") : "");
            } catch (JSONException e) {
            }
            return result;
        }
		
		/** 创建工作经历 */
		public ApiResult setWorkExperience(WorkExperienceData data) {
			// Creates a work entry; unlike updateWorkExperience no jid is sent, and the new jid
			// comes back as data, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_job_set");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("cname", data.company);
				body.put("jobtitle", data.position);
				body.put("time", data.time);
				body.put("desc", data.description);
				String postResult = dispatchRequest(baseUrl, "account_job_set", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("jid")?recJson.getString("jid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 创建教育经历 */
		public ApiResult setEduExperience(EduExperienceData data) {
			// Creates an education entry with the same field mapping as updateEduExperience but
			// without eid; the new eid comes back as data, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_edu_set");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("school", data.school);
				body.put("major", data.speciality);
				body.put("degree", data.record);
				body.put("time", data.time);
				body.put("desc", data.description);
				String postResult = dispatchRequest(baseUrl, "account_edu_set", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("eid")?recJson.getString("eid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		/** 删除教育经历 */
		public ApiResult deleteEduExperience(String eid) {
			// Deletes by eid without sending the bound number; data is the eid echoed back, or "".
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "account_edu_delete");
				body.put("action", "request");
				body.put("eid", eid);
				String postResult = dispatchRequest(baseUrl, "account_edu_delete", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null) {
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")) {
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				result.setData(recJson.has("eid")?recJson.getString("eid"):"");
			} catch (JSONException e) {
			}
			return result;
		}
		
		
		/** 获取企业列表 */
		public ApiResult getCompanyAll(String attention, String industry, String district, String ename, String gpsType, String latitude, String longitude ,String count, String pageNo) {
			// Searches enterprises by attention flag, industry, region, name and the user's
			// location, paged by count and pageNo, both sent as strings.
			JSONObject body = new JSONObject();
			ApiResult result = new ApiResult();
			try {
				body.put("version", this.apiVersion);
				body.put("id", generateRequestId());
				body.put("type", "get_company_all");
				body.put("action", "request");
				body.put("mobile", AccountData.getInstance().getBindphonenumber());
				body.put("is_attention", attention);
				body.put("industry", industry);
				body.put("region", district);
				body.put("appid", this.context.getPackageName());
				String enterCode = MyApplication.instance.prefHelper.getEnterCode();
				// An empty stored enterprise code falls back to "9999", the same default that
				// getCompanyList stores.
				body.put("entercode", TextUtils.isEmpty(enterCode) ? "9999" : enterCode);
				body.put("enter_name", ename);
				body.put("user_location_type", gpsType);
				body.put("user_location_latitude", latitude);
				body.put("user_location_longitude", longitude);
				body.put("pagesize", count);
				body.put("pageno", pageNo);
				String postResult = dispatchRequest(baseUrl, "get_company_all", this.apiVersion, body);
				if(BaseStringUtils.isEmpty(postResult)) {
					result.setCode("1");
					return result;
				}
				JSONObject recJson = BaseStringUtils.parseJsonObject(postResult);
				if(recJson == null){
					result.setCode("1");
					return result;
				}
				if(recJson.isNull("status")){
					result.setCode("1");
					return result;
				}
				result.setCode(recJson.getString("status"));
				result.setDesc(recJson.has("desc") ?  recJson.getString("desc") : "");
				String enter_list = recJson.has("enter_list")? recJson.getString("enter_list") : "";
				// enter_list is text parsed again: an empty value gives code and desc only, while
				// non-empty text that does not parse gives an empty list.
				if(TextUtils.isEmpty(enter_list)) return result;
				List<EnterData> e_datas = new ArrayList<EnterData>();
				JSONArray jsonarray = BaseStringUtils.parseJsonArray(enter_list);
				if(jsonarray != null && jsonarray.length() > 0) {
					for(int i=0;i<jsonarray.length();i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						EnterData data = new EnterData();
						data.enter_code = jsonobject.has("enter_code")?jsonobject.getString("enter_code") : "";
						data.enter_logo = jsonobject.has("enter_logo")? jsonobject.getString("enter_logo") : "";
						data.enter_name = jsonobject.has("enter_name")? jsonobject.getString("enter_name") : "";
						data.enter_score = jsonobject.has("enter_score")? jsonobject.getString("enter_score") : "";
						data.enter_description = jsonobject.has("enter_description")? jsonobject.getString("enter_description") : "";
						data.enter_location_type = jsonobject.has("enter_location_type")? jsonobject.getString("enter_location_type") : "";
						data.enter_location_longitude = jsonobject.has("enter_location_longitude")? jsonobject.getString("enter_location_longitude") : "";
						data.enter_location_latitude = jsonobject.has("enter_location_latitude")? jsonobject.getString("enter_location_latitude") : "";
						data.enter_location_distance = jsonobject.has("enter_location_distance")? jsonobject.getString("enter_location_distance") : "";
						data.is_attention = jsonobject.has("is_attention")? jsonobject.getString("is_attention") : "";
						e_datas.add(data);
					}
				}
				result.setData(e_datas);
			} catch (JSONException e) {
			}
			return result;
		}

	/** 以GBK编码发送requestJson请求，并解析response中的code和msg */
	public final ApiResult postJsonRequest(String urlString, String jsonString) {
		// Route for the location server: wraps the JSON in a requestJson form, posts it as GBK
		// bytes and maps the reply. Code "2" stands for transport or format trouble (exception,
		// empty reply, no response member, parse error), mostly with the timeout text as desc;
		// otherwise code and desc come from response.code and response.msg, and data is the whole
		// reply text, which callers parse again.
		ApiResult result = new ApiResult();
		String newRequestString = "";
		try {
			newRequestString = URLEncoder.encode(jsonString, "GBK");
			// Example: {"imei":"1"} is URL-encoded to %7B%22imei%22%3A%221%22%7D and placed as
			// requestJson={"request":%7B%22imei%22%3A%221%22%7D}; only the inner JSON is encoded,
			// the wrapper is not.
			newRequestString = "requestJson={\"request\":" + newRequestString + "}";
		} catch (UnsupportedEncodingException e) {
			result.setCode("2");
			result.setDesc("");
		}
		Log.debug("url:" + urlString);
		requestSender.logRequest(jsonString);
		String postResult;
        try {
            // IllegalArgumentException gets the timeout text without a report; any other exception
            // is also passed to ErrorReporter.
            postResult = httpClient.post(urlString, 
            		newRequestString.getBytes("GBK"), 30000, "");
        } catch (IllegalArgumentException e) {
			result.setCode("2");
			result.setDesc(this.context.getString(R.string.networktimeout));
			return result;
        } catch (Exception e) {
			ErrorReporter.report(this.context, e);
			result.setCode("2");
			result.setDesc( this.context.getString(R.string.networktimeout));
			return result;
        }
        // A null reply is turned into "" so the logging call below gets text.
        if (postResult == null) {
            postResult = "";
        }
        requestSender.logResponse(postResult);
		// An empty reply keeps any desc set earlier, otherwise "".
		if(BaseStringUtils.isEmpty(postResult)) {
			result.setCode("2");
			result.setDesc(!BaseStringUtils.isEmpty(result.desc) ? result.desc : "");
			return result;
		}
		try {
			JSONObject postJson = new JSONObject(postResult);
            // A reply without a response member is treated like a timeout; inside it, a missing
            // code or msg becomes "", not "2".
            if (postJson.has("response")) {
            	JSONObject recJson = postJson.getJSONObject("response");
            	result.setCode(recJson.has("code")? recJson.getString("code") : "");
    			result.setDesc(recJson.has("msg") ? recJson.getString("msg") : "");
    			result.setData(postResult);
            } else {
				result.setCode("2");
				result.setDesc(this.context.getString(R.string.networktimeout));
            }
        } catch (Exception e) {
        	Log.error(AppConstants.defaultError, e.getMessage(), e);
			result.setCode("2");
			result.setDesc( this.context.getString(R.string.networktimeout));
			ErrorReporter.report(this.context, e);
        }
        return result;
    }

	/**
	 * Delegates to the sender's base-body builder for the given version and type; the request
	 * methods in this class build their bodies themselves instead.
	 */
	public JSONObject buildBasicRequest(String ver, String type) {
		return requestSender.buildBasicRequest(ver, type);
	}

	/**
	 * Delegate for the sender's signed JSON route; the argument order is url, type, version, body.
	 */
	public String sendSignedJson(String url, String type, String ver, JSONObject body) {
		return requestSender.sendSignedJson(url, type, ver, body);
	}

	/**
	 * Delegate that turns raw reply text into an ApiResult using the sender's parser instead of
	 * the inline checks above.
	 */
	public ApiResult parseResponse(String response) {
		return requestSender.parseResponse(response);
	}

	/**
	 * Gives the same six-digit random id as generateRequestId under another name.
	 */
	public int getRequestId() {
		return generateRequestId();
	}

	/*
	 * The calls below are the ones above under the names the request tasks of
	 * ThirdPartyLoadingTask and the group settings screen use.
	 */

	/** m1_auth_oaccount (third-party login lookup). */
	public JSONObject fetchJson(String opt, String account) {
		return authOaccount(opt, account);
	}

	/** m1_banding_oaccount (bind a third-party account to the mobile). */
	public JSONObject request(String mobile, String opt, String account, String verCode) {
		return bindOaccount(mobile, opt, account, verCode);
	}

	/** m1_check_user_nickname (register step three). */
	public ApiResult fetchUserInfo(String mobile, String nickname) {
		return checkUserNickname(mobile, nickname);
	}

	/** get_developer_apps (more apps by class, first page). */
	public ApiResult fetch(String enterCode, String developer, String mobile, int startPage, int count) {
		return getDeveloperApps(enterCode, developer, mobile, startPage, count);
	}

	/** account_job_delete. */
	public ApiResponse fetchProfile(String jid) {
		// Wraps the ApiResult of deleteWorkExperience in an ApiResponse for callers that expect
		// that type.
		return new ApiResponse(deleteWorkExperience(jid));
	}

	/** account_job_update (edit a work experience). */
	public ApiResult submitWorkExperience(WorkExperienceData data) {
		return updateWorkExperience(data);
	}

	/** account_edu_update (edit an education experience). */
	public ApiResult uploadEduExperience(EduExperienceData data) {
		return updateEduExperience(data);
	}

	/** account_secret_set. */
	public ApiResult requestPrivateConfig(PrivateConfigInfo info) {
		return setPrivateConfig(info);
	}

	/** get_expression_url, then the face list it points at. */
	public String getFaceJson(String mobile) {
		return getExpressionUrl(mobile);
	}

	/** download_group_msg. */
	public ApiResult queryGroupMsgZip(String groupId, String startTime, String endTime, String filterMsgId) {
		return downloadGroupMsg(groupId, startTime, endTime, filterMsgId);
	}

	/** download_msg. */
	public ApiResult queryAllMsgZip(String startTime, String endTime) {
		return downloadMsg(startTime, endTime);
	}

	public void release() {
	}

}
