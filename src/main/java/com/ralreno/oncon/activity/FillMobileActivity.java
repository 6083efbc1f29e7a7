/*
 * Collects a mobile number and country code for a work-number login, logs in through
 * AccountLoginController and, when that succeeds, prepares account data before opening the main
 * screen. The work number and password come from the launching intent; onClick fills the shared
 * AccountData singleton and starts the login, whose outcome reaches onLogined and is passed as a
 * Message to FillMobileHandler. Messages 1 and 2 start prepareData, 3 shows the error, and 4, sent
 * from prepareData's worker thread, hides the progress dialog. setListeners has to run after
 * initController, because it registers this activity on the controller that method creates.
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
import unnamed.BaseManager;
import unnamed.Base64Util;
import unnamed.ErrorReporter;
import unnamed.LoginThreadLauncher;
import unnamed.BaseStringUtils;

public class FillMobileActivity extends BaseActivity implements AccountLoginController.LoginCallback {

	/**
	 * Declared as BaseManager but assigned only the AccountLoginController from initController;
	 * setListeners and onClick cast it back.
	 */
	public BaseManager controller;

	public AccountData account;
	public EditText mobileInput;
	public TextView countryView;

	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * looper; the weak reference keeps pending messages from holding the activity.
	 */
	public FillMobileHandler handler = new FillMobileHandler(
			FillMobileActivity.this);

	public static class FillMobileHandler extends Handler {
		public WeakReference<FillMobileActivity> activityRef;

		public FillMobileHandler(FillMobileActivity activity) {
			activityRef = new WeakReference<FillMobileActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FillMobileActivity activity = activityRef.get();
			switch (msg.what) {
			case 1:
			case 2:
				activity.prepareData();
				break;
			case 3: // 登陆失败
				String errorMsg = (String) msg.obj;
				// Falls back to the "login" and "fail" strings joined by a space when the
				// controller gave no message.
				if (BaseStringUtils.isEmpty(errorMsg)) {
					errorMsg = activity.getString(R.string.login) + " "
							+ activity.getString(R.string.fail);
				}
				activity.toastToMessage(errorMsg);
				break;
			// Posted by prepareData's worker thread after the main screen has been started.
			case 4:
				activity.hideProgressDialog();
				break;
			}
		}
	}
	
	public void initController() {
        controller = new AccountLoginController(this);
	}

	public void initContentView() {
		setContentView(R.layout.activity_fill_mobile);
	}

	public void initViews() {
		mobileInput = (EditText) findViewById(R.id.mobile_ET);
		countryView = (TextView) findViewById(R.id.coutry_TV);
	}

	public void setValues() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onCheckContactsed(String friendRel, String isFriend,
			String version, String result) {
	}

	@Override
	/**
	 * 登录完毕回调
	 * errorCode : 0 或 -1：准备基本数据 ,其他：失败
	 * errorMsg: 失败信息
	 * accountData: AccountData 对象
	 */
	public void onLogined(String errorCode, String errorMsg,
			AccountData accountData) {
		// Maps the result code to a handler message so the follow-up runs on the handler's thread:
		// "0" gives 1, "-1" gives 2, and any other code gives 3 with errorMsg as its payload.
		Message message = Message.obtain();

		if ("0".equals(errorCode)) { // 成功
			message.what = 1;
		} else if ("-1".equals(errorCode)) {
			message.what = 2;
		} else { // 失败
			message.what = 3;
			message.obj = errorMsg;
		}
		handler.sendMessage(message);
	}

	public void setListeners() {
		((AccountLoginController) controller).loginCallback = FillMobileActivity.this;
	}

	/**
	 * 准备基本数据
	 */
	public final void prepareData() {

		// Analytics is set up on the calling thread; everything after the progress dialog runs on
		// a new thread.
		AppHelper.initAnalytics();

		showProgressDialog(R.string.prepare_data, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppHelper.readSdkVersionQuietly();

				AppHelper.reconnectIm();

				AppHelper.startBackgroundThread();

				// 数据同步：获取群组资料
				AppHelper.syncGroups();
				
				LoginThreadLauncher.startLoginThread();
				
				// 校正推荐并关注
				try {
					// Clears the per-user key "<username>_sync_personalcontact" before starting
					// NewRecommendAttentionService; a failure is printed and the sequence carries
					// on.
					MyApplication.instance.prefHelper.removeKey(AccountData
							.getInstance().getUsername()
							+ "_sync_personalcontact");
					startService(new Intent(MyApplication.instance,
							NewRecommendAttentionService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 通信录同步
				try {
					// A full contact sync runs only when a phone is bound and lasttime is "0";
					// with a bound phone and any other lasttime only account data is synced, and
					// with no bound phone neither runs. Exceptions here are ignored.
					if (!BaseStringUtils.isEmpty(AccountData.getInstance()
							.getBindphonenumber())
							&& "0"
									.equals(AccountData.getInstance()
											.getLasttime()))
						AppHelper.syncContacts(false);
					else if (!BaseStringUtils.isEmpty(AccountData.getInstance()
							.getBindphonenumber()))
						AppHelper.syncAccountData(false, false);
				} catch (Exception ex) {
				}

				Intent intent = AppHelper
						.getMainActivityIntent(FillMobileActivity.this);

				startActivity(intent);

				try {
					// The dialog is hidden through the handler because this code runs off the UI
					// thread; finishing afterwards keeps Back from returning to this screen.
					handler.obtainMessage(4).sendToTarget();
					FillMobileActivity.this.finish();
				} catch (Exception ex) {
				}
			}
		}).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
        // 3018 is the request code onClick uses to open CountryCodeActivity; the picked code is
        // shown as text, for example "+86".
        case 3018:  // 选择国家区号
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("key_country_code")){
                    countryView.setText(bundle.getString("key_country_code"));
                }
            }
            break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) // 返回
		{
			finish();
		} else if (v.getId() == R.id.next) { // 下一步
			if (getIntent() != null) {
				String workName = getIntent().getStringExtra(
						"workName");
				String password = getIntent().getStringExtra("password");
				String mobile = mobileInput.getText().toString();
				// Turns the displayed prefix into the stored form, for example "+86" becomes
				// "0086".
				String code = countryView.getText().toString().replace("+", "00");
				ErrorReporter.onEvent(getApplicationContext(), 10004, null);
				// Work number and password come from the intent and a blank or whitespace-only
				// value stops the login; the typed mobile is not checked here.
				if (BaseStringUtils.isEmpty(workName)
						|| workName.trim().length() == 0) {
					toastToMessage(getString(R.string.please_enter)
							+ getString(R.string.work_number));
					return;
				}
				if (BaseStringUtils.isEmpty(password)
						|| password.trim().length() == 0) {
					toastToMessage(getString(R.string.please_enter)
							+ getString(R.string.password));
					return;
				}

				account = AccountData.getInstance();
				// Resets the singleton before it is filled for this login attempt.
				account.clearCurrAcc();

				account
						.setLoginType("1");
				account.setWorkName(workName);
				// Example: code "0086" with mobile "13800000000" gives username "13800000000",
				// while code "00852" with "91234567" gives "0085291234567".
				account.setUsername("0086".equals(code) ? mobile : code + mobile);
				try {
					// The password bytes are digested and Base64-encoded; if UTF-8 is unavailable
					// the error is logged and the national number stays unset.
					account.setPassword(Base64Util.encode(Base64Util.digest(password.getBytes("UTF-8"))));
					account.setNationalNumber(code);
				} catch (UnsupportedEncodingException e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
				account.setPassword(password);

				((AccountLoginController) controller).login(account, true, 30000, "");
			}
		} else if(v.getId() == R.id.coutry_TV) {
			startActivityForResult(new Intent(FillMobileActivity.this, CountryCodeActivity.class), 3018);
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the leave event 10013 for this screen.
		ErrorReporter.onEventValue(getApplicationContext(), 10013, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tags the page as "/login/password" before reporting the enter event 10012.
		ErrorReporter.setPage("/login/password");
		ErrorReporter.onEventValue(getApplicationContext(), 10012, null, null);
	}
}
