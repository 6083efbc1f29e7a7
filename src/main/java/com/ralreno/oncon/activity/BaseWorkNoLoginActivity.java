/*
 * Runs the work-number login screen: a click on the login button checks both fields, fills the
 * shared AccountData singleton and passes it to an AccountLoginController. The controller reports
 * back through onLogined, which turns the return code into a Message for LoginHandler, so the
 * outcome is handled on the handler's thread. Codes "0" and "-1" both lead to enterMainScreen,
 * which starts background work, starts a service and opens the main activity before finishing this
 * one. Any other code shows the returned phrase as a toast. initView and initPresenter must run
 * before initFocusListeners, which uses the edit fields and casts presenter.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.service.NewRecommendAttentionService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Base64Util;
import unnamed.BaseManager;
import unnamed.ErrorReporter;
import unnamed.LoginThreadLauncher;
import unnamed.BaseStringUtils;

public class BaseWorkNoLoginActivity extends BaseActivity implements AccountLoginController.LoginCallback {
    public EditText workNoEdit;
    public EditText passwordEdit;
    public View     workNoLine;
    public View     passwordLine;
    public AccountData accountData;
    /**
     * Built together with the activity; the handler reaches the activity only through a
     * WeakReference.
     */
    public LoginHandler handler = new LoginHandler(this);

    /**
     * Handles the what codes posted by onLogined: 3 and 5 (return codes "0" and "-1") enter the
     * main screen, 1 shows a failure toast, and any other code is ignored.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<BaseWorkNoLoginActivity> activityRef;

        public LoginHandler(BaseWorkNoLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWorkNoLoginActivity activity = activityRef.get();
            switch (msg.what) {
                case 3:
                case 5:
                    jumpToMain(activity);
                    break;
                case 1:
                    // 弹出错误提示
                    String reason = (String) msg.obj;
                    // An empty or missing phrase falls back to the localized "login" and "fail"
                    // strings joined by one space.
                    if(BaseStringUtils.isEmpty(reason)){
                        reason = activity.getString(R.string.login)+" "+activity.getString(R.string.fail);
                    }
                    activity.toastToMessage(reason);
                    break;
            }
        }
    }

    public BaseManager presenter;

    public void initView() {
        workNoEdit = (EditText) this.findViewById(R.id.workno_et);
        passwordEdit = (EditText) this.findViewById(R.id.workno_pwd_et);
        TextView login_btn = (TextView) this.findViewById(R.id.login_btn);
        workNoLine = this.findViewById(R.id.workno_line);
        passwordLine = this.findViewById(R.id.workno_pwd_line);
    }

    public void initFocusListeners() {

        ((AccountLoginController) presenter).loginCallback = this;

        // Swaps the underline drawable, so the field with focus shows the highlighted line and the
        // other field reverts to the normal one.
        workNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    workNoLine.setBackgroundResource(R.drawable.workno_line_h);
                } else {
                    workNoLine.setBackgroundResource(R.drawable.workno_line_n);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(R.drawable.workno_line_h);
                } else {
                    passwordLine.setBackgroundResource(R.drawable.workno_line_n);
                }
            }
        });
    }

    public void initPresenter() {
        presenter = new AccountLoginController(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.login_btn:
                String workno = workNoEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // The event is reported on every click of the button, before validation, so empty
                // submissions are counted too.
                ErrorReporter.reportEvent(getApplicationContext(), 10046, null, null);

                // Each field must be non-empty after trimming, so whitespace-only input counts as
                // missing. The work number is checked first: with both fields blank, only the
                // work-number prompt is shown.
                if (!BaseStringUtils.isEmpty(workno) && workno.trim().length() != 0) {
                    if (!BaseStringUtils.isEmpty(password) && password.trim().length() != 0) {
                        // Reuses the singleton and clears its current account before filling in
                        // the new credentials.
                        accountData = AccountData.getInstance();
                        accountData.clearCurrAcc();
                        accountData.setLoginType("1");
                        accountData.setUsername(workno);
                        try {
                            accountData.setPassword(Base64Util.toBase64String(Base64Util.encodeBytes(password.getBytes("UTF-8"))));
                            accountData.setNationalNumber("0086");
                        } catch (UnsupportedEncodingException e) {
                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                        }
                        accountData.setPassword(password);
                        ((AccountLoginController) presenter).login(accountData, true, 30000, "");
                        break;
                    }
                    // Reached only when the work number is present but the password is blank after
                    // trimming.
                    this.toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.password));
                    break;

                }
                this.toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.work_number));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static entry point that lets LoginHandler start navigation on the activity it holds.
     */
    public static void jumpToMain(BaseWorkNoLoginActivity activity) {
        activity.enterMainScreen();
    }

    /**
     * The AppHelper and login-thread calls run first. The per-user sync flag is then set to the
     * username plus "_sync_personalcontact" and the service is started. Failures in that block are
     * only printed, so navigation still happens.
     */
    public final void enterMainScreen() {
        AppHelper.readSdkVersionQuietly();
        AppHelper.reconnectIm();
        AppHelper.startBackgroundThread();
        LoginThreadLauncher.startLoginThread();

        try {
            MyApplication.instance.prefHelper.setSyncFlag(AccountData.getInstance().getUsername() + "_sync_personalcontact");
            Intent startIntent = new Intent(MyApplication.instance, NewRecommendAttentionService.class);
            startService(startIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Contact sync starts only when a bound phone number exists and the last login time is the
        // string "0". Any exception here is swallowed, so the main screen still opens.
        try {
            String bindphonenumber = AccountData.getInstance().getBindphonenumber();
            if (!BaseStringUtils.isEmpty(bindphonenumber)) {
                String lastloginDate = AccountData.getInstance().getLasttime();
                if ("0".equals(lastloginDate))
                    AppHelper.syncContacts(false);
            }
        } catch (Exception e2) {
        }

        // The main activity is started before this one finishes, so the user never sees this
        // screen again after a successful login.
        Intent i = AppHelper.getMainActivityIntent(BaseWorkNoLoginActivity.this);
        startActivity(i);
        try {
            finish();
        } catch (Exception e2) {

        }
    }

    @Override
    public void onLogined(String returnCode, String returnPhrase, AccountData accountData) {
        // Only the failure case carries returnPhrase in obj, where the handler's toast reads it.
        Message msg = Message.obtain();
        if ("0".equals(returnCode)) {
            msg.what = 3;
        } else if ("-1".equals(returnCode)) {
            msg.what = 5;
        } else {
            msg.what = 1;
            msg.obj = returnPhrase;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onCheckContactsed(String syncflag, String strs, String number, String bindphone) {

    }

}
