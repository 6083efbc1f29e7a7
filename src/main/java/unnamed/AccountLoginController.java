package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseLoginActivity;
import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Logs the user in (login screens, registration, auto-login at start) and keeps the logged-in
 * account: on success the account is filled from the server's reply, becomes the current account
 * (AccountData) and is saved as the most recent login (AccountHelper). Also checks find-password
 * codes, one-key registration, the user's tags and head picture.
 *
 * Login results given to LoginCallback.onLogined: "0" logged in, "-1" no answer from the server
 * but the saved account matches (work offline), "7" work-number account without a bound mobile,
 * "unknown" no answer at all, any other code is the server's failure status (with its text).
 */
public class AccountLoginController extends BaseManager {

    public static final String TAG = "AccountLoginController";

    public interface LoginCallback {
        void onLogined(String result, String message, AccountData account);

        void onCheckContactsed(String status, String message, String friendCount, String otherCount);
    }

    /** Gets the login result; callback is the same role under the name some screens use. */
    public LoginCallback loginCallback;
    public LoginCallback callback;

    /** The saved accounts; accountStore is the same store. */
    public AccountHelper accountDao;
    public AccountHelper accountStore;

    public AccountLoginController(Context context) {
        super(context);
    }

    @Override
    public void init() {
        accountDao = new AccountHelper();
        accountStore = accountDao;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback != null ? loginCallback : callback;
    }

    public void login(AccountData account, boolean showProgress, int timeout, String timestamp) {
        login(account, showProgress, timeout, timestamp, false);
    }

