/*
 * Builds JSON request envelopes, sends them through SecureHttpPoster and turns replies into plain
 * text or ApiResult objects. A caller makes an envelope with one of the build*Request methods and
 * passes it to send or post along with a template URL. buildSignature fills the template and
 * appends the token literal, then postSecure does the network work. postSecure encrypts the body
 * when the URL carries issecurity=true, posts it, and decrypts an "encryption1.0:",
 * "encryption2.0:" or secure-URL reply. Keys come from SecurityConfig, and the Android context
 * sits in a static field shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.Date;
import java.util.Random;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;

public class ApiClient5 {
    /**
     * Static, so each new ApiClient5 replaces the context that all instances use for the package
     * name and the network check.
     */
    public static Context appContext;
    /**
     * Does the actual HTTP post for request and postSecure; each instance creates its own in the
     * constructor.
     */
    public SecureHttpPoster httpClient;

    /** URL template of the signed interfaces (${NAME}, ${VERSION}, ${SECURITY}), set from the server settings. */
    public static String serverUrl = OnconApiClient.baseUrl;

    /**
     * Request version "1.0" under the names the callers pass it by (apiVersion, appKey, context),
     * as the version argument of the request builders and of send/post.
     */
    public String apiVersion = "1.0";
    public String appKey = "1.0";
    public String context = "1.0";

    public ApiClient5(Context context) {
        appContext = context;
        this.httpClient = new SecureHttpPoster();
    }

    public void init() {
    }

    public static String getAppKey() {
        return SecurityConfig.get().appKey;
    }

    /**
     * 获取加密算法key
     */
    public static String getSecurityKey() {
        // 取0位到16位
        return SecurityConfig.get().securityKey.substring(0, 16);
    }

    /**
     * security key or private key
     */
    public static String getSignKey() {
        return SecurityConfig.get().signKey;
    }

    /**
     * Returns the whole key, unlike getSecurityKey, which keeps only the first 16 characters and
     * throws StringIndexOutOfBoundsException on a shorter key.
     */
    public static String getSecurityKeyFull() {
        return SecurityConfig.get().securityKey;
    }

    /** Key of "encryption1.0:" replies. */
    public static String getAesKey() {
        // Same 16-character key that postSecure uses to decrypt "encryption1.0:" replies.
        return getSecurityKey();
    }

    /**
     * Another name for the 16-character security key, identical to getAesKey.
     */
    public static String getEncryptionKey1() {
        return getSecurityKey();
    }

    /** Key of "encryption2.0:" replies. */
    public static String getEncryptionKey2() {
        // The sign key is the one postSecure passes to PushHelper.rsaDecrypt for "encryption2.0:"
        // replies.
        return getSignKey();
    }

    /**
     * Relies on appContext set by a constructor; before any ApiClient5 exists it is null and this
     * throws NullPointerException.
     */
    public String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * 返回6位随机数字
     */
    public static String generateRequestId() {
        // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, always six
        // digits; two requests can draw the same id.
        int x = new Random().nextInt(899999);
        return (x + 100000) + "";
    }

    public static String getTimestamp() {
        return "" + System.currentTimeMillis();
    }

    /**
     * Never throws and never returns null: empty input or unparseable JSON both give an ApiResult
     * with code "1". Otherwise status defaults to "1" when absent, and desc falls back to errmsg
     * and then to an empty string before parseFields reads the rest.
     */
    public ApiResult parseResponse(String ret) {
        ApiResult apiResult = new ApiResult();
        if (TextUtils.isEmpty(ret)) {
            apiResult.setCode("1");
            return apiResult;
        }
        try {
            JSONObject job = new JSONObject(ret);

            String state = "1";
            if (job.has("status")) {
                state = job.getString("status");
            }
            String desc = "";
            if (job.has("desc")) {
                desc = job.getString("desc");
            } else {
                if (job.has("errmsg")) {
                    desc = job.getString("errmsg");
                }
            }

            apiResult.status = state;
            apiResult.desc = desc;

            apiResult.parseFields(job);
        } catch (Exception ex) {
            Log.e(ex);
            apiResult.setCode("1");
            return apiResult;
        }
        return apiResult;
    }

    /**
     * Another name for parseResponse.
     */
    public ApiResult parseResult(String ret) {
        return parseResponse(ret);
    }

    /**
     * buildRequest, buildRequestJson, createRequest, buildParams, newRequest and newListRequest
     * all return the same envelope from buildBasicRequest.
     */
    public JSONObject buildRequest(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    public JSONObject buildRequestJson(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    public JSONObject createRequest(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    public JSONObject buildParams(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    public JSONObject newRequest(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    public JSONObject newListRequest(String ver, String action) {
        return buildBasicRequest(ver, action);
    }

    /**
     * Shared envelope: version, a fresh six-digit id, the interface name under type, and action
     * fixed to "request". A put failure is logged and the partly filled object is still returned.
     */
    public JSONObject buildBasicRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("version", ver);
            job.put("id", generateRequestId());
            job.put("type", action);
            job.put("action", "request");
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    public JSONObject buildResourcesRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("version", ver);
            job.put("id", generateRequestId());
            job.put("type", action);
            job.put("action", "request");
            // Basic fields plus res, the client tag from MessageUtils.
            job.put("res", MessageUtils.getClientTag());
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    /**
     * Basic fields plus mobile, the bound phone number of the current account.
     */
    public JSONObject buildMobileRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("version", ver);
            job.put("id", generateRequestId() + "");
            job.put("type", action);
            job.put("action", "request");
            job.put("mobile", AccountData.getInstance().getBindphonenumber());
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    /**
     * Basic fields plus the current account's session id; buildSessionMobileRequest adds both the
     * session id and the bound phone number.
     */
    public JSONObject buildSessionRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("version", ver);
            job.put("id", generateRequestId());
            job.put("type", action);
            job.put("action", "request");
            job.put("sessionid", AccountData.getInstance().getSessionId());
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    public JSONObject buildSessionMobileRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("version", ver);
            job.put("id", generateRequestId());
            job.put("type", action);
            job.put("action", "request");
            job.put("sessionid", AccountData.getInstance().getSessionId());
            job.put("mobile", AccountData.getInstance().getBindphonenumber());
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    public static String generateTimestampId() {
        // The six random digits are appended to the formatted timestamp, so the result is
        // 17 timestamp characters followed by 6 digits, 23 characters in all.
        return DateFormatUtils.format(new Date(), "yyyyMMddHHmmssSSS")
                + RandomStringUtils.randomNumeric(6);
    }

    /**
     * Same fields as the basic envelope in a different insertion order, plus source set to
     * "android".
     */
    public JSONObject buildAndroidRequest(String ver, String action) {
        JSONObject job = new JSONObject();
        try {
            job.put("id", generateRequestId());
            job.put("version", ver);
            job.put("action", "request");
            job.put("type", action);
            job.put("source", "android");
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }
        return job;
    }

    /**
     * Posts with a 30000 timeout and a text/plain UTF-8 content type; the signed send methods end
     * up here.
     */
    public String post(String api, String xmlPostString) {
        return postSecure(api, xmlPostString, 30000, "text/plain;charset=UTF-8");
    }

    public String post(String api, String body, int timeout, String contentType) {
        return postSecure(api, body, timeout, contentType);
    }

    /** Signed JSON request to the template api: type and version fill ${NAME} and ${VERSION}. */
    public String post(String api, String action, String ver, JSONObject requestBodyJson) {
        return sendSignedJson(api, action, ver, requestBodyJson);
    }

    /**
     * Same as the four-argument post.
     */
    public String send(String api, String action, String ver, JSONObject requestBodyJson) {
        return sendSignedJson(api, action, ver, requestBodyJson);
    }

    /**
     * Unlike postSecure, posts the body as UTF-8 with no encryption, no decryption and no check of
     * the reply's error code. A missing network or empty address returns a localized message
     * instead of null, so callers must not assume JSON. An empty reply or any exception gives
     * null.
     */
    public String request(String api, String data, int timeout, String contentType) {
        try {
            if (!NetworkHelper.isNetworkConnected(appContext)) {
                return (MyApplication.instance.getResources().getString(
                        R.string.network_disconnection));
            }
            if (TextUtils.isEmpty(api) || api.equals("API_TOKEN_PLACEHOLDER")) {
                return (MyApplication.instance.getResources().getString(
                        R.string.net_address_is_empty));
            }
            Log.d(api);
            logRequest(data);

            byte[] byteStream = data.getBytes("UTF-8");

            String result = httpClient.post(api, byteStream, timeout, contentType);

            // An empty reply is logged as a failed encrypted response only for secure URLs; null
            // is returned either way.
            if (TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(api) && api.indexOf("issecurity=true") != -1) {
                    Log.w(AppConstants.defaultError, api + " 接口加密响应失败");
                }
                return null;
            }

            logResponse(result);
            return result;
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Returns the plain-text reply, or a localized message when offline or the address is empty.
     * Returns null when the reply is empty, fails to decrypt, or is not a JSON object, because the
     * final JSONObject parse throws into the catch.
     */
    public String postSecure(String api, String xmlPostString, int timeout,
                             String contentType) {
        try {
            if (!NetworkHelper.isNetworkConnected(appContext)) {
                return (MyApplication.instance.getResources().getString(
                        R.string.network_disconnection));
            }
            // An empty template run through buildSignature becomes exactly the token literal, so
            // this catches a filled and signed empty address as well as an empty one.
            if (TextUtils.isEmpty(api) || api.equals("API_TOKEN_PLACEHOLDER")) {
                return (MyApplication.instance.getResources().getString(
                        R.string.net_address_is_empty));
            }
            Log.d(api);
            logRequest(xmlPostString);

            byte[] byteStream = null;
            // 已是加密格式的报文原样发送，安全接口的明文先加密
            if (xmlPostString.startsWith("encryption1.0:") || xmlPostString.startsWith("encryption2.0:")) {
                // Prefixed and freshly encrypted bodies are encoded with the platform default
                // charset, plain ones with UTF-8.
                byteStream = xmlPostString.getBytes();
            } else if (!TextUtils.isEmpty(api) && api.indexOf("issecurity=true") != -1) {
                xmlPostString = CryptoUtil.encrypt(xmlPostString, AppConstants.secretKey);
                byteStream = xmlPostString.getBytes();
            } else {
                byteStream = xmlPostString.getBytes("UTF-8");
            }
            String result = httpClient.post(api, byteStream, timeout, contentType);

            if (TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(api) && api.indexOf("issecurity=true") != -1) {
                    Log.w(AppConstants.defaultError, api + " 接口加密响应失败");
                }
                return null;
            }
            if (result.startsWith("encryption1.0:")) {
                // Both prefixes are 14 characters long, so substring(14) turns "encryption1.0:abc"
                // into "abc". That payload is then decrypted with the first 16 characters of the
                // security key.
                result = result.substring(14);
                result = CryptoUtil.decrypt(result, getSecurityKey());

            } else if (result.startsWith("encryption2.0:")) {
                // The version 2 payload is Base64 text; the decoded bytes are RSA-decrypted with
                // the sign key and read back with the default charset.
                byte[] b = PushHelper.rsaDecrypt(Base64Decoder.decode(result.substring(14)), getSignKey());
                result = new String(b);

            } else if (!TextUtils.isEmpty(api)
                    && api.indexOf("issecurity=true") != -1) {
                // An unprefixed reply from a secure URL is decrypted with the same
                // AppConstants.secretKey the request was encrypted with.
                result = CryptoUtil.decrypt(result, AppConstants.secretKey);
            }

            logResponse(result);

            // The reply must be a JSON object here; errcode wins over status when both are
            // present.
            JSONObject job = new JSONObject(result);
            String errorCode = "";
            if (job.has("errcode")) {
                errorCode = job.getString("errcode");
            } else if (job.has("status")) {
                errorCode = job.getString("status");
            }
            // Code 44007 calls SessionManager.getSettingValue(true), and the reply is still
            // returned to the caller.
            if ("44007".equalsIgnoreCase(errorCode)) {
                SessionManager.getInstance().getSettingValue(true);
            }
            return result;
        } catch (Exception ex) {
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Logs the full body only when it starts with "{", so encrypted or prefixed bodies are never
     * printed.
     */
    public void logRequest(String result) {
        if (TextUtils.isEmpty(result)) {
            Log.d("req: is empty");
        } else if (!result.startsWith("{")) {
            Log.d("req: is not json");
        } else {
            Log.d("req:" + result);
        }
    }

    /**
     * Same rule for replies; postSecure calls it after decryption, so decrypted JSON is logged in
     * full.
     */
    public void logResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            Log.d("res: is empty");
        } else if (!result.startsWith("{")) {
            Log.d("res: is not json");
        } else {
            Log.d("res:" + result);
        }
    }

    public String sendSignedJson(String api, String action, String ver,
                                 JSONObject requestBodyJson) {
        // The serialized body is used both for the signature call and as the posted content.
        String postString = requestBodyJson.toString();

        logRequest(requestBodyJson.toString());
        String postUrl = buildSignature(api, action, ver, postString);

        return post(postUrl, postString);
    }

    /**
     * Same flow as sendSignedJson for a body that is already a string.
     */
    public String sendSignedRequest(String api, String action, String ver,
                                    String xmlString) {
        logRequest(xmlString);
        String postUrl = buildSignature(api, action, ver, xmlString);
        return post(postUrl, xmlString);
    }

    /** A body already written as JSON text, sent as it is. */
    public String sendSignedJsonText(String api, String action, String ver, String json) {
        return sendSignedRequest(api, action, ver, json);
    }

    /**
     * Another name for buildSignature.
     */
    public static String buildUrl(String apiUrl, String action, String version, String xmlString) {
        return buildSignature(apiUrl, action, version, xmlString);
    }

    /**
     * 填充URL模板中的名称、版本和安全标记，并追加令牌
     */
    public static String buildSignature(String apiUrl, String action,
                                        String version, String xmlString) {
        // Only the template, action and version shape the URL. Template ".../${NAME}/${VERSION}"
        // with action "login" and version "1.0" gives ".../login/v1.0" plus the token literal.
        // ${SECURITY} always becomes "true", so a template with issecurity=${SECURITY} makes
        // postSecure encrypt the body.
        apiUrl = apiUrl.replace("${NAME}", action);
        apiUrl = apiUrl.replace("${VERSION}", "v".concat(version));
        apiUrl = apiUrl.replace("${SECURITY}", "true");

        apiUrl = apiUrl + "API_TOKEN_PLACEHOLDER";
        return apiUrl;
    }

    /**
     * Drops the first 11 characters of s and prefixes FastdfsHttp.DOWNLOAD_URL; a shorter s throws
     * StringIndexOutOfBoundsException.
     */
    public static String getDownloadUrl(String s) {
        return FastdfsHttp.DOWNLOAD_URL + s.substring(11);
    }
}
