/*
 * Runs the second step of password recovery, where the user enters the SMS code and a new password
 * twice. onCreate reads the country code and mobile from the intent and starts a 60-second
 * countdown thread. Countdown ticks and request replies reach FindPwdHandler as messages keyed by
 * msg.what. Submitting checks the fields and runs ResetPasswordTask, whose callback posts 12 with
 * the new password or 14 with the error code. On 12 the next screen opens with the credentials and
 * this one closes.
 */
package com.ralreno.myyule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ErrorReporter;
import unnamed.PasswordRequest;
import unnamed.RegisterCancelListener;
import unnamed.RequestCallbacks;
import unnamed.ApiResult;
import unnamed.ResendListener;
import unnamed.ResetPasswordTask;
import unnamed.ReturnListener;
import unnamed.StringBuildUtils;

public class UI_Findpwd2Activity extends BaseActivity {
	public FindPwdHandler handler = new FindPwdHandler(this);
	/**
	 * formattedCode is countryCode with "+" replaced by "00", so "+86" becomes "0086".
	 */
	public String countryCode, formattedCode, mobile;
	public TextView mobileText, resendMemo, resendButton;
	public EditText verifyCodeEdit, newPwdEdit, confirmPwdEdit;
	public AlertDialog cancelDialog;
	/**
	 * Volatile because onDestroy sets it on the main thread while the countdown thread reads it in
	 * its loop condition.
	 */
	public volatile boolean countdownStopped;

	public static class FindPwdHandler extends Handler {
		public WeakReference<UI_Findpwd2Activity> activityRef;

		public FindPwdHandler(UI_Findpwd2Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				UI_Findpwd2Activity activity = activityRef.get();
				// Countdown tick with seconds in arg1: a positive value shows the remaining time
				// and hides resend, while 0 logs event 10028 and shows the resend button.
				if (msg.what == 8) {
					int second = msg.arg1;
					if (second > 0) {
						activity.resendMemo.setText(activity.getString(com.myyule.android.R.string.receive_sms_about_time, second));
						activity.resendMemo.setVisibility(View.VISIBLE);
						activity.resendButton.setVisibility(View.GONE);
					} else {
						ErrorReporter.onEvent(activity, 10028, null, null);
						activity.resendMemo.setVisibility(View.GONE);
						activity.resendButton.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 10) {
					// Resend reply: code "0" starts a fresh 60-second countdown, and any other
					// code toasts the server message.
					ApiResult simpleData = (ApiResult) msg.obj;
					if ("0".equals(simpleData.code)) {
						new Thread(activity.new CountdownTask()).start();
					} else {
						activity.toastToMessage(simpleData.message);
					}
				} else if (msg.what == 12) {
					// Reset succeeded: opens the intent built by AppHelper.newClassIntent with the
					// mobile as username and the new password, then closes this screen.
					activity.toastToMessage(com.myyule.android.R.string.success);
					Intent intent = AppHelper.newClassIntent((Context) activity);
					intent.putExtra("username", activity.mobile);
					intent.putExtra("password", (String) msg.obj);
					activity.startActivity(intent);
					activity.finish();
				} else if (msg.what == 14) {
					// Reset failed: obj is the result code, and "2" gets the unbound-mobile
					// message while anything else gets a generic findpwd-fail toast.
					if ("2".equals(msg.obj)) {
						activity.toastToMessage(com.myyule.android.R.string.mobile_unbinded);
					} else {
						activity.toastToMessage(activity.getString(com.myyule.android.R.string.findpwd)
								+ activity.getString(com.myyule.android.R.string.fail));
					}
				}
			} catch (Exception e) {
				// An exception from any branch above, including one from a cleared activity
				// reference, is passed to ErrorReporter instead of escaping the handler.
				ErrorReporter.reportError(activityRef.get(), e);
				String msg2 = AppConstants.defaultError;
				msg2 = e.getMessage();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.findpwd2);

		mobileText = (TextView) findViewById(com.myyule.android.R.id.mobile_TV);
		verifyCodeEdit = (EditText) findViewById(com.myyule.android.R.id.check_code_ET);
		resendButton = (TextView) findViewById(R.id.resend);
		resendMemo = (TextView) findViewById(com.myyule.android.R.id.resend_memo);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_ET);
		confirmPwdEdit = (EditText) findViewById(R.id.confirm_new_pwd_ET);

