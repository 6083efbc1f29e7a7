/*
 * Third registration step, where the user sets a nickname and avatar after the verification code
 * step. setValues reads the mobile number from the "needChangemobile" extra set by the previous
 * step and labels the next button for find or register mode. The avatar is chosen through
 * FriendCicleSelectImageActivity with request 200100, and ImagePicker applies the result to
 * headImage. loginWithAccount logs in with the stored password. onLogined posts a code to
 * LoginHandler, and on success the handler optionally syncs contacts and then enters the main
 * screen. initViews must run before setListeners and setValues, because they use titleView,
 * nextButton and headImage.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BaseManager;
import unnamed.ErrorReporter;
import unnamed.ImagePicker;
import unnamed.LoginThreadLauncher;
import unnamed.BaseStringUtils;

public class BaseRegisterActivity3 extends BaseActivity implements AccountLoginController.LoginCallback {

	public TitleView titleView;
	public EditText nicknameEdit;
	public EditText passwordEdit;
	public EditText confirmPasswordEdit;
	public HeadImageView headImage;
	public BaseManager controller;
	public TextView nextButton;
	/**
	 * mobile comes from the "needChangemobile" extra. loginWithAccount declares its own local
	 * password, so it reads the account's password instead of this field.
	 */
	public String mobile, password;
	/**
	 * True only when the int extra "isFind" is 0; a missing extra defaults to 1, which means
	 * register mode.
	 */
	public boolean findMode;
	public Intent intent;
	public Bitmap headBitmap;
	/**
	 * Passed to ImagePicker.handleResult; onDestroy recycles both bitmaps.
	 */
	public Bitmap pendingBitmap;

	public LoginHandler handler = new LoginHandler(this);
	public static class LoginHandler extends Handler {
		public WeakReference<BaseRegisterActivity3> activityRef;

		public LoginHandler(BaseRegisterActivity3 activity) {
			this.activityRef = new WeakReference<BaseRegisterActivity3>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseRegisterActivity3 activity = activityRef.get();
			switch (msg.what) {
			// Login failure; when the message is empty, the toast text is built from the "login"
			// and "fail" strings.
			case 4:
				String message = (String) msg.obj;
				if (BaseStringUtils.isEmpty(message)) {
					message = activity.getString(R.string.login) + " " + activity.getString(R.string.fail);
				}
				activity.toastToMessage(message);
				break;
			// Login success: when AppConstants.syncEnterContacts is set, records an analytics
			// event and starts a contact sync before entering the main screen.
			case 3:

				if (AppConstants.syncEnterContacts) {
					MobclickAgent.onEvent(activity, "oncon_register_syncentercontacts");
					AppHelper.syncContacts(false);
					goToMain(activity);
				} else {
					goToMain(activity);
				}

				break;
			default:
				break;
			}
		}
	};

	public static void goToMain(BaseRegisterActivity3 activity) {
		activity.enterMain();
	}

	public void initController() {
		this.controller = new AccountLoginController(this);
	}

	public void initViews() {
		titleView = (TitleView)findViewById(R.id.title);
		titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
		// Each of these views is assigned only when the layout contains it, so the fields can stay
		// null; setListeners and setValues check for null before using them.
		if (findViewById(R.id.nickname_ET) != null) {
			nicknameEdit = (EditText) findViewById(R.id.nickname_ET);
		}
		if (findViewById(R.id.password_ET) != null) {
			passwordEdit = (EditText) findViewById(R.id.password_ET);
		}
		if (findViewById(R.id.confirm_password_ET) != null) {
			confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_ET);
		}
		if (findViewById(R.id.next) != null) {
			nextButton = (TextView) findViewById(R.id.next);
		}
		// Not guarded: setValues calls setMobile on headImage whenever a mobile extra is present.
		headImage = (HeadImageView) findViewById(R.id.head_IV);
		if (findViewById(R.id.head_ll) != null) {
			LinearLayout head_ll = (LinearLayout) findViewById(R.id.head_ll);
		}
	}

	public final void enterMain() {
		AppHelper.reconnectIm();
		AppHelper.startBackgroundThread();
		LoginThreadLauncher.startLoginThread();
		
		Intent intent = AppHelper.getMainActivityIntent(this);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads the password before clearCurrAcc and writes it back afterwards, so the login reuses
	 * the stored password. The IM and SIP passwords are set to null.
	 */
	public void loginWithAccount() {
		AccountData currAccount = AccountData.getInstance();
		String password = currAccount.getPassword();
		currAccount.clearCurrAcc();
		currAccount.setUsername(mobile);
		currAccount.setPassword(password);
		currAccount.setLoginType("0");
		currAccount.setIMPassword(null);
		currAccount.setSIPPassword(null);
		((AccountLoginController) this.controller).login(currAccount, false, 30000, "", true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200100 is the request code this class starts in onClick; results for the other listed
		// codes are handled the same way.
		if (requestCode == 1001 || requestCode == 1002 || requestCode == 2002
				|| requestCode == 200100) {
			try {
				// Errors are logged, so a failed pick leaves the current avatar as it is.
				ImagePicker.getInstance(this).handleResult(requestCode, pendingBitmap, data, headImage);
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.nickname_ET) {

		} else if (id == R.id.head_IV || id == R.id.head_ll) {
			Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
			intent.putExtra("channel", "mng_self_head");
			intent.putExtra("need_select", 1);
			intent.putExtra("showVideo", false);
			startActivityForResult(intent, 200100);
		}
		else if (id == R.id.info_btn) {
			Intent intent = new Intent(this,ConsummationInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check stops a bitmap from being recycled twice.
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}
		if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
			pendingBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware back key; only the title's left button finishes this step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// do nothing
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		ErrorReporter.trackEvent(getApplicationContext(), 10034, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		ErrorReporter.trackPage("/login/mobile/vercode/nickname");
		ErrorReporter.trackEvent(getApplicationContext(), 10033, null, null);
	}

	public void setListeners() {
		((AccountLoginController) this.controller).loginCallback = this;
		if (nicknameEdit != null) {
			// Enables the title's right button only while the nickname is non-empty; both branches
			// set the same text colour.
			nicknameEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					if (BaseStringUtils.isEmpty(nicknameEdit.getText().toString())) {
						titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
						titleView.getRightView().setClickable(false);
						titleView.getRightView().setEnabled(false);
					} else {
						titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
						titleView.getRightView().setClickable(true);
						titleView.getRightView().setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
		}
	}

	public void setValues() {
		this.intent = this.getIntent();
		String mobileExtra = this.intent.getStringExtra("needChangemobile");
		this.password = this.intent.getStringExtra("password");
		// Example: isFind = 0 sets findMode, and the button shows "finish"; isFind = 1, or no
		// extra, shows "register".
		this.findMode = (this.intent.getIntExtra("isFind", 1) == 0);
		if (nextButton != null) {
			if (findMode) {
				nextButton.setText(R.string.finish);
			} else {
				nextButton.setText(R.string.register);
			}
		}
		// An empty or missing extra leaves mobile unset and does not touch headImage.
		if (!TextUtils.isEmpty(mobileExtra)) {
			mobile = mobileExtra;
			headImage.setMobile(mobile);
		}
	}

	@Override
	public void onLogined(String result, String message, AccountData account) {
		Message msg = Message.obtain();
		if ("0".equals(result)) {
			msg.what = 3;
		} else if ("-1".equals(result)) {
			msg.what = 5;
		} else {
			msg.what = 4;
			msg.obj = message;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onCheckContactsed(String type, String count, String cuString, String reportTime) {

	}
}
