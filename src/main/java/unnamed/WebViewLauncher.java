/*
 * Opens web pages in the app, choosing a route from markers in the link and filling ${...}
 * placeholders with account, device and time values, plain or encrypted with a caller key. openUrl
 * sends a link to the public-account bridge, to a new WebViewActivity, or to an existing
 * WebViewUI. loadUrlWithCookies sets the single sign-on CASTGC cookie and an Accept-Language
 * header before loading. replacePlaceholders does a separate substitution and returns the
 * rewritten link instead of opening it. Values are read from the AccountData and MyApplication
 * singletons at call time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLauncher extends BaseManager {
    /**
     * Used only by the first routing branch of openUrl; this initialiser runs after the
     * super(context) call returns.
     */
    public PublicAccountManager jsBridge = new PublicAccountManager(context);

    public WebViewLauncher(Context context) {
        super(context);
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    /**
     * Short form with no app id, room id or notes id and no WebViewUI, so every route that opens a
     * page starts a new WebViewActivity.
     */
    public void openUrl(String url, String title, boolean isEncrypt, String encryptKey, String type) throws JSONException {
        openUrl("", url, title, isEncrypt, encryptKey,
                type, "", null);
    }

    /**
     * Passes an empty notes id, which the keyed route turns into an empty ${notesid} and the
     * encryption of "" for ${e_notesid}.
     */
    public void openUrl(String mAppId, String url, String title, boolean isEncrypt, String encryptKey,
                        String type, String roomId, WebViewUI mWebView) throws JSONException {
        openUrl(mAppId, url, title, isEncrypt, encryptKey,
                type, roomId, "", mWebView);
    }

    /**
     * 按链接中的标记打开网页，并替换链接中的占位符
     */
    public void openUrl(String mAppId, String url, String title, boolean isEncrypt, String encryptKey,
                        String type, String roomId, String notesId, WebViewUI mWebView) throws JSONException {
        // A null or empty link opens nothing and logs nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Routes are checked in order and the first match wins: the first marker, the second
        // marker, "yixin=1", then isEncrypt, else a plain open.
        final int flag1 = url.indexOf("d1ea3d6dce37eaf0=");
        if (flag1 >= 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(url.substring(0, url.indexOf("d1ea3d6dce37eaf0=")));
            sb.append("param=");
            String publicAccount = StringBuildUtils.substringAfter(url,
                    "d1ea3d6dce37eaf0=", 17);
            // The text after the marker, prefixed with "gz_", becomes the account id handed to the
            // bridge; no web page is opened here.
            url = "gz_" + publicAccount;
            jsBridge.openPublicAccount(url);
        } else {
            int real_name_flag = url.indexOf("ukoow300hgoe5umc=");
            // Real-name route: the link is cut before the marker and given a param= value. That
            // value is JSON of corp ID, bound phone and device id, encrypted with a fixed key. It
            // always opens a new activity, ignoring mWebView and isEncrypt.
            if (real_name_flag >= 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(url.substring(0, url.indexOf("ukoow300hgoe5umc=")));
                sb.append("param=");
                JSONObject json = new JSONObject();
                json.put("corpID", MyApplication.instance.prefHelper.getEnterCode());
                json.put("mobile", AccountData.getInstance().getBindphonenumber());
                json.put("IMEI", BaseStringUtils.getDeviceId());
                String content = json.toString();
                content = content.replace("${mobileno}", AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber());
                String param = CryptoUtil.encrypt(content, "lub1dzj8lt021xpb");
                sb.append(param);
                String realnamelink = sb.toString();

                {
                    Intent webViewIntent = new Intent(context, WebViewActivity.class);
                    webViewIntent.putExtra("url", realnamelink);
                    webViewIntent.putExtra("title", title);
                    webViewIntent.putExtra("app_id", mAppId);
                    context.startActivity(webViewIntent);
                }
            } else if (url.indexOf("yixin=1") >= 0) {
                Intent webViewIntent = new Intent(context, WebViewActivity.class);
                webViewIntent.putExtra("url", url.replace("${mobileno}", AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber()));
                webViewIntent.putExtra("title", title);
                webViewIntent.putExtra("app_id", mAppId);
                context.startActivity(webViewIntent);
            } else if (isEncrypt) {
                if (TextUtils.isEmpty(encryptKey)) {
                    if (mWebView != null) {
                        // The app id is set on the view's JS API before the load starts.
                        mWebView.getJsapi().mAppId = mAppId;
                        loadUrlWithCookies(mWebView, url.replace("${mobileno}", AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber()));
                    } else {
                        Intent webViewIntent = new Intent(context, WebViewActivity.class);
                        webViewIntent.putExtra("url", url.replace("${mobileno}", AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber()));
                        webViewIntent.putExtra("title", title);
                        webViewIntent.putExtra("app_id", mAppId);
                        context.startActivity(webViewIntent);
                    }
                } else {
                    // Example: a null bound phone gives mobileno "", so ${mobileno} becomes empty
                    // and ${e_mobileno} becomes the encryption of "" under encryptKey.
                    String mobileno = AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber();
                    String urlEnc = url.replace("${mobileno}", mobileno).replace("${e_mobileno}", CryptoUtil.encrypt(mobileno, encryptKey));
                    // Any failure reading the IMEI leaves it "", so ${imei} is removed and
                    // ${e_imei} gets the encryption of "".
                    String imei = "";
                    try {
                        imei = BaseStringUtils.getImei(MyApplication.instance);
                    } catch (Exception e) {

                    }
                    urlEnc = urlEnc.replace("${e_imei}", CryptoUtil.encrypt(imei, encryptKey)).replace("${imei}", imei);
                    urlEnc = urlEnc.replace("${enter_code}", MyApplication.instance.prefHelper.getEnterCode());
                    urlEnc = urlEnc.replace("${e_enter_code}", CryptoUtil.encrypt(MyApplication.instance.prefHelper.getEnterCode(), encryptKey));

                    // Notes tokens are always resolved; an empty notesId clears ${notesid} and
                    // encrypts "" for ${e_notesid}.
                    if (!TextUtils.isEmpty(notesId)) {
                        urlEnc = urlEnc.replace("${notesid}", notesId);
                        urlEnc = urlEnc.replace("${e_notesid}", CryptoUtil.encrypt(notesId, encryptKey));
                    } else {
                        urlEnc = urlEnc.replace("${notesid}", "");
                        urlEnc = urlEnc.replace("${e_notesid}", CryptoUtil.encrypt("", encryptKey));
                    }

                    // Unlike notes id, ${name}, ${username}, ${roomid} and ${uid} are replaced
                    // only when their value is non-empty; otherwise the token stays in the link as
                    // written.
                    if (!TextUtils.isEmpty(type)) {
                        urlEnc = urlEnc.replace("${name}", type);
                        urlEnc = urlEnc.replace("${e_name}", CryptoUtil.encrypt(type, encryptKey));
                    }
                    // One timestamp serves both the plain and the encrypted time tokens, so the
                    // two always match.
                    String timestamp = GeneralUtils.getCurrentTimestamp();
                    urlEnc = urlEnc.replace("${yyyyMMddHHmmssSSS}", timestamp);
                    urlEnc = urlEnc.replace("${e_yyyyMMddHHmmssSSS}", CryptoUtil.encrypt(timestamp, encryptKey));

                    if (!TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
                        urlEnc = urlEnc.replace("${username}", AccountData.getInstance().getUsername());
                        urlEnc = urlEnc.replace("${e_username}", CryptoUtil.encrypt(AccountData.getInstance().getUsername(), encryptKey));
                    }

                    if (!TextUtils.isEmpty(roomId)) {
                        urlEnc = urlEnc.replace("${roomid}", roomId);
                        urlEnc = urlEnc.replace("${e_roomid}", CryptoUtil.encrypt(roomId, encryptKey));
                    }
                    // Language tokens are replaced unconditionally with BaseActivity.getLang().
                    urlEnc = urlEnc.replace("${language}", BaseActivity.getLang());
                    urlEnc = urlEnc.replace("${e_language}", CryptoUtil.encrypt(BaseActivity.getLang(), encryptKey));
                    if (!TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
                        urlEnc = urlEnc.replace("${uid}", AccountData.getInstance().getOnconUuid());
                        urlEnc = urlEnc.replace("${e_uid}",
                                CryptoUtil.encrypt(AccountData.getInstance().getOnconUuid(), encryptKey));
                    }
                    // A fixed token anywhere in the link is replaced by JSON of phone, password
                    // and enter code, encrypted with a second fixed key rather than encryptKey.
                    if (urlEnc.indexOf("abcaf40ec8441ce3") >= 0) {
                        String loginJson = buildLoginJson(mobileno, AccountData.getInstance().getPassword(),
                                MyApplication.instance.prefHelper.getEnterCode());
                        urlEnc = urlEnc.replace("abcaf40ec8441ce3",
                                CryptoUtil.encrypt(loginJson, "HRNR5h3Th0Trhn2B"));
                    }
                    // Same destination choice as the keyless case: reuse the given view or open a
                    // new activity.
                    if (mWebView != null) {
                        mWebView.getJsapi().mAppId = mAppId;
                        loadUrlWithCookies(mWebView, urlEnc);
                    } else {
                        Intent webViewIntent = new Intent(context, WebViewActivity.class);
                        webViewIntent.putExtra("url", urlEnc);
                        webViewIntent.putExtra("title", title);
                        webViewIntent.putExtra("app_id", mAppId);
                        context.startActivity(webViewIntent);
                    }
                }
            } else {
                // Non-encrypted links get only ${mobileno} filled; every other token stays as
                // written.
                Intent webViewIntent = new Intent(context, WebViewActivity.class);
                webViewIntent.putExtra("url", url.replace("${mobileno}", AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber()));
                webViewIntent.putExtra("title", title);
                webViewIntent.putExtra("app_id", mAppId);
                context.startActivity(webViewIntent);
            }
        }
        // Logs completion with the current epoch milliseconds on every route except an empty link.
        Log.info(AppConstants.defaultError, StringBuildUtils.newBuilder("打开网页完成 ---- ")
                .append(System.currentTimeMillis()).toString());
    }

    /**
     * Builds JSON with mobile, password and entercode. A null value leaves its key out, because
     * JSONObject.put removes a name given null. A put failure is logged and the JSON built so far
     * is returned.
     */
    public static String buildLoginJson(String loginName, String password, String corpID) {
        JSONObject json = new JSONObject();

        try {
            json.put("mobile", loginName);
            json.put("password", password);
            json.put("entercode", corpID);
        } catch (JSONException e) {
            Log.error(ApiVersion.tag, e.getMessage(),
                    e);
        }

        return json.toString();
    }

    /**
     * Returns the link with placeholders replaced instead of opening it, or "" for an empty link.
     * An empty key falls back to the fixed key used by the real-name route.
     */
    public static String replacePlaceholders(String url, String encryptKey, Context context, String type, String notesId) {
        if (TextUtils.isEmpty(encryptKey)) {
            encryptKey = "lub1dzj8lt021xpb";
        }

        String urlEnc = "";
        if (!TextUtils.isEmpty(url)) {
            String mobileno = AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber();
            urlEnc = url.replace("${mobileno}", mobileno);

            // With a bound phone, ${e_mobileno} gets its encryption; otherwise the token is
            // removed.
            if (!TextUtils.isEmpty(mobileno)) {
                urlEnc = url.replace("${mobileno}", mobileno).replace("${e_mobileno}", CryptoUtil.encrypt(mobileno, encryptKey));
            } else {
                urlEnc = urlEnc.replace("${e_mobileno}", "");
            }
            // The IMEI is read separately for the plain and the encrypted token.
            urlEnc = urlEnc.replace("${imei}", BaseStringUtils.getImei(MyApplication.instance));
            urlEnc = urlEnc.replace("${e_imei}", CryptoUtil.encrypt(BaseStringUtils.getImei(MyApplication.instance), encryptKey));
            // Here a non-empty type fills the enter-code tokens instead of ${name}; for example,
            // type "A1" gives ${enter_code}=A1.
            if (BaseStringUtils.isEmpty(type)) {
                urlEnc = urlEnc.replace("${enter_code}", MyApplication.instance.prefHelper.getEnterCode());
                urlEnc = urlEnc.replace("${e_enter_code}", CryptoUtil.encrypt(MyApplication.instance.prefHelper.getEnterCode(), encryptKey));
            } else {
                urlEnc = urlEnc.replace("${enter_code}", type);
                urlEnc = urlEnc.replace("${e_enter_code}", CryptoUtil.encrypt(type, encryptKey));
            }
            if (BaseStringUtils.isEmpty("")) {
                urlEnc = urlEnc.replace("${emp_id}", MyApplication.instance.prefHelper.getEmpId());
                urlEnc = urlEnc.replace("${e_emp_id}", CryptoUtil.encrypt(MyApplication.instance.prefHelper.getEmpId(), encryptKey));
            } else {
                urlEnc = urlEnc.replace("${emp_id}", "");
                urlEnc = urlEnc.replace("${e_emp_id}", CryptoUtil.encrypt("", encryptKey));
            }
            // ${e_notesid} encrypts the notesId argument, while ${notesid} takes the stored
            // jxWorkName preference, or "" when it is unset.
            urlEnc = urlEnc.replace("${e_notesid}", CryptoUtil.encrypt(notesId, encryptKey));
            urlEnc = urlEnc.replace("${notesid}", MyApplication.instance.prefHelper.prefs.getString("jxWorkName", ""));
            // Both name tokens use the contact display name resolved for the bound phone, and the
            // lookup runs only when the token is present.
            if (urlEnc.contains("${e_name}")) {
                urlEnc = urlEnc.replace("${e_name}", CryptoUtil.encrypt(ChatManager.getInstance().getContactDao().resolveDisplayName(
                        AccountData.getInstance().getBindphonenumber(), true, false), encryptKey));
            }
            if (urlEnc.contains("${name}")) {
                urlEnc = urlEnc.replace("${name}", ChatManager.getInstance().getContactDao().resolveDisplayName(
                        AccountData.getInstance().getBindphonenumber(), true, false));
            }
            String timestamp = GeneralUtils.getCurrentTimestamp();
            urlEnc = urlEnc.replace("${yyyyMMddHHmmssSSS}", timestamp);
            urlEnc = urlEnc.replace("${e_yyyyMMddHHmmssSSS}", CryptoUtil.encrypt(timestamp, encryptKey));

            // Username tokens are replaced here without the emptiness check applied to uid below.
            urlEnc = urlEnc.replace("${username}", AccountData.getInstance().getUsername());
            urlEnc = urlEnc.replace("${e_username}", CryptoUtil.encrypt(AccountData.getInstance().getUsername(), encryptKey));

            urlEnc = urlEnc.replace("${language}", BaseActivity.getLang());
            urlEnc = urlEnc.replace("${e_language}", CryptoUtil.encrypt(BaseActivity.getLang(), encryptKey));
            if (!TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
                urlEnc = urlEnc.replace("${uid}", AccountData.getInstance().getOnconUuid());
                urlEnc = urlEnc.replace("${e_uid}",
                        CryptoUtil.encrypt(AccountData.getInstance().getOnconUuid(), encryptKey));
            }
            if (urlEnc.indexOf("abcaf40ec8441ce3") >= 0) {
                String corpId = MyApplication.instance.prefHelper.getEnterCode();
                // With enter code "9999" the login JSON carries an empty enter code; otherwise it
                // carries the stored code. Both are encrypted with the second fixed key.
                if (corpId.equals("9999")) {
                    String loginJson = buildLoginJson(AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword(),
                            "");
                    urlEnc = urlEnc.replace("abcaf40ec8441ce3",
                            CryptoUtil.encrypt(loginJson, "HRNR5h3Th0Trhn2B"));
                } else {
                    String loginJson = buildLoginJson(AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword(),
                            corpId);
                    urlEnc = urlEnc.replace("abcaf40ec8441ce3",
                            CryptoUtil.encrypt(loginJson, "HRNR5h3Th0Trhn2B"));
                }
            }
        }
        return urlEnc;
    }

    /**
     * 访问网页时加cookie
     */
    public static void loadUrlWithCookies(final MyWebView webView, final String url) {
        // Ticket validation runs on its own thread and is not awaited, so the cookie below uses
        // whatever castgcTicket holds at this moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SsoTicketManager.validateTicket();
            }
        }).start();
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        // Underscores become hyphens, so zh_CN is sent as zh-CN.
        extraHeaders.put("Accept-Language", BaseActivity.getLang().replace("_", "-"));

        // With no ticket no cookie is set, and the page loads with only the language header.
        if (!TextUtils.isEmpty(AppConstants.castgcTicket)) {

            int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(SsoTicketManager.ssoHost, StringBuildUtils.newBuilder("CASTGC=").append(AppConstants.castgcTicket).toString());
            // CASTGC is set a second time on the SSO host, this time with an explicit Domain
            // attribute so the cookie also applies across that domain.
            cookieManager.setCookie(SsoTicketManager.ssoHost, StringBuildUtils.newBuilder("CASTGC=").append(AppConstants.castgcTicket).append("; Domain=").append(SsoTicketManager.ssoDomain).toString());
            Log.debug("WebController.Cookie:" + SsoTicketManager.ssoHost + ":CASTGC=***");
            Log.debug("WebController.Cookie:" + SsoTicketManager.ssoHost + ":Domain=" + SsoTicketManager.ssoDomain);
            int currentApiVersion2 = android.os.Build.VERSION.SDK_INT;
            // Writes cookies to persistent storage before the load request is issued.
            cookieManager.flush();
        }

        // Loads through the view held in MyWebView's webView field.
        webView.webView.loadUrl(url, extraHeaders);

    }

    /**
     * 访问网页时加cookie
     */
    public static void loadUrlWithCookies(final WebView webView, final String url) {
        // Same sequence as the MyWebView overload, applied to a bare WebView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SsoTicketManager.validateTicket();
            }
        }).start();
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Accept-Language", BaseActivity.getLang().replace("_", "-"));
        if (!TextUtils.isEmpty(AppConstants.castgcTicket)) {

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(SsoTicketManager.ssoHost, StringBuildUtils.newBuilder("CASTGC=").append(AppConstants.castgcTicket).toString());
            cookieManager.setCookie(SsoTicketManager.ssoHost, StringBuildUtils.newBuilder("CASTGC=").append(AppConstants.castgcTicket).append("; Domain=").append(SsoTicketManager.ssoDomain).toString());
            Log.debug("WebController.Cookie:" + SsoTicketManager.ssoHost + ":CASTGC=***");
            Log.debug("WebController.Cookie:" + SsoTicketManager.ssoHost + ":Domain=" + SsoTicketManager.ssoDomain);
            int currentApiVersion2 = android.os.Build.VERSION.SDK_INT;
            cookieManager.flush();
        }
        webView.loadUrl(url, extraHeaders);
    }
}
