/*
 * Obtains and keeps a single-sign-on ticket in AppConstants.tgt. requestTicket posts the account's
 * credentials and extracts the ticket from the response. When SSO is enabled, validateTicket
 * requests a ticket if none is held; otherwise, at most once every five minutes, it checks the
 * held ticket with the server and requests a new one if the check fails. lastTicketTime is shared
 * by both methods.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginResultData;

import java.net.URLEncoder;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SsoTicketManager {
    private static final Logger logger = Logger.getLogger(SsoTicketManager.class.getName());

    public static String ticketUrl = "https://sso.portal.example/v1/tickets";
    /**
     * validateTicket posts the held ticket here and expects JSON with an integer status.
     */
    public static String validateUrl = "https://sso.portal.example/validateTgt";

    public static String ssoHost = "sso.portal.example";
    public static String ssoDomain = "sso.portal.example";
    public static String rootDomain = "portal.example";
    /** A page url holding this asks for the login check code (WebViewUI.appendLoginCode). */
    public static String codeUrlKeyword = "needcode=1";

    /**
     * Milliseconds of the last issued or confirmed ticket; 0 means none yet, which forces a check.
     */
    public static long lastTicketTime = 0;

    public static void ensureInit() {
    }

    /**
     * 获取票据
     *
     * @return 是否获取到票据
     */
    public static boolean requestTicket() {
        String orgNo = MyApplication.instance.prefHelper.getEnterCode();
        // An empty org code from preferences ends the request with false.
        if (TextUtils.isEmpty(orgNo)) return false;

        String url = ticketUrl;
        String user = AccountData.getInstance().getBindphonenumber();
        String passwd = AccountData.getInstance().getPassword();

        StringBuffer params = new StringBuffer();
        params.append("username").append("=").append(URLEncoder.encode(user));
        // The password is encrypted with CryptoUtil, and the bytes are Base64-encoded without line
        // breaks before URL encoding.
        params.append("&").append("password").append("=")
                .append(URLEncoder.encode(new String(Base64.encode(CryptoUtil.encrypt(passwd, AppConstants.passwordKey, ""), Base64.NO_WRAP))));
        params.append("&").append("encryptType").append("=")
                .append(URLEncoder.encode("aesbase64"));
        params.append("&").append("orgNo").append("=")
                .append(URLEncoder.encode(orgNo + "&&&&" + user));

        Log.debug("getTicketGrantingTicket:url:" + url);
        SecureHttpPoster poster = new SecureHttpPoster();
        String response = poster.post(url,
                params.toString().getBytes(), 30 * 1000, "");

        // Status starts at -1 and is set by exactly one branch below: 0 success, 1 no ticket
        // found, 2 bad credentials, 3 another 400, 4 a 502, and 5 anything else.
        LoginResultData resultData = new LoginResultData(-1, response);
        if (TextUtils.isEmpty(response)) {
            int status = -1;
            // The HTTP status and error text are read only for https urls; otherwise status stays
            // -1 and falls to the generic case 5.
            if (poster.url.startsWith("https:")) {
                status = poster.result.index;
            }
            String errText = poster.url.startsWith("https:") ? poster.result.text : "";
            switch (status) {
                case 400:
                    if (errText.contains("error.authentication.credentials.bad")) {
                        //用户名或密码错误
                        resultData.setStatus(2);
                        resultData.setMsg("credentials error");
                    } else {
                        resultData.setStatus(3);
                        resultData.setMsg("bad request");//该请求无效。
                    }
                    break;
                case 502:
                    resultData.setStatus(4);
                    resultData.setMsg("502 Bad Gateway");//网关错误。
                    break;
                default:
                    resultData.setStatus(5);
                    resultData.setMsg("other error");//其他错误。
                    break;
            }
        } else {
            // The ticket is the text after the last slash in the action attribute, so
            // action=".../tickets/ABC" gives ABC. Because . does not match line breaks, a
            // multi-line response does not match and yields status 1.
            Pattern pattern = Pattern.compile(".*action=\".*/(.*?)\".*");
            Matcher m = pattern.matcher(response);
            if (m.matches()) {
                resultData.setTgt(m.group(1));
                resultData.setStatus(0);
                resultData.setMsg("success");
            } else {
                resultData.setStatus(1);
                resultData.setMsg("Successful ticket granting request, but no ticket found!");
            }
        }

        // Bad credentials show a dialog on the current activity's UI thread, reset
        // StringBuildUtils and start a worker thread, then return false; a failure there, such as
        // having no current activity, is only logged.
        if (resultData.getStatus() == 2) {
            try {
                final Activity activity = MyApplication.instance.appController.getCurrentActivity();
                activity.runOnUiThread(new CredentialsErrorDialogTask(activity));
                StringBuildUtils.reset();
                new Thread(new CredentialsErrorWorker(activity)).start();

            } catch (Exception e) {
                Log.error(e);
            }
        } else if (!TextUtils.isEmpty(resultData.getTgt())) {
            AppConstants.tgt = resultData.getTgt();
            lastTicketTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * sso验证票据
     *
     */
    public static void validateTicket() {
        // Does nothing unless SSO is enabled and StringBuildUtils.shouldSkip returns false.
        if (!AppConstants.ssoEnabled) return;
        if (StringBuildUtils.shouldSkip()) return;

        // 是否已获取票据
        if (TextUtils.isEmpty(AppConstants.tgt)) {
            // 无票据，则去获取
            requestTicket();
        } else {
            // A held ticket is checked again only once 300000 ms (5 minutes) have passed or no
            // time is recorded, so a call 4 minutes after the last check returns immediately.
            boolean timeout = lastTicketTime == 0
                    || System.currentTimeMillis() - lastTicketTime >= 1000 * 60 * 5;

            if (!timeout) return;

            // 存在票据，则验证是否还有效
            String tgt = AppConstants.tgt;

            String url = validateUrl;
            StringBuffer params = new StringBuffer();
            params.append(URLEncoder.encode("tgt")).append("=")
                    .append(URLEncoder.encode(tgt));

            Log.debug("validateTgt:url:" + url);
            SecureHttpPoster poster = new SecureHttpPoster();
            String response = poster.post(url, params.toString().getBytes(), 30 * 1000, "");
            Log.debug("validateTgt:res:" + response);

            // Status defaults to "2", so an empty or unparsable response counts as invalid and
            // triggers a new request.
            String status = "2";
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.getInt("status") + "";
                } catch (Exception e) {
                    Log.error(e);
                }
            }
            if (!"0".equals(status)) {
                // 无效，尝试 重新申请ticket
                requestTicket();
            } else {
                // Only a "0" status refreshes the timestamp, which pushes the next check five
                // minutes out.
                lastTicketTime = System.currentTimeMillis();
            }
        }
    }
}
