/*
 * Handles the last registration step: a nickname, a password and its confirmation. Tapping Next
 * reports event 10036 and rejects a blank nickname. Otherwise it logs an analytics event and runs
 * a ThirdPartyLoadingTask with a NicknameCallback for the mobile number and nickname. A static,
 * weakly referenced handler turns message 2 into an account login, 6 into a password submission
 * and 1 into a "nickname exists" toast. submitNewPassword checks length (6 to 20) and that the two
 * fields match before it sends a PasswordRequest.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.ErrorReporter;
import unnamed.NicknameCallback;
import unnamed.PasswordCallback;
import unnamed.PasswordRequest;
import unnamed.PendingRequest;
import unnamed.StringUtils;
import unnamed.ThirdPartyLoadingTask;

public class RegisterActivity3 extends BaseRegisterActivity3 implements AccountLoginController.LoginCallback {
	
    /**
     * Holds the activity weakly so pending messages do not keep a finished screen alive; unknown
     * codes fall through without action.
     */
    public static class SubmitHandler extends LoginHandler {

        public WeakReference<RegisterActivity3> activityRef5;

        public SubmitHandler(RegisterActivity3 activity) {
            super(activity);
            this.activityRef5 = new WeakReference<RegisterActivity3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                RegisterActivity3 activity = activityRef5.get();
                switch (msg.what) {
                    case 2:
                        activity.loginWithAccount();
                        break;
                    case 6:
                        // The string in obj is passed to submitNewPassword as its nickname
                        // argument.
                        String newPwd = (String) msg.obj;
                        submitNewPassword(activity, newPwd);
                        break;
                    case 1:
                        try {
                            activity.toastToMessage(R.string.nickname_exist);
                        } catch (Exception e) {
                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                        }
                        break;
                }
            } catch (Exception e) {
                // The activity from the weak reference may be null here; the report call receives
                // it as is.
                ErrorReporter.reportException(activityRef5.get(), e);
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
    }

	public SubmitHandler handler5 = new SubmitHandler(this);

    @Override
    public void initContentView(int id) {
        super.initContentView(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register3);
        initViews();

        setValues();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.next) {
            ErrorReporter.report(this.getApplicationContext(), 10036, null, null);
            // Trimming makes a whitespace-only nickname count as empty.
            if (CommonUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                toastToMessage(getString(R.string.my_modifynick_hint));
            } else {
                MobclickAgent.onEvent(this, "oncon_register_additionalinfo");// 注册补充资料
                final String nickname = StringUtils.getText(nicknameEdit);
                ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this, new NicknameCallback(this, nickname));
                task.execute(new PendingRequest(task, mobile, nickname));
            }
        }
    }

    /**
     * Checks run in order: too short, too long, then mismatch, so "abc" is reported as too short
     * even if the confirmation differs. Only a password of 6 to 20, as CommonUtils.getLength
     * measures it, that equals the confirmation is sent.
     */
    public static void submitNewPassword(final RegisterActivity3 activity, final String nickname) {
        final String newpassword = StringUtils.getText(activity.passwordEdit);
        String confirmPasswd = StringUtils.getText(activity.confirmPasswordEdit);
        if (CommonUtils.getLength(newpassword) < 6) {
            activity.toastToMessage(activity.getString(R.string.newpwd)
                    + activity.getString(R.string.str_length_not_less_than, "6"));
        } else if (CommonUtils.getLength(newpassword) > 20) {
            activity.toastToMessage(activity.getString(R.string.newpwd)
                    + activity.getString(R.string.str_length_not_more_than, "20"));
        } else if (!newpassword.equals(confirmPasswd)) {
            activity.toastToMessage(activity.getString(R.string.do_not_match));
        } else {
            // PasswordCallback is given the new password along with the activity; the request
            // sends mobile, nickname, password and confirmation.
            PasswordRequest request = new PasswordRequest(activity, new PasswordCallback(activity, newpassword));
            request.send(activity.mobile, nickname, newpassword, confirmPasswd);
        }
    }

}
