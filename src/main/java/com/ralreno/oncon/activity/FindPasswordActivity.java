/*
 * Starts password recovery: the user enters a mobile number and a country code, a PasswordRequest
 * sends them, and a "0" status opens the screen named by MyApplication.findpwd2ClassName to
 * continue. The request callback posts its ApiResult to FindPasswordHandler so the follow-up runs
 * on the main looper, where the handler reads the country and number from the views again.
 * submitMobile reports the typed number and the device id to ErrorReporter on resume, on pause and
 * on each tap on next.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ErrorReporter;
import unnamed.PasswordRequest;
import unnamed.RequestCallbacks;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class FindPasswordActivity extends BaseActivity {
	public EditText mobileInput;
	public TextView countryView;
	public AccountData account;

	public FindPasswordHandler handler = new FindPasswordHandler(
			FindPasswordActivity.this);

	public static class FindPasswordHandler extends Handler {
		public WeakReference<FindPasswordActivity> activityRef;

		public FindPasswordHandler(FindPasswordActivity activity) {
			activityRef = new WeakReference<FindPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FindPasswordActivity activity = activityRef.get();
			// The weak reference is cleared once the activity is gone, so a late response is
			// dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ApiResult apiResult = (ApiResult) msg.obj;
				if ("0".equals(apiResult.status)) { // 成功
					try {
						// Read again when the response arrives, so edits made after tapping next
						// are what the next screen receives.
						String coutryCode = activity.countryView.getText().toString().trim();
						String smsmobile = activity.mobileInput.getText().toString().trim();
		
						Intent intent = new Intent(activity,
								Class.forName(MyApplication.findpwd2ClassName));
						intent.putExtra("coutryCode", coutryCode);
						intent.putExtra("mobile", smsmobile);
						intent.putExtra("isfind", true);
						activity.startActivity(intent);
					} catch (Exception ex) {
						Toast.makeText(activity, "找不到页面", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A non-"0" status shows the message returned by the server.
					activity.toastToMessage(apiResult.message);
				}
				break;
			}
		}
	}

	public void initController() {
		new AccountLoginController(this);
	}

	public void initContentView() {
		setContentView(R.layout.findpwd);
	}

	public void initViews() {
		mobileInput = (EditText) findViewById(R.id.mobile_ET);
		countryView = (TextView) findViewById(R.id.coutry_TV);
	}

	public void setValues() {
		// Prefills the country field, turning a stored code such as "0086" into "+86"; without an
		// account the default code is shown.
		account = AccountData.getInstance();
		if (account != null && countryView != null)
			countryView.setText(account.getNationalNumber().replace("00", "+"));
		else if (countryView != null)
			countryView.setText(AppConstants.DEFAULT_COUNTRY_CODE);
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

	public void setListeners() {
	}
	
	public final void submitMobile(){
		String mobileNum = StringBuildUtils.getText(mobileInput);
		// Reports the number as both user id and name together with the device id, so crash and
		// event data carry them.
		String imei = BaseStringUtils.getDeviceId(MyApplication.instance);
		ErrorReporter.setUserInfo(mobileNum, mobileNum, imei);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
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
		if (v.getId() == R.id.common_title_TV_left) // 退出
		{
			finish();
		} else if (v.getId() == R.id.next) { // 下一步
			String mobile = mobileInput.getText().toString().trim();
			submitMobile();
			ErrorReporter.onEventValue(getApplicationContext(), 10014, null, null);
			// An empty trimmed number is rejected before any request is sent.
			if (BaseStringUtils.isEmpty(mobile)) {
				toastToMessage(R.string.find_pwd_numberempty);
			} else {
				String coutryCode = countryView.getText().toString().trim().replace("+", "00");
				// Example: "+44" becomes "0044" and the number is passed through withCountryCode
				// with it; for "0086" the bare number is sent.
				mobile = coutryCode.equals("0086") ? mobile : StringBuildUtils.withCountryCode(coutryCode, mobile);
				new PasswordRequest(FindPasswordActivity.this, new RequestCallbacks.Config() {
					@Override
					public void finish(ApiResult apiResult) {
						// The callback only forwards the result, and the handler does the UI work
						// on its own thread.
						handler.obtainMessage(1, apiResult).sendToTarget();
					}
				}).send(mobile);
			}
		} else if(v.getId() == R.id.coutry_TV) {
			startActivityForResult(new Intent(FindPasswordActivity.this, CountryCodeActivity.class), 3018);
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends the current number again each time the screen pauses or resumes, so reports carry
		// the latest input.
		submitMobile();
		ErrorReporter.onEventValue(getApplicationContext(), 10013, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		submitMobile();
		ErrorReporter.setPage("/login/password");
		ErrorReporter.onEventValue(getApplicationContext(), 10012, null, null);
	}
}
