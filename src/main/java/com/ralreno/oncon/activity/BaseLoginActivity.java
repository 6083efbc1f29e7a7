/*
 * Runs the login screen: it reads a phone-mode or work-number-mode form, fills the shared
 * AccountData singleton and hands it to AccountLoginController, whose onLogined callback turns
 * result codes into message numbers for LoginHandler. The handler dispatches each message: enter
 * the main screen, open the mobile-fill screen, show a toast, tear the app down on exit, or retry
 * an auto-login from the launching intent. Third-party OAuth buttons go through mShareAPI into
 * onComplete, which stores the uid and calls thirdPartyLogin; that either opens registration or
 * logs in with the bound account. The phoneLoginMode flag is shared state deciding which form is
 * read and which login type and national number are sent. setListeners and setValues cast
 * loginController without a null check, so initController must run before them, and setListeners
 * also needs initViews to have bound usernameSpinner.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.ExperienceAccountData;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.widget.EditableSpinner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.AppVersionInfo;
import unnamed.Base64Util;
import unnamed.BaseManager;
import unnamed.ErrorReporter;
import unnamed.ExperiencePopup;
import unnamed.JsonFetchTask;
import unnamed.LocalPrefs;
import unnamed.LoginPageBinder;
import unnamed.LoginThreadLauncher;
import unnamed.MessageUtils;
import unnamed.PermissionCallback;
import unnamed.StoragePaths;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.UpdateChecker;

/**
 * 登录页
 *
 */