		cancelDialog = new AlertDialog.Builder(this).setMessage(R.string.cancel_and_return)
				.setPositiveButton(R.string.waitfor, new ReturnListener(this))
				.setNegativeButton(com.myyule.android.R.string.dialog_bak, new RegisterCancelListener(this))
				.create();

		// The extra key is read as "coutryCode"; it must be present, because replace runs on it at
		// once.
		countryCode = getIntent().getStringExtra("coutryCode");
		formattedCode = countryCode.replace("+", "00");
		mobile = getIntent().getStringExtra("mobile");
		mobileText.setText(mobile);

		new Thread(new CountdownTask()).start();
	}

	@Override
	public void onDestroy() {
		// Set before super so the countdown loop ends at its next condition check.
		countdownStopped = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The number is sent bare when formattedCode is "0086" and prefixed otherwise, so "001"
		// with "5550100" becomes "0015550100".
		if (id == R.id.resend) {
			PasswordRequest passwordRequest = new PasswordRequest(UI_Findpwd2Activity.this, new ResendListener(this));
			String phone = formattedCode.equals("0086") ? mobile : (formattedCode + mobile);
			passwordRequest.sendVerifyCode(phone);
		}
		if (id == com.myyule.android.R.id.common_title_TV_left) {
			ErrorReporter.onEvent(getApplicationContext(), 10026, null, null);
			if (!cancelDialog.isShowing()) {
				cancelDialog.show();
			}
		} else if (id == com.myyule.android.R.id.common_title_TV_right) {
			// Logs event 10027, then checks the code, new password, confirmation and their
			// equality in that order; the first failure toasts and returns without sending
			// anything.
			ErrorReporter.onEvent(getApplicationContext(), 10027, null, null);
			String code = StringBuildUtils.getText(verifyCodeEdit);
			String newPwd = StringBuildUtils.getText(newPwdEdit);
			String confirmPwd = StringBuildUtils.getText(confirmPwdEdit);
			if (TextUtils.isEmpty(code)) {
				toastToMessage(com.myyule.android.R.string.please_enter_verifycode);
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				toastToMessage(R.string.find_pwd_new_pwd_memo);
				return;
			}
			if (TextUtils.isEmpty(confirmPwd)) {
				toastToMessage(R.string.find_pwd_new_pwd_confirm_memo);
				return;
			}
			if (!newPwd.equals(confirmPwd)) {
				toastToMessage(com.myyule.android.R.string.newpwd_confirmpwd_noequal);
				return;
			}
			submitNewPassword(mobile, code, newPwd);
		}
	}

	/**
	 * The callback does not touch views; it posts 12 with the new password or 14 with the result
	 * code, and the handler does the UI work.
	 */
	public void submitNewPassword(final String mobile, final String verifyCode, final String newPassword) {
		PasswordRequest passwordRequest = new PasswordRequest(this, new RequestCallbacks.Config() {
			@Override
			public void finish(ApiResult result) {
				if ("0".equals(result.code)) {
					Message message = new Message();
					message.what = 12;
					message.obj = newPassword;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 14;
					message.obj = result.code;
					handler.sendMessage(message);
				}
			}
		});
		passwordRequest.execute(new ResetPasswordTask(passwordRequest, mobile, verifyCode, newPassword));
	}

	/**
	 * Sends 61 ticks, 60 down to 0, one second apart. Interrupts are ignored and the loop
	 * continues; it ends early only once the screen is destroyed.
	 */
	public class CountdownTask implements Runnable {
		/**
		 * The stop flag is checked before each tick, so no tick is posted once the flag is seen
		 * after the current sleep ends.
		 */
		@Override
		public void run() {
			for (int i = 60; i >= 0 && !countdownStopped; i--) {
				handler.obtainMessage(8, i, 0).sendToTarget();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