    /**
     * Sends the login off the calling thread and reports to the login callback. A login that gets
     * in starts the SIP service; afterRegister marks the login right after a registration, which
     * then also starts what the login screen starts (BaseLoginActivity.startSession), as the
     * registration screens go on to the main screen by themselves.
     */
    public void login(final AccountData account, final boolean showProgress, final int timeout,
                      final String timestamp, final boolean afterRegister) {
        if (showProgress) {
            showProgress(context, R.string.wait, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] result;
                try {
                    result = doLogin(account, timeout, timestamp);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    result = new String[]{"unknown", e.getMessage()};
                }
                if (showProgress) {
                    hideProgress(context);
                }
                boolean in = "0".equals(result[0]) || "-1".equals(result[0]);
                if (in) {
                    // the SIP service: calls and room invites open their screens while it runs
                    AppUtil.startRhtxService();
                }
                LoginCallback cb = getLoginCallback();
                if (cb != null) {
                    cb.onLogined(result[0], result[1], account);
                }
                if (in && afterRegister) {
                    BaseLoginActivity.startSession();
                }
            }
        }, "login").start();
    }

    /** The login itself, on the calling thread: {result code, message}. */
    public String[] doLogin(AccountData account, int timeout, String timestamp) {
        boolean work = "1".equals(account.getLoginType()) && !TextUtils.isEmpty(account.getWorkName());
        String username = work ? account.getWorkName() : account.getUsername();
        account.setPassword(plainPassword(account.getPassword()));
        NetInterface net = new NetInterface(context);
        // a work-number login brings the mobile FillMobileActivity put in the user name, to bind it
        net.bindMobile = work ? account.getUsername() : "";
        JSONObject reply = net.login(username, account.getPassword(),
                timestamp == null ? "" : timestamp, timeout);
        if (reply == null) {
            AccountDataStruct saved = findSaved(username, account.getPassword());
            if (saved != null) {
                account.copy(saved);
                if (account != AccountData.getInstance()) {
                    AccountData.getInstance().copy(account);
                }
                AppConstants.loggedIn = true;
                return new String[]{"-1", ""};
            }
            return new String[]{"unknown", ""};
        }
        String status = reply.optString("status", "1");
        String desc = reply.optString("desc", "");
        if (!"0".equals(status)) {
            return new String[]{status, desc};
        }
        fillAccount(account, reply);
        if ("1".equals(account.getLoginType()) && TextUtils.isEmpty(account.getBindphonenumber())) {
            return new String[]{"7", desc};
        }
        if (account != AccountData.getInstance()) {
            AccountData.getInstance().copy(account);
        }
        accountDao.add(account);
        MyApplication.instance.prefHelper.setLogined(true);
        AppConstants.loggedIn = true;
        return new String[]{"0", desc};
    }

    /**
     * The password as the user typed it: a page's validateAppCredential hands it on encrypted
     * (Weex YXLogIn with PASSWORD_KEY, the JS bridge with cryptoKey); any other is taken as given.
     */
    public static String plainPassword(String password) {
        for (String key : new String[]{AppConstants.PASSWORD_KEY, AppConstants.cryptoKey}) {
            String plain = password == null ? null : CryptoUtil.decrypt(password, key);
            if (plain != null) {
                return plain;
            }
        }
        return password;
    }

    /** Copies the account values of a login reply; absent values keep what the account had. */
    public static void fillAccount(AccountDataStruct account, JSONObject reply) {
        account.setUsername(reply.optString("username", account.getUsername()));
        account.setBindphonenumber(reply.optString("mobile", account.getBindphonenumber()));
        account.setSessionId(reply.optString("sessionid", account.getSessionId()));
        account.setOnconUuid(reply.optString("onconuuid", account.getOnconUuid()));
        account.setIMUsername(reply.optString("imusername", account.getIMUsername()));
        account.setIMPassword(reply.optString("impassword", account.getIMPassword()));
        account.setSIPPassword(reply.optString("sippassword", account.getSIPPassword()));
        account.setNationalNumber(reply.optString("nationalnumber", account.getNationalNumber()));
        account.setTag(reply.optString("label", account.getTag()));
        if (TextUtils.isEmpty(account.getLasttime())) {
            account.setLasttime("0");
        }
    }

    /** A saved account with this user name (or bound mobile) and password, or null. */
    public AccountDataStruct findSaved(String username, String password) {
        if (TextUtils.isEmpty(username) || password == null) {
            return null;
        }
        ArrayList<AccountDataStruct> all = accountDao.findAll();
        for (AccountDataStruct acc : all) {
            if ((username.equalsIgnoreCase(acc.getUsername()) || username.equals(acc.getBindphonenumber()))
                    && password.equals(acc.getPassword())) {
                return acc;
            }
        }
        return null;
    }

    /**
     * Checks a find-password SMS code for the mobile; the server then resets the password. The
     * register screen's handler gets 11 (done, log in again), 13 (refused, with the server's text)
     * or 12 (failed).
     */
    public void checkVerifyCode(final String mobile, final String code, boolean isFind) {
        showProgress(context, R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult result = new ApiResult();
                int what;
                try {
                    NetInterfaceStatusDataStruct reply = new NetInterface(context).registerMobile(mobile, code);
                    result.status = reply.getStatus();
                    result.message = reply.getMessage();
                    what = ("0".equals(result.status) || "5".equals(result.status)) ? 11
                            : TextUtils.isEmpty(result.message) ? 12 : 13;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    result.status = "1";
                    what = 12;
                }
                hideProgress(context);
                if (context instanceof BaseRegisterActivity2) {
                    ((BaseRegisterActivity2) context).handler.obtainMessage(what, result).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Registers by the SIM card (the server finds the mobile from the IMSI), then logs in with the
     * account it gives. callback gets "0" when the login was started, "1" when the server refused
     * and "-2" when it could not be reached.
     */
    public void oneKeyRegister(final AccountData account, final boolean showProgress, boolean thirdParty,
                               final BaseRegisterActivity2.OneKeyRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterface net = new NetInterface(context);
                JSONObject first = net.one_login_query_mobile();
                if (first == null) {
                    callback.onResult("-2", context.getString(R.string.fail), account);
                    return;
                }
                JSONObject second = "0".equals(first.optString("status")) ? net.one_login_query_mobile_two() : first;
                if (second == null) {
                    callback.onResult("-2", context.getString(R.string.fail), account);
                    return;
                }
                String mobile = second.optString("mobile", "");
                String password = second.optString("password", "");
                if (!"0".equals(second.optString("status")) || TextUtils.isEmpty(mobile)) {
                    callback.onResult("1", second.optString("desc", ""), account);
                    return;
                }
                account.clearCurrAcc();
                account.setLoginType("0");
                account.setUsername(mobile);
                account.setPassword(password);
                callback.onResult("0", "", account);
                login(account, showProgress, 30000, "", true);
            }
        }).start();
    }

    /**
     * Changes the password after checking the input: both new fields filled, equal, and at least
     * six characters. On success the new password is kept in the current and the saved account.
     */
    public void updatePassword(final String oldPassword, final String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            showToast(R.string.f_input_new_pwd);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            showToast(R.string.newpwd_confirmpwd_noequal);
            return;
        }
        if (newPassword.length() < 6) {
            showToast(R.string.f_pwd_less_length);
            return;
        }
        showProgress(context, R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AccountData account = AccountData.getInstance();
                String status = null;
                try {
                    status = new NetInterface(context).updatePassword(account.getUsername(), oldPassword,
                            newPassword, account.getSessionId());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                hideProgress(context);
                final boolean ok = "0".equals(status);
                if (ok) {
                    account.setPassword(newPassword);
                    accountDao.updatePassword(newPassword, account.getUsername(),
                            account.getBindphonenumber() == null ? "" : account.getBindphonenumber());
                }
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(ok ? R.string.success : R.string.fail);
                            if (ok) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Reloads the account's saved values (flag "0": from this device's account store). */
    public void loadAccountInfo(AccountData account, String flag) {
        String username = account.getUsername();
        for (AccountDataStruct acc : accountDao.findAll()) {
            if (!TextUtils.isEmpty(username) && username.equalsIgnoreCase(acc.getUsername())) {
                String password = account.getPassword();
                account.copy(acc);
                if (!TextUtils.isEmpty(password)) {
                    account.setPassword(password);
                }
                return;
            }
        }
    }

    /** Removes one of the user's tags (one per line) and sends the rest to the server. */
    public void deleteTag(String tag) {
        final AccountData account = AccountData.getInstance();
        String tags = account.getTag();
        if (TextUtils.isEmpty(tags) || tag == null) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        for (String t : tags.split("\n")) {
            if (!t.equals(tag)) {
                if (kept.length() > 0) {
                    kept.append('\n');
                }
                kept.append(t);
            }
        }
        account.setTag(kept.toString());
        accountDao.add(account);
        final String content = kept.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new OnconApiClient(context).setContactLabel(account.getBindphonenumber(), content,
                            account.getSessionId());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }).start();
    }

    /** Sets (or, for a null or recycled bitmap, removes) the user's head picture. */
    public void updateHead(Bitmap bitmap) {
        AccountData account = AccountData.getInstance();
        File head = getHeadFile(account.getUsername(), ".png");
        if (bitmap == null || bitmap.isRecycled()) {
            head.delete();
            return;
        }
        ImageUtils.saveBitmap(head.getAbsolutePath(), bitmap);
        final String mobile = account.getBindphonenumber();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        ImageUtils.saveBitmap(HeadBitmapData.getBitmapLocalPath(mobile), bitmap);
        final String content = ImageUtils.bitmapToBase64(bitmap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new OnconApiClient(context).uploadContactPhoto(mobile, "1", content);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Syncs the phone contacts with the server; with a handler, message 4 tells it the friend
     * relations may have changed.
     */
    public class SyncTask implements Runnable {

        public final Handler handler;

        public SyncTask() {
            this(null);
        }

        public SyncTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                AppHelper.syncContacts(true);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(4);
                handler.sendMessage(msg);
            }
        }
    }

    // ---- files of the account ----

    /** The user's own head picture: <head folder>/<username><suffix>. */
    public static File getHeadFile(String username, String suffix) {
        File dir = new File(MyApplication.instance.getFilesDir(), "head");
        dir.mkdirs();
        return new File(dir, username + suffix);
    }

    public static File getHeadPicFile(String username, String suffix) {
        return getHeadFile(username, suffix);
    }

    public static File getImageFile(String username, String suffix) {
        return getHeadFile(username, suffix);
    }

    public static File getFile(String username, String suffix) {
        return getHeadFile(username, suffix);
    }

    /** Folder of the downloaded start-screen pictures. */
    public static String getLoaderDir(Context context) {
        File dir = new File(context.getFilesDir(), "loading");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