public class BaseLoginActivity extends BaseActivity
        implements
            AccountLoginController.LoginCallback,
            UMAuthListener {

    /**
     * View fields bound in initViews; lookups wrapped in try blocks or null checks may leave a
     * field null when the layout lacks that view.
     */
    public TextView workNameView, loginTextButton;
    public EditableSpinner usernameSpinner;
    public EditText passwordEdit;
    public CheckBox showPwdCheckBox;
    public ImageView workNameClearIcon, passwordClearIcon;
    public LinearLayout phoneLayout, workNumLayout;
    public TextView loginButton, registerButton, experienceButton, countryCodeView,
            thirdPartyButton, findPwdButton;
    /**
     * Raw adapter created in initController and refilled in setValues with usernames of recent
     * phone-type logins.
     */
    public ArrayAdapter usernameAdapter;
    /**
     * Repointed at AccountData.getInstance() by setValues, loginWithCredentials and
     * loginWithAccount, so it holds the singleton once any of them has run.
     */
    public AccountData accountData;
    /**
     * Declared as BaseManager, but every use in this class casts it to AccountLoginController;
     * created in initController and released in onDestroy.
     */
    public BaseManager loginController;
    public List<AccountDataStruct> recentLogins;
    public CheckBox agreementCheckBox;
    public ExperiencePopup experiencePopup;

    /**
     * True selects the phone form (usernameSpinner, login type "0", national number from
     * countryCodeView); false selects the work-number form (workNameView, type "1", national
     * number "0086"). Reset to true by initViews and flipped by the thirdPartyButton listener.
     */
    public boolean phoneLoginMode = true;

    /**
     * Built during activity construction with the no-argument Handler constructor, so it is bound
     * to the looper of the constructing thread, which is where handleMessage runs.
     */
    public LoginHandler handler = new LoginHandler(this);

    /**
     * Static nested class holding only a weak reference, so messages still queued after the
     * activity is gone do not keep it alive.
     */
    public static class LoginHandler extends Handler {

        public WeakReference<BaseLoginActivity> activityRef;

        public LoginHandler(BaseLoginActivity activity) {
            this.activityRef = new WeakReference<BaseLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected the message is dropped.
            final BaseLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message numbers: onLogined sends 3 (result "0") and 5 (result "-1"), both of which
            // enter the app, 6 (result "7"), 9 ("unknown") and 1 (any other result); onKeyDown
            // sends 7, finishLoginAndEnter sends 13 and onResume sends 14. No sender of 8 appears
            // in this class.
            switch (msg.what) {
                case 3 :
                    activity.finishLoginAndEnter();
                    break;
                case 5 :
                    activity.finishLoginAndEnter();
                    break;
                case 6 :
                    openFillMobile(activity);
                    break;
                case 1 :
                    // A blank server message falls back to the two strings joined by a space, in
                    // the form "<login> <fail>".
                    String result = ((String) msg.obj);
                    if (BaseStringUtils.isBlank(result)) {
                        result = activity.getString(R.string.login) + " "
                                + activity.getString(R.string.fail);
                    }
                    activity.toastToMessage(result);
                    break;
                // Teardown runs on a new thread so the handler's thread is not blocked while
                // services stop and the database closes.
                case 7 :
                    try {
                        activity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Steps run in this order; an exception skips the rest, but the
                                // finally block still hides the dialog and broadcasts
                                // "com.exit.app", so the exit signal is sent either way.
                                try {
                                    AppHelper.stopAllServices();
                                    if (activity.accountData != null) {
                                        activity.accountData.clearCurrAcc();
                                    }
                                    AppHelper.updateImPresence(true);
                                    AppHelper.reservedHookE();
                                    AppHelper.cancelNotifications();
                                    AppHelper.stopBackgroundThread();
                                    AppHelper.closeDatabase();
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    activity.hideProgressDialog();
                                    Intent intent = new Intent();
                                    intent.setAction("com.exit.app");
                                    AppHelper.sendLocalBroadcast(activity, intent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                // msg.obj must be a ShareAction, or the cast throws; only a successful share
                // produces feedback, and start, error and cancel are ignored.
                case 8 :
                    ShareAction action = (ShareAction) msg.obj;
                    mShareAPI.doShare(activity, action, new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            activity.toastToMessage(R.string.success);
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {

                        }
                    });
                    break;
                case 9 :
                    activity.toastToMessage(R.string.login_res_null);
                    break;
                // Sent from the worker thread in finishLoginAndEnter so the progress dialog is
                // hidden on the handler's thread.
                case 13 :
                    activity.hideProgressDialog();
                    break;
                // Queued by every onResume, so the intent extras are checked each time the screen
                // comes back.
                case 14 :
                    activity.autoLoginFromIntent();
                    break;
                default :
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Empty final hook called after a successful SINA or TENCENT authorization; QQ and WEIXIN
     * completions skip it.
     */
    public final void onAuthSucceeded() {

    }

    /**
     * opt is the platform code passed from onComplete ("0", "1", "5" or "6") and idString is the
     * uid; a ThirdPartyLoadingTask runs a JsonFetchTask for them and hands the ApiResult to
     * finish.
     */
    public void thirdPartyLogin(final String opt, String idString) {
        ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(this,
                new ThirdPartyLoadingTask.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        // Looper.prepare throws if the thread already has a looper, so finish must
                        // be called on a thread without one; the looper set up here drives the
                        // loop at the end of this method.
                        Looper.prepare();
                        String account = null;
                        String pwd = null;
                        // Expected shape: {"list":[{"opt":..., "account":...}, ...], "pwd":...}.
                        // Only entries whose opt is "2" count; with several matches the last one
                        // wins, and pwd is read from the top level, not from the entry.
                        JSONObject opData = (JSONObject) result.getData();
                        if (opData != null) {
                            try {
                                // A missing "list" key makes getJSONArray throw JSONException,
                                // which is caught below, so account stays null and the
                                // registration path is taken.
                                JSONArray opArray = opData.getJSONArray("list");// 获取list这个json数组
                                if (opData.getJSONArray("list") != null) {
                                    for (int i = 0; i < opArray.length(); i++) {
                                        JSONObject joo = (JSONObject) opArray.get(i);
                                        if ("2".equals(joo.getString("opt"))) {
                                            pwd = opData.getString("pwd");
                                            account = joo.getString("account");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // No bound account for this uid: registration opens with "third_party" set
                        // to true.
                        if (account == null) {
                            Intent intent = new Intent(BaseLoginActivity.this,
                                    RegisterActivity1.class);

                            intent.putExtra("third_party", true);
                            startActivity(intent);
                        } else {
                            // With an account but no pwd only the username is stored and no login
                            // is attempted.
                            accountData.setUsername(account);
                            if (pwd != null) {

                                accountData.setPassword(pwd);
                                loginWithAccount(account, pwd);
                            }
                        }

                        // The Handler made here binds to the looper prepared above; its posted
                        // quit runs after anything queued earlier, so Looper.loop returns once
                        // that work has been processed.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();
                    }
                });
        loadingTask.showLoading = false;
        loadingTask.execute(new JsonFetchTask(loadingTask, opt, idString));

    }

    /**
     * Validates both fields, toasting and returning on the first blank one, then rebuilds the
     * singleton account for the current mode and starts the login; the result comes back through
     * onLogined.
     */
    public void loginWithCredentials(final String selectedUsername,
            final String selectedPassword) {
        ErrorReporter.report(getApplicationContext(), 10004, null);
        // The trim check rejects whitespace-only input such as "   " whatever isBlank does with
        // it; the prompt names the field of the current mode.
        if (BaseStringUtils.isBlank(selectedUsername) || selectedUsername.trim().length() == 0) {
            if (phoneLoginMode) {
                toastToMessage(getString(R.string.please_enter)
                        + getString(R.string.username_or_mobile));

            } else {
                toastToMessage(getString(R.string.please_enter)
                        + getString(R.string.work_number));

            }
            return;
        }
        if (BaseStringUtils.isBlank(selectedPassword) || selectedPassword.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter) + getString(R.string.password));
            return;
        }
        // clearCurrAcc runs before the new fields are set so values from an earlier account are
        // not carried into this login.
        accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        if (phoneLoginMode) {

            // 手机登录
            accountData.setLoginType("0");
            accountData.setUsername(selectedUsername);
        } else {
            // 工号登录
            accountData.setLoginType("1");
            accountData.setWorkName(selectedUsername);
        }
        try {
            accountData
                    .setPassword(Base64Util
                            .encode(Base64Util.hash(selectedPassword.getBytes("UTF-8"))));
            // National number from the country view: "+86" becomes "0086" and "+44" becomes
            // "0044"; text not starting with "+" gives null; without the view, or in work-number
            // mode, it is "0086".
            if (phoneLoginMode) {

                if (countryCodeView != null) {
                    String countryCode = countryCodeView.getText().toString();
                    if (countryCode.startsWith("+")) {
                        countryCode = countryCode.replace("+", "00");
                    } else {
                        countryCode = null;
                    }
                    accountData.setNationalNumber(countryCode);
                } else {
                    accountData.setNationalNumber("0086");
                }
            } else {
                accountData.setNationalNumber("0086");
            }
        } catch (UnsupportedEncodingException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        accountData.setPassword(selectedPassword);
        ((AccountLoginController) loginController).login(accountData, true, 30000, "");
    }

    /**
     * Login for an account already known, such as one bound to a third-party uid: no validation
     * and no clearCurrAcc. Both arguments must be non-null because trim is called on each.
     */
    public void loginWithAccount(String username, String password) {
        accountData = AccountData.getInstance();
        accountData.setUsername(username.trim());
        accountData.setPassword(password.trim());
        ((AccountLoginController) loginController).login(accountData, true, 30000, "");
    }

    /**
     * The update check runs on every creation unless AppConstants.skipUpdateCheck is set.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        if (!AppConstants.skipUpdateCheck) {
            UpdateChecker.getInstance().runUpdateCheck(1);
        }
    }

    /**
     * Opens the screen named by AppHelper.getSecondaryClassName with "type" set to "0" from
     * register or "1" from find-password; if the class cannot be found, only a stack trace is
     * printed and no screen opens.
     */
    public final void startLoginTypeActivity(String loginType) {
        String className = AppHelper.getSecondaryClassName();
        try {
            Intent intent = new Intent(BaseLoginActivity.this, Class.forName(className));
            intent.putExtra("type", loginType);
            BaseLoginActivity.this.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * loginController is null when initController never ran, hence the check before release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.release();
        }
    }

    /**
     * Must run before setListeners and setValues, which cast loginController and use
     * usernameAdapter without null checks.
     */
    public void initController() {

        loginController = new AccountLoginController(this);

        usernameAdapter = new ArrayAdapter(this, R.layout.editable_spinner_listitem);
    }

    /**
     * Looks up views and sets their initial visibility; phoneLayout, usernameSpinner and
     * passwordEdit are used without null checks here or later, so the layout must provide them.
     */
    public void initViews() {

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        workNumLayout = (LinearLayout) findViewById(R.id.workNumLayout);
        new LoginPageBinder(this, handler);
        // Starts in phone mode every time: phone form shown, work-number form hidden.
        phoneLayout.setVisibility(View.VISIBLE);
        if (workNumLayout != null) {
            workNumLayout.setVisibility(View.GONE);
        }
        phoneLoginMode = true;
        loginButton = (TextView) findViewById(R.id.login_TV_Btn_login);
        // The country view is optional; without it loginWithCredentials falls back to "0086".
        if (findViewById(R.id.coutryTV) != null) {
            countryCodeView = (TextView) findViewById(R.id.coutryTV);
        }
        usernameSpinner = (EditableSpinner) findViewById(R.id.login_ES_username);

        workNameView = (TextView) findViewById(R.id.login_workName);
        passwordEdit = (EditText) findViewById(R.id.login_ET_password);
        loginTextButton = (TextView) findViewById(R.id.login_TV_Btn_login);

        // Each optional view sits in its own try block that swallows any Throwable, so a failure
        // in one does not stop the others from being set up.
        try {
            experienceButton = (TextView) findViewById(R.id.login_Btn_experience);
            if (experienceButton != null) {
                experienceButton.setVisibility(View.GONE);
            }
        } catch (Throwable e) {}
        try {
            findPwdButton = (TextView) findViewById(R.id.login_TV_Btn_findpwd);

            if (findPwdButton != null) {
                // The preference defaults to true, so the button stays visible unless
                // "showFindPwd" was explicitly stored as false.
                if (MyApplication.instance.prefHelper.prefs.getBoolean("showFindPwd", true)) {
                    findPwdButton.setVisibility(View.VISIBLE);
                } else {
                    findPwdButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {}
        try {
            registerButton = (TextView) findViewById(R.id.login_Btn_register);
            if (registerButton != null) {
                if (MyApplication.instance.prefHelper.prefs.getBoolean("showReg", true)) {
                    registerButton.setVisibility(View.VISIBLE);
                } else {
                    registerButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {}
        try {
            thirdPartyButton = (TextView) findViewById(R.id.login_TV_Btn_thirdparty);
            // The label names the mode the button switches to: in phone mode it offers work-number
            // login.
            if (phoneLoginMode) {
                thirdPartyButton.setText(getString(R.string.work_number_login));
            } else {
                thirdPartyButton.setText(getString(R.string.mobile_login));
            }
            if (thirdPartyButton != null) {
                if (AppConstants.thirdPartyLoginEnabled) {
                    thirdPartyButton.setVisibility(View.VISIBLE);
                } else {
                    thirdPartyButton.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {}

        // Watchers show a clear icon only while its field has text, e.g. visible after the first
        // character and hidden again after the last one is deleted.
        try {

            passwordClearIcon = (ImageView) findViewById(R.id.login_ET_password_del);

            passwordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (passwordClearIcon != null) {
                        if (BaseStringUtils.getLength(s.toString()) > 0) {
                            passwordClearIcon.setVisibility(View.VISIBLE);
                        } else {
                            passwordClearIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });

            workNameClearIcon = (ImageView) findViewById(R.id.login_workName_del);
            workNameView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (workNameClearIcon != null) {
                        if (BaseStringUtils.getLength(s.toString()) > 0) {
                            workNameClearIcon.setVisibility(View.VISIBLE);
                        } else {
                            workNameClearIcon.setVisibility(View.GONE);
                        }
                    }
                    // Also forwards every work-name edit to onWorkNameChanged.
                    onWorkNameChanged(s.toString());
                }
            });

        } catch (Throwable e) {}

        // Checked shows the password as plain text through HideReturnsTransformationMethod;
        // unchecked masks it through PasswordTransformationMethod.
        try {
            showPwdCheckBox = (CheckBox) findViewById(R.id.show_hide_pwd);
            showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }

                }
            });

        } catch (Throwable e) {}

        if (findPwdButton != null) {
            if (MyApplication.instance.prefHelper.prefs.getBoolean("showFindPwd", true)) {
                findPwdButton.setVisibility(View.VISIBLE);
            } else {
                findPwdButton.setVisibility(View.GONE);
            }
        }
        if (registerButton != null) {
            if (MyApplication.instance.prefHelper.prefs.getBoolean("showReg", true)) {
                registerButton.setVisibility(View.VISIBLE);
            } else {
                registerButton.setVisibility(View.GONE);
            }
        }
        // May be null when the layout has no agreement checkbox.
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
    }

    /**
     * Runs on message 14 after each resume: when the current intent has both a username and a
     * password, they are typed into the phone form and the login button is clicked, so the login
     * goes through onClick and its permission request.
     */
    public void autoLoginFromIntent() {
        if (getIntent() != null) {
            String username = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            if (!BaseStringUtils.isBlank(username) && !BaseStringUtils.isBlank(password)) {
                usernameSpinner.setValue(username);
                passwordEdit.setText(password);
                loginButton.performClick();
            }
        }
    }

    /**
     * Static bridge used by LoginHandler for message 6.
     */
    public static void openFillMobile(BaseLoginActivity activity) {
        activity.jumpToFillMobile();
    }

    /**
     * Hands the typed work name and password to FillMobileActivity, then closes the login screen.
     */
    public final void jumpToFillMobile() {
        Intent intent = new Intent(this, FillMobileActivity.class);
        intent.putExtra("workName", workNameView.getText().toString());
        intent.putExtra("password", passwordEdit.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Analytics start on the calling thread. Everything else runs on a worker thread in a fixed
     * order: startSession (IM reconnect, background thread, group sync, login thread, recommend
     * service, contact upload), then the main screen. Message 13 hides the dialog on the
     * handler's thread.
     */
    public void finishLoginAndEnter() {
        // 初始化统计
        AppHelper.initAnalytics();

        showProgressDialog(R.string.prepare_data, false);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Steps below run strictly in sequence on this worker thread: the session is
                // started before the main screen is launched.
                AppHelper.readSdkVersionQuietly();

                startSession();

                Intent intent = AppHelper.getMainActivityIntent(BaseLoginActivity.this);
                // Carries menu_tag, encryptInfo and currUrl from the login intent to the main
                // screen when present.
                copyExtrasTo(BaseLoginActivity.this, intent);
                startActivity(intent);
                try {
                    // finish follows the dialog-hide message; an exception from either is
                    // swallowed so the worker thread ends quietly.
                    handler.obtainMessage(13).sendToTarget();

                    finish();
                } catch (Exception e) {}

            }
        }).start();
    }

    /**
     * What a login starts, on the calling thread (not the main one): IM reconnect, background
     * thread, group sync, login thread, recommend service, contact upload. The login screen runs
     * it before the main screen; the login right after a registration runs it too.
     */
    public static void startSession() {
        // Runs on the caller's thread, and finishLoginAndEnter calls it from a worker thread; each
        // call below blocks until it returns.
        AppHelper.reconnectIm();

        AppHelper.startBackgroundThread();
        // 获取服务器上的群数据
        AppHelper.syncGroups();

        LoginThreadLauncher.startLoginThread();
        try {
            // Any exception from the pref lookup or the service start is printed and the contact
            // step below still runs.
            MyApplication.instance.prefHelper
                    .getBooleanPref(AccountData.getInstance().getUsername()
                            + "_sync_personalcontact");
            // 手动开启手机联系人及常用联系人的同步
            MyApplication.instance.startService(new Intent(MyApplication.instance,
                    NewRecommendAttentionService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 上传通讯录
            if (!BaseStringUtils.isBlank(AccountData.getInstance().getBindphonenumber())
                    && "0".equals(AccountData.getInstance().getLasttime())) {
                AppHelper.syncContacts(false);
            } else if (!BaseStringUtils.isBlank(AccountData.getInstance().getBindphonenumber())) {
                AppHelper.syncAccountData(false, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request code 3018 is the one onClick uses for CountryCodeActivity; the returned code, e.g.
     * "+44", is shown and later turned into "0044" by loginWithCredentials.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3018 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("key_country_code")) {
                countryCodeView.setText(bundle.getString("key_country_code"));
                ErrorReporter.report(getApplicationContext(), 10003, null,
                        bundle.getString("key_country_code"));
            }
        }
    }

    /**
     * Dispatches by view id. Each OAuth button checks the network first, then sets
     * StoragePaths.cacheRoot to the same platform code that onComplete later passes to
     * thirdPartyLogin.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int bid = v.getId();
        if (bid == R.id.sinaIV) {
            if (MessageUtils.isNetworkAvailable(BaseLoginActivity.this)) {
                StoragePaths.cacheRoot = "0";
                mShareAPI.doOauthVerify(BaseLoginActivity.this, SHARE_MEDIA.SINA, this);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (bid == R.id.qqIV) {
            if (MessageUtils.isNetworkAvailable(BaseLoginActivity.this)) {
                StoragePaths.cacheRoot = "5";
                mShareAPI.doOauthVerify(BaseLoginActivity.this, SHARE_MEDIA.QQ, this);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (bid == R.id.wechatIV) {
            if (MessageUtils.isNetworkAvailable(BaseLoginActivity.this)) {
                StoragePaths.cacheRoot = "6";
                mShareAPI.doOauthVerify(BaseLoginActivity.this, SHARE_MEDIA.WEIXIN, this);

            } else {
                toastToMessage(R.string.networktimeout);
            }

        } else if (bid == R.id.coutryTV) {
            startActivityForResult(new Intent(BaseLoginActivity.this, CountryCodeActivity.class),
                    3018);
        } else if (bid == R.id.login_TV_Btn_findpwd) {
            ErrorReporter.report(getApplicationContext(), 10011, null, null);
            // With AppConstants.useLoginTypeScreen set, find-password and register both go through
            // startLoginTypeActivity, with type "1" and "0" respectively.
            if (AppConstants.useLoginTypeScreen) {
                this.startLoginTypeActivity("1");
            } else {

                Intent intent = new Intent(BaseLoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
            }

        } else if (bid == R.id.login_TV_Btn_login) {
            // Login proceeds only once WRITE_EXTERNAL_STORAGE is granted; a denial does nothing.
            // The field read depends on phoneLoginMode at the moment the permission is granted.
            PermissionCallback callback = new PermissionCallback() {

                @Override
                public void onPermissionGranted(String[] permissions) {

                    if (phoneLoginMode) {

                        loginWithCredentials(usernameSpinner.getValue(), passwordEdit.getText()
                                .toString());

                    } else {
                        loginWithCredentials(workNameView.getText().toString(), passwordEdit
                                .getText().toString());
                    }

                }

                @Override
                public void onDenied(String[] permissions) {

                }
            };
            BaseStringUtils.requestPermission(callback, "android.permission.WRITE_EXTERNAL_STORAGE");

        } else if (bid == R.id.login_Btn_register) {
            ErrorReporter.report(getApplicationContext(), 10005, null, null);
            MobclickAgent.onEvent(BaseLoginActivity.this, "oncon_register_click");
            if (AppConstants.useLoginTypeScreen) {
                this.startLoginTypeActivity("0");
            } else {
                Intent intent = new Intent(BaseLoginActivity.this, RegisterActivity1.class);
                this.startActivity(intent);
            }
        } else if (bid == R.id.login_ET_password_del) {
            passwordEdit.setText("");
            passwordClearIcon.setVisibility(View.GONE);
        } else if (bid == R.id.login_workName_del) {
            workNameView.setText("");
            workNameClearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Required by LoginCallback; nothing is done here.
     */
    @Override
    public void onCheckContactsed(String arg0, String arg1, String arg2, String arg3) {

    }

    /**
     * Maps the controller's result onto handler messages: "0"→3, "-1"→5, "7"→6, "unknown"→9, and
     * anything else, null included, →1 with msg as the toast text. Posting lets the UI work run on
     * the handler's thread whatever thread calls back.
     */
    @Override
    public void onLogined(String result, String msg, AccountData data) {
        Message message = Message.obtain();
        if ("0".equals(result)) {
            message.what = 3;
        } else if ("-1".equals(result)) {
            message.what = 5;
        } else if ("7".equals(result)) {
            message.what = 6;
        } else if ("unknown".equals(result)) {
            message.what = 9;
        } else {// 异常状态
            message.what = 1;
            message.obj = msg;
        }
        handler.sendMessage(message);
    }

    /**
     * Replacing the stored intent lets autoLoginFromIntent, setValues and copyLoginExtras read the
     * newest extras.
     */
    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {

        super.onPause();
        ErrorReporter.report(getApplicationContext(), 10002, null, null);
    }

    @Override
    public void onResume() {
        // isNeeded is cleared before the base onResume runs.
        isNeeded = false;
        super.onResume();
        ErrorReporter.reportPage("/login");
        ErrorReporter.report(getApplicationContext(), 10001, null, null);
        // Queued rather than called, so the auto-login check runs after onResume has returned.
        handler.sendEmptyMessage(14);
    }

    /**
     * Back with login type "2" goes straight to the main screen; otherwise a confirm dialog sends
     * message 7 to tear the app down. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：已登录则进入主页，否则询问是否退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("2".equals(accountData.getLoginType())) {
                launchMainActivity();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.exit)
                        .setMessage(R.string.quit_loginless_message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Message message = Message.obtain();
                                message.what = 7;
                                handler.sendMessage(message);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
        return false;
    }

    /**
     * Same extras copy as finishLoginAndEnter, but run directly on the calling thread and without
     * starting a session.
     */
    public void launchMainActivity() {
        Intent intent = AppHelper.getMainActivityIntent(this);
        copyLoginExtras(intent);
        startActivity(intent);
        try {
            finish();
        } catch (Exception e) {}
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }

    /**
     * Shows the throwable's own message as the toast.
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        toastToMessage(t.getMessage());
    }

    /**
     * Only a non-empty uid continues. Each platform stores it under its own pref key
     * (weibo_sina_id, weibo_tecent_id, qq_id, wechat_id), sets cacheRoot and calls thirdPartyLogin
     * with code "0", "1", "5" or "6"; other platforms are ignored.
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        if (platform == SHARE_MEDIA.SINA) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.cacheRoot = "0";
                MobclickAgent.onEvent(BaseLoginActivity.this, "login_type_sina");
                ErrorReporter.report(getApplicationContext(), 10009, null, null);
                LocalPrefs prefHelper = MyApplication.instance.prefHelper;
                String uid = data.get("uid");
                SharedPreferences.Editor editor = prefHelper.prefs.edit();
                editor.putString("weibo_sina_id", uid);
                // commit writes synchronously, so the uid is stored before thirdPartyLogin starts.
                editor.commit();

                thirdPartyLogin("0", data.get("uid"));
                onAuthSucceeded();
            }
        } else if (platform == SHARE_MEDIA.TENCENT) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.cacheRoot = "1";
                MobclickAgent.onEvent(BaseLoginActivity.this, "login_type_qq");
                ErrorReporter.report(getApplicationContext(), 10010, null, null);
                LocalPrefs prefHelper = MyApplication.instance.prefHelper;
                String uid = data.get("uid");
                SharedPreferences.Editor editor = prefHelper.prefs.edit();
                editor.putString("weibo_tecent_id", uid);
                editor.commit();
                thirdPartyLogin("1", data.get("uid"));
                onAuthSucceeded();
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.cacheRoot = "5";
                MobclickAgent.onEvent(BaseLoginActivity.this, "login_type_qq");
                LocalPrefs prefHelper = MyApplication.instance.prefHelper;
                String uid = data.get("uid");
                SharedPreferences.Editor editor = prefHelper.prefs.edit();
                editor.putString("qq_id", uid);
                editor.commit();
                thirdPartyLogin("5", data.get("uid"));
            }
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            if (data != null && !TextUtils.isEmpty(data.get("uid"))) {
                StoragePaths.cacheRoot = "6";
                MobclickAgent.onEvent(BaseLoginActivity.this, "login_type_wechat");
                LocalPrefs prefHelper = MyApplication.instance.prefHelper;
                String uid = data.get("uid");
                SharedPreferences.Editor editor = prefHelper.prefs.edit();
                editor.putString("wechat_id", uid);
                editor.commit();
                thirdPartyLogin("6", data.get("uid"));
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    /**
     * Registers this activity as the controller's login callback and wires the buttons; needs
     * initController and initViews to have run first.
     */
    public void setListeners() {

        ((AccountLoginController) loginController).loginCallback = this;

        if (experienceButton != null) {
            experienceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The popup is created on first click and then reused; its listener is set
                    // only if the popup has none yet.
                    if (experiencePopup == null) {
                        experiencePopup = new ExperiencePopup(BaseLoginActivity.this);
                        ExperiencePopup.ItemSelectListener listener = new ExperiencePopup.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                ArrayList<ExperienceAccountData> list = experiencePopup
                                        .getAccounts();
                                String username = list.get(position).accountName;
                                String password = list.get(position).accountPassword;
                                // An experience account logs in through the normal validated path,
                                // using whichever form mode is currently active.
                                loginWithCredentials(username, password);
                                experiencePopup.dismiss();
                            }
                        };
                        // 仅在尚未设置监听时设置
                        if (experiencePopup.itemSelectListener == null) {
                            experiencePopup.itemSelectListener = listener;
                        }
                    }
                    PopupWindow popupWindow = experiencePopup;
                    View rootView = findViewById(R.id.root);
                    // Repeated clicks toggle the popup, centred on the root view.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }

                }
            });
        }

        if (thirdPartyButton != null) {

            thirdPartyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With version "2.0" a separate work-number login screen is opened by class
                    // name; any other version switches the two forms in place.
                    if ("2.0".equals(AppVersionInfo.version)) {
                        try {
                            ErrorReporter.report(getApplicationContext(), 10006, null, null);
                            Intent intent = new Intent(BaseLoginActivity.this,
                                    Class.forName(MyApplication.worknoLoginClassName));
                            BaseLoginActivity.this.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Switching swaps the visible form and the label, so the label always
                        // names the other mode.
                        if (phoneLoginMode) {
                            thirdPartyButton.setText(getString(R.string.mobile_login));
                            if (workNumLayout != null) {
                                workNumLayout.setVisibility(View.VISIBLE);
                            }
                            phoneLayout.setVisibility(View.GONE);
                            phoneLoginMode = false;// 切换为工号登录
                        } else {
                            thirdPartyButton.setText(getString(R.string.work_number_login));
                            if (workNumLayout != null) {
                                workNumLayout.setVisibility(View.GONE);
                            }
                            phoneLayout.setVisibility(View.VISIBLE);
                            phoneLoginMode = true;// 切换为手机登录
                        }
                    }

                }
            });
        }

        // Username edits reach onWorkNameChanged through the static bridge, as work-name edits do.
        usernameSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                dispatchWorkNameChanged(BaseLoginActivity.this, s.toString());
            }
        });

    }

    public static void dispatchWorkNameChanged(BaseLoginActivity activity, String name) {
        activity.onWorkNameChanged(name);
    }

    /**
     * Empty final hook fed by both the username and work-name watchers.
     */
    public final void onWorkNameChanged(String name) {

    }

    /**
     * Fills the country code and the recent-login list, then may start a login from the intent
     * extras.
     */
    public void setValues() {

        accountData = AccountData.getInstance();
        AccountDataStruct current = accountData;
        if (current != null) {

            if (countryCodeView != null) {
                // Turns the stored national number into display form, e.g. "0086" → "+86"; replace
                // acts on every "00" in the string.
                countryCodeView.setText(current.getNationalNumber().replace("00", "+"));
            }
        } else {
            if (countryCodeView != null) {
                countryCodeView.setText(AppConstants.defaultCountryCode);
            }
        }
        // Only recent logins with an empty or "0" login type are listed, so work-number accounts
        // do not appear in the phone spinner.
        recentLogins = ((AccountLoginController) loginController).accountStore.findRecentLogin();

        usernameAdapter.clear();
        if (recentLogins != null && recentLogins.size() > 0) {
            String loginType;
            for (AccountDataStruct r : recentLogins) {
                loginType = r.getLoginType();
                // 只列出手机登录或未标明类型的账号
                if (TextUtils.isEmpty(loginType) || loginType.equals("0")) {

                    usernameAdapter.add(r.getUsername());
                }
            }

        }

        usernameAdapter.notifyDataSetChanged();
        usernameSpinner.setAdapter(usernameAdapter);

        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            loginWithCredentials(username, password);
        }
    }

    /**
     * Static bridge called from the worker thread in finishLoginAndEnter.
     */
    public static void copyExtrasTo(BaseLoginActivity activity, Intent intent) {
        activity.copyLoginExtras(intent);
    }

    /**
     * Copies each of the three string extras only when the current intent carries it, so absent
     * keys stay absent on the target intent.
     */
    public final void copyLoginExtras(Intent intent) {
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        if (getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
        if (getIntent().hasExtra("currUrl")) {
            intent.putExtra("currUrl", getIntent().getStringExtra("currUrl"));
        }
    }

}
