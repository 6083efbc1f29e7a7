/*
 * Drives one screen that either registers a phone number or resets its password, chosen by the
 * "type" intent extra ("0" register, "1" reset). Click handling validates the inputs and starts
 * PasswordRequest calls. Request results, login callbacks and countdown ticks become Message codes
 * posted to a static MessageHandler, which applies every UI change through a weak reference to the
 * activity. A successful registration stores the returned password and logs in through
 * AccountLoginController, whose onLogined callback posts the message that routes to the main
 * screen or the next registration step. A CountdownTask thread keeps the verify-code button locked
 * and can offer a voice-code dialog when it runs out.
 */
package com.ralreno.myyule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.ConfirmDialog;
import unnamed.AppHelper;
import unnamed.ApiResult;
import unnamed.BaseManager;
import unnamed.FetchTask;
import unnamed.LoginThreadLauncher;
import unnamed.PasswordRequest;
import unnamed.RegisterFinishCallback;
import unnamed.RequestCallbacks;
import unnamed.ResetPasswordTask;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ErrorReporter;
import unnamed.VerifyCodeCallback;
import unnamed.AppConstants;

/***
 * @说明 注册和找回密码代码类似，这里合二为一了
 */
public class UI_RegisterAndFindPwdActivity extends BaseActivity implements AccountLoginController.LoginCallback {
    /**
     * Its clickability and background always change together: disabled while a code request or
     * countdown runs, re-enabled when a code request fails or the countdown reaches its 0 tick.
     */
    public TextView verifyCodeButton;
    public EditText mobileInput;
    public EditText verifyCodeInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public TitleView titleView;
    /**
     * "0" selects registration and "1" password reset; any other value leaves the title unchanged
     * and makes the commit button do nothing.
     */
    public String actionType;
    public AccountData accountData;
    /**
     * Filled only from the "password" field of a successful registration response and consumed by
     * loginAccount; it is never read from the password inputs.
     */
    public String password;
    /**
     * Forwarded to login and, after a successful login message, picks goToMain when true or
     * openNextActivity when false; a successful registration sets it to false before logging in.
     */
    public boolean finishOnLogin = false;
    /**
     * Set true after registration succeeds; it is forwarded to the login call and makes a
     * successful login mark the first registration in preferences.
     */
    public boolean registered = false;
    /**
     * Created while the activity is constructed, so it delivers on that thread's looper; request
     * callbacks, login callbacks and the countdown thread all change the UI only through it.
     */
    public MessageHandler handler = new MessageHandler(this);
    public AlertDialog existsDialog;
    public ConfirmDialog voiceCodeDialog;
    /**
     * Set after an SMS code request so that the 0 tick of the countdown offers the voice-code
     * dialog; confirming, cancelling or dismissing that dialog clears it.
     */
    public boolean waitingForVoiceCode = false;
    /**
     * Declared as BaseManager but only ever created as AccountLoginController, and cast back to
     * that type wherever its callback or login method is needed.
     */
    public BaseManager loginController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initView looks up views, and
        // initController must run before bindController or the cast there would hit a null
        // controller.
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        initController();
        bindController();
    }

    public void initContentView() {
        setContentView(R.layout.m_activity_register_find_pwd);
    }

    public void initController() {
        loginController = new AccountLoginController(this);
    }

    public void initView() {
        actionType = getIntent().getStringExtra("type");
        titleView = (TitleView) findViewById(butterknife.R.id.title);
        mobileInput = (EditText) findViewById(R.id.mobile);
        verifyCodeButton = (TextView) findViewById(R.id.verifyCode_Btn);
        verifyCodeInput = (EditText) findViewById(R.id.verifyCode_ET);
        passwordInput = (EditText) findViewById(R.id.set_password_ET);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_ET);

        // The title is set only for the two known types; the same check on actionType later
        // decides which commit branch runs.
        if ("0".equals(actionType)) {
            titleView.setTitle(getString(R.string.register));
        } else if ("1".equals(actionType)) {
            titleView.setTitle(getString(com.ralreno.oncon.R.string.findpwd_title));
        }

        // Shown when registration answers status "5"; its confirm button closes the whole screen,
        // not just the dialog.
        existsDialog = new AlertDialog.Builder(this).setMessage(R.string.mobile_exist)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create();

        voiceCodeDialog = new ConfirmDialog(this);
        voiceCodeDialog.setTitle(R.string.voice_code_dialog_title);
        voiceCodeDialog.messageView.setText(R.string.voice_code_dialog_message);
        voiceCodeDialog.checkBox.setVisibility(View.GONE);
        // Confirming requests a voice code for the current mobile text; the result is posted as
        // message 10, which starts a new countdown on success or re-enables the button and toasts
        // the server message on failure.
        voiceCodeDialog.setConfirmButton(com.ralreno.oncon.R.string.good2, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                waitingForVoiceCode = false;
                // The button is disabled again before the request, so it cannot be tapped until
                // the request fails or the next countdown reaches 0.
                verifyCodeButton.setClickable(false);
                verifyCodeButton.setBackgroundResource(R.drawable.m_register_verify_clicked);
                ErrorReporter.report(getApplicationContext(), 10020, null, null);
                MobclickAgent.onEvent(UI_RegisterAndFindPwdActivity.this,
                    "oncon_register_sendvalcode");
                PasswordRequest request = new PasswordRequest(UI_RegisterAndFindPwdActivity.this, new RequestCallbacks.Config() {

                    @Override
                    public void finish(ApiResult result) {
                        handler.obtainMessage(10, result).sendToTarget();
                    }
                });
                request.execute(new FetchTask(request, mobileInput.getText().toString()));
            }
        });
        // Cancelling clears the flag so the dialog is not offered again when a later countdown
        // ends without a new SMS request.
        voiceCodeDialog.setCancelButton(R.string.voice_code_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                waitingForVoiceCode = false;
                ErrorReporter.report(getApplicationContext(), 10021, null, null);
                dialog.dismiss();
            }
        });
        // Back or an outside tap cancels without either button, so the flag has to be cleared here
        // as well.
        voiceCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                waitingForVoiceCode = false;
            }
        });
    }

    /**
     * Routes onLogined and onCheckContactsed from the controller back to this activity.
     */
    public void bindController() {
        ((AccountLoginController) loginController).loginCallback = this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.verifyCode_Btn:
                // Only emptiness and length are checked, not digits: "12345678901" (11 characters)
                // is sent, while a 10-character entry toasts mobile_form_error.
                if (!StringBuildUtils.isEmpty(mobileInput)) {
                    if (mobileInput.getText().toString().length() != 11) {
                        toastToMessage(R.string.mobile_form_error);
                    } else {
                        // The button is locked before the request starts, and the flag is set
                        // afterwards so the countdown's 0 tick can offer the voice code.
                        verifyCodeButton.setClickable(false);
                        verifyCodeButton.setBackgroundResource(R.drawable.m_register_verify_clicked);
                        String phone = mobileInput.getText().toString();
                        showProgressDialog(R.string.wait, false);
                        new PasswordRequest(UI_RegisterAndFindPwdActivity.this, new VerifyCodeCallback(UI_RegisterAndFindPwdActivity.this)).requestVerifyCode(phone);
                        waitingForVoiceCode = true;
                    }
                } else {
                    toastToMessage(R.string.userinfo_phone_null);
                }
                break;
            case R.id.commit:
                // Checks run in order: mobile, code, both passwords present, passwords equal; the
                // first failure toasts and stops. Only phone and code go to register; the typed
                // password is compared here but not sent.
                if ("0".equals(actionType)) {// 注册
                    if (!StringBuildUtils.isEmpty(mobileInput)) {
                        if (!StringBuildUtils.isEmpty(verifyCodeInput)) {
                            if (StringBuildUtils.isEmpty(passwordInput)
                                    || StringBuildUtils.isEmpty(confirmPasswordInput)) {
                                toastToMessage(R.string.f_set_pwd);
                            } else {
                                if (passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                    String phone = mobileInput.getText().toString();
                                    String verifyCode = verifyCodeInput.getText().toString();
                                    showProgressDialog(R.string.wait, false);
                                    new PasswordRequest(UI_RegisterAndFindPwdActivity.this, new RegisterFinishCallback(UI_RegisterAndFindPwdActivity.this)).register(phone, verifyCode);
                                } else {
                                    toastToMessage(R.string.do_not_match);
                                }
                            }
                        } else {
                            toastToMessage(R.string.please_enter_verifycode);
                        }
                    } else {
                        toastToMessage(R.string.userinfo_phone_null);
                    }
                } else if ("1".equals(actionType)) {// 找回密码
                    if (!StringBuildUtils.isEmpty(mobileInput)) {
                        if (!StringBuildUtils.isEmpty(verifyCodeInput)) {
                            if (StringBuildUtils.isEmpty(passwordInput)
                                    || StringBuildUtils.isEmpty(confirmPasswordInput)) {
                                toastToMessage(R.string.f_set_pwd);
                            } else {
                                if (passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                    resetPassword(mobileInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString());
                                } else {
                                    toastToMessage(R.string.do_not_match);
                                }
                            }
                        } else {
                            toastToMessage(R.string.please_enter_verifycode);
                        }
                    } else {
                        toastToMessage(R.string.userinfo_phone_null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogined(String status, String errMsg, AccountData accountData) {
        // Maps the controller's status onto handler codes: "0" becomes 3, "-1" becomes 5, and
        // anything else becomes 1 carrying the error text.
        Message message = Message.obtain();
        if ("0".equals(status)) {
            message.what = 3;// 登陆成功
        } else if ("-1".equals(status)) {
            message.what = 5;
        } else {
            message.what = 1;
            message.obj = errMsg;
        }
        handler.sendMessage(message);
    }

    /**
     * Replaces the shared account singleton's current entry with the registered mobile and
     * server-issued password, blanks the IM and SIP passwords, then starts login; the result comes
     * back through onLogined.
     */
    public final void loginAccount() {
        accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        accountData.setLoginType("0");// 登陆方式
        accountData.setUsername(mobileInput.getText().toString());
        accountData.setPassword(password);
        accountData.setIMPassword("");
        accountData.setSIPPassword("");
        ((AccountLoginController) loginController).login(
            accountData, finishOnLogin, 30000, "", registered);
    }

    @Override
    public void onCheckContactsed(String status, String errMsg, String myfriendCount,
            String othersCount) {
    }

    /**
     * Static with a weak reference so queued messages do not hold the activity; if it has already
     * been collected, the dereference throws, the catch logs it, and the message is dropped.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<UI_RegisterAndFindPwdActivity> activityRef;

        public MessageHandler(UI_RegisterAndFindPwdActivity activity) {
            activityRef = new WeakReference<UI_RegisterAndFindPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                UI_RegisterAndFindPwdActivity activity = activityRef.get();
                // Codes 3 and 5 both navigate the same way; only 3 records the first registration.
                if (msg.what == 3) {// 登陆成功
                    if (activity.registered) {
                        MyApplication.instance.prefHelper.setFirstReg(true);
                    }
                    if (activity.finishOnLogin) {
                        activity.goToMain();
                    } else {
                        activity.openNextActivity();
                    }
                } else if (msg.what == 1) {// 登陆失败
                    String errMsg = (String) msg.obj;
                    // An empty server message falls back to the login string, a space and the fail
                    // string.
                    errMsg = BaseStringUtils.isEmpty(errMsg) ? activity.getString(R.string.login) + " "
                            + activity.getString(R.string.fail) : errMsg;
                    activity.toastToMessage(errMsg);
                } else if (msg.what == 5) {
                    if (activity.finishOnLogin) {
                        activity.goToMain();
                    } else {
                        activity.openNextActivity();
                    }
                } else if (msg.what == 8) {
                    // Each tick carries the seconds left in arg1, so arg1 of 45 shows
                    // receive_sms_about_time formatted with 45; arg1 of 0 unlocks the button.
                    int count = msg.arg1;
                    if (count > 0) {
                        activity.verifyCodeButton.setText(
                            activity.getString(R.string.receive_sms_about_time, count));
                    } else {
                        // The voice-code dialog is offered only when the feature constant is on,
                        // an SMS request is still pending and the dialog is not already visible.
                        if (AppConstants.VOICE_CODE_ENABLED) {
                            if (activity.waitingForVoiceCode && !activity.voiceCodeDialog.isShowing()) {
                                activity.voiceCodeDialog.show();
                            }
                        }
                        activity.verifyCodeButton.setClickable(true);
                        activity.verifyCodeButton.setText(
                            activity.getString(com.ralreno.oncon.R.string.get_verifycode));
                        activity.verifyCodeButton.setBackgroundResource(R.drawable.m_register_verify_normal);
                    }
                } else if (msg.what == 10) {
                    // Handles the code-request result; on failure the button is unlocked at once
                    // instead of waiting for a countdown.
                    activity.hideProgressDialog();
                    ApiResult result = (ApiResult) msg.obj;
                    if ("0".equals(result.status)) {
                        // Each success starts a new thread running the same countdownTask
                        // instance, and that task stops early only through countdownStopped.
                        new Thread(activity.countdownTask).start();
                    } else {
                        activity.verifyCodeButton.setClickable(true);
                        activity.verifyCodeButton.setBackgroundResource(R.drawable.m_register_verify_normal);
                        activity.toastToMessage(result.message);
                    }
                } else if (msg.what == 9) {// 注册
                    activity.hideProgressDialog();
                    ApiResult result = (ApiResult) msg.obj;
                    if ("0".equals(result.status)) {
                        ErrorReporter.reportResult(activity, 10037, null);
                        JSONObject obj = (JSONObject) result.getData();
                        activity.password = obj.getString("password");
                        MobclickAgent.onEvent(activity, "oncon_register_regist");
                        activity.finishOnLogin = false;
                        activity.registered = true;
                        activity.loginAccount();
                    } else if ("5".equals(result.status)) {// 用户已存在，不能注册
                        if (!activity.existsDialog.isShowing()) {
                            activity.existsDialog.show();
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.message)) {
                            activity.toastToMessage(result.message);
                        } else {
                            activity.toastToMessage(R.string.fail);
                        }
                    }
                } else if (msg.what == 12) {
                    // The reset succeeded; the password carried in msg.obj is not read here, the
                    // screen just closes.
                    activity.toastToMessage(R.string.success);
                    activity.finish();
                } else if (msg.what == 14) {
                    // msg.obj holds the reset response status, so status "2" gets its own message
                    // and every other failure gets the generic findpwd-fail text.
                    if ("2".equals(msg.obj)) {// 表示未绑定手机
                        activity.toastToMessage(R.string.mobile_unbinded);
                    } else {
                        activity.toastToMessage(activity.getString(R.string.findpwd) + activity.getString(R.string.fail));
                    }
                }
            } catch (Throwable e) {
                Log.error(AppConstants.defaultError, e.getMessage());
            }

        }
    }

    public final void goToMain() {
        // Reconnects IM and starts the login thread before opening the main screen, then finishes
        // this one so back does not return here.
        AppHelper.reconnectIm();
        LoginThreadLauncher.startLoginThread();
        Intent intent = AppHelper.getMainActivityIntent(this);
        startActivity(intent);
        finish();
    }

    public final void openNextActivity() {
        try {
            // The target class name comes from MyApplication at runtime; if it cannot be found,
            // the stack trace is printed and the screen stays open.
            Intent i = new Intent(this, Class.forName(MyApplication.register3ClassName));
            // Passes the typed password text, not the server-issued password field.
            i.putExtra("password", passwordInput.getText().toString());
            startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts 61 ticks, 60 down to 0, one per second, so the button shows a countdown and is
     * re-enabled on the 0 tick. An interrupt only cuts the current sleep short; the loop ends
     * early only once the screen is destroyed.
     */
    public class CountdownTask implements Runnable {

        @Override
        public void run() {
            // The stop flag is checked before every tick, so after onDestroy at most one more
            // sleep passes before the loop exits.
            for (int i = 60; i >= 0 && !countdownStopped; i--) {
                handler.obtainMessage(8, i, 0).sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public CountdownTask countdownTask = new CountdownTask();
    /**
     * Volatile so the countdown thread sees the write made on the UI thread in onDestroy.
     */
    public volatile boolean countdownStopped;

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so a running countdown stops posting ticks to a screen being
        // torn down.
        countdownStopped = true;
        super.onDestroy();
    }

    public void resetPassword(final String phone, final String verifyCode,
            final String password) {
        // The callback turns success into message 12 and failure into message 14 carrying the
        // status, leaving all toasts and finishing to the handler.
        PasswordRequest request = new PasswordRequest(this, new RequestCallbacks.Config() {

            @Override
            public void finish(ApiResult result) {
                if ("0".equals(result.status)) {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = password;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 14;
                    msg.obj = result.status;
                    handler.sendMessage(msg);
                }
            }
        });
        request.execute(
            new ResetPasswordTask(request, phone, verifyCode, password));
    }
}
