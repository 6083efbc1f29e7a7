/*
 * Builds the account-and-security settings list: onCreate shows or hides each row from
 * AppConstants flags and a stored preference, and onClick opens the matching screen. The login-log
 * row works differently. It looks the app up through MoreAppManager and opens it in Weex directly,
 * or else installs it with AppInstaller. In the install callback it saves the first returned app
 * locally and then opens it.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.transferm.TransferMessageActivity;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppInstaller;
import unnamed.ErrorReporter;
import unnamed.GeneralUtils;
import unnamed.MoreAppManager;
import unnamed.RequestCallbacks;

public class AccountAndSafeActivity extends BaseActivity {

	public RelativeLayout bindMobileLayout;
	public RelativeLayout smsTransferLayout;
	/**
	 * Created in onCreate and used both for the lookup and, in the install callback, for saving
	 * the installed app.
	 */
	public MoreAppManager appManager;

	public void initContentView() {
		setContentView(R.layout.activity_account_safe);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		appManager = new MoreAppManager(AccountAndSafeActivity.this);
		bindMobileLayout = (RelativeLayout) findViewById(R.id.setting_bind_mobile);
		smsTransferLayout = (RelativeLayout) findViewById(R.id.setting_smstransfer);

		// The SMS transfer row is always hidden here, so its click case is not reached through
		// this layout.
		smsTransferLayout.setVisibility(View.GONE);

		// The visibility set here is overridden below by the canChangeMobile preference.
		bindMobileLayout.setVisibility(View.VISIBLE);

		if(AppConstants.loginLogEnabled){
			findViewById(R.id.login_log_rl).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.login_log_rl).setVisibility(View.GONE);
		}


		if(AppConstants.gestureLockEnabled) {
			findViewById(R.id.gesture_lock_rl).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.gesture_lock_rl).setVisibility(View.GONE);
		}

		// A missing preference counts as true, so the bind-mobile row shows unless the preference
		// was stored as false.
		if (MyApplication.instance.prefHelper.preferences.getBoolean("canChangeMobile", true)) {
			bindMobileLayout.setVisibility(View.VISIBLE);

		} else {
			bindMobileLayout.setVisibility(View.GONE);
		}

		if(AppConstants.modifyPasswordEnabled){
			findViewById(R.id.my_modifypwd).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.my_modifypwd).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
			case R.id.setting_smstransfer:
				ErrorReporter.reportEvent(getApplicationContext(), 250078, null, null);
				startActivity(new Intent(AccountAndSafeActivity.this, TransferMessageActivity.class));
				break;
			case R.id.setting_bind_mobile:
				ErrorReporter.reportEvent(getApplicationContext(), 250079, null, null);
				startActivity(new Intent(AccountAndSafeActivity.this, ModifyBindMobileActivity.class));
				break;
			case R.id.gesture_lock_rl: {
				ErrorReporter.reportEvent(getApplicationContext(), 250080, null, null);
				startActivity(new Intent(AccountAndSafeActivity.this,
						GestureLockSetActivity.class));
				break;
			}
			case R.id.login_log_rl:{

				// A non-null result means the app is already known locally and can be opened
				// without installing.
				PersonAppData loginLogPersonApp = appManager.findApp2(AppConstants.loginLogAppId);

				if(loginLogPersonApp != null){
					WeexSDK.getInstance().openWeexActivity("",loginLogPersonApp.app_id);
				}else{
					AppInstaller loginLogAppInstaller = new AppInstaller(AccountAndSafeActivity.this, new RequestCallbacks.Config() {
						@Override
						@SuppressWarnings("unchecked")
						public void finish(ApiResult result) {
							// Only code "0" is handled; any other code leaves the screen
							// unchanged.
							if("0".equals(result.code)){
								// The unchecked cast relies on the installer returning an
								// ArrayList of PersonAppData as its data.
								ArrayList<PersonAppData> personAppDatas = (ArrayList<PersonAppData>) result.getData();
								// Stamped as upd_time on the saved record.
								String nowTime = GeneralUtils.getFormattedHourTime("-", ":");
								String userId = MyApplication.instance.prefHelper.getUserId();
								// An empty list ends here without opening anything.
								if(personAppDatas.size() == 0){
									return;
								}
								// The break after the first pass means only the first returned app
								// is saved and opened.
								for (PersonAppData personAppData : personAppDatas) {
									personAppData.upd_time = nowTime;
									appManager.getMyAppHelper().addApp(personAppData.enter_code, userId, personAppData);
									WeexSDK.getInstance().openWeexActivity("",personAppData.app_id);
									break;
								}
							}
						}
					});
					// Starts the install for the login-log app id; the callback above decides what
					// happens next.
					loginLogAppInstaller.install(AppConstants.loginLogAppId);
				}


				break;
			}
			case R.id.my_modifypwd: {
				startActivity(new Intent(AccountAndSafeActivity.this,
						UpdPasswordActivity.class));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page path each time the screen comes to the front.
		ErrorReporter.reportPage("/Me/Setting/Safe");
	}
}
