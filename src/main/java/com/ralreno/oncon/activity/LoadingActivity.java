/*
 * Splash screen that decides where the app goes at startup. onCreate first compares the signing
 * certificate SHA-1 with a string resource. On a mismatch or a missing expected value it toasts
 * and opens the AppHelper.newClassIntent screen; an app-update flag sends the user to the guide
 * screen instead. Otherwise, after splashDelayMillis or a tap on the countdown, routeToNextScreen
 * runs. It either restores the most recent account and logs in on a background thread, or it
 * clears the account and opens the main activity. Login results return through onLogined and
 * messageHandler, and most exits forward deep-link extras via copyIntentExtras.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.SettingInfoData;
import com.ralreno.oncon.service.NewRecommendAttentionService;

import java.io.File;
import java.util.List;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.SignatureChecker;
import unnamed.StringBuildUtils;
import unnamed.WebAppSync;

public class LoadingActivity extends BaseActivity implements AccountLoginController.LoginCallback {

	/**
	 * Default splash drawable. setValues also uses it as the Glide error fallback.
	 */
	public static int backgroundResId = R.drawable.bg_load;
	public ImageView backgroundImage;
	public TextView restTimeText;
	public Runnable delayedHideTask;

	/**
	 * Both this and delayedHideTask are created in setValues; onClick checks them for null before
	 * cancelling.
	 */
	public RestCountDownTimer countDownTimer;
	public AccountLoginController accountLoader;

	public boolean hasCachedSession;
	public AccountData currentAccount;

	/**
	 * Turns login results into screen changes on the thread that created the handler. Message 1
	 * toasts the cause, or a built login-failed text when the cause is empty, and opens the main
	 * screen. Messages 3 and 5 both start services and continue.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String cause = (String) msg.obj;
				if (TextUtils.isEmpty(cause)) {
					cause = getString(R.string.login) + " "
							+ getString(R.string.fail);
				}
				toastToMessage(cause);
				openMainScreen();
				break;
			case 5:
			case 3: startServicesAndFinish(); break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public final void routeToNextScreen() {
		// With no last username, local mode waits a second and opens the main screen, while other
		// modes clear the account and open the main activity. A stored username loads the most
		// recent account.
		if(TextUtils.isEmpty(AccountData.getInstance().getLastUsername())){
			if(AppConstants.isLocalMode) {
				if(!TextUtils.isEmpty(AccountData.getInstance().getLastUsername())) {
					loadRecentAccount();
				} else {
					delayThenOpenMain();
				}
			}else{
				clearAccountAndLogin();
			}
		}else {
			loadRecentAccount();
		}
	}

	public final void openMainScreen() {
		// Copies the launching extras into the target intent, then finishes so the splash leaves
		// the back stack.
		Intent intent = AppHelper.newClassIntent(this);
		copyIntentExtras(intent);
		startActivity(intent);
		finish();
	}

	public final void delayThenOpenMain() {
		// Waits one second on a background thread, then opens the main screen. An interrupt is
		// logged and the screen still opens.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
				openMainScreen();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.restTime:
			// Tapping the countdown skips the wait. The delayed task and the timer are stopped
			// first, so routeToNextScreen does not run a second time when the delay ends.
			restTimeText.setText(R.string.prepare_data);
			if(delayedHideTask!=null) {
				messageHandler.removeCallbacks(delayedHideTask);
			}
			if(countDownTimer!=null) {
				countDownTimer.cancel();
			}
			routeToNextScreen();
			break;

		case R.id.loading_image:
			// On first load an image tap does nothing. Otherwise a stored jumpUrl opens
			// WebViewActivity, and an empty jumpUrl leaves the tap ignored.
			if(SettingInfoData.getInstance().isFirstLoad()) return;
			String tjumpurl = MyApplication.instance.prefHelper.preferences.getString("jumpUrl", "");

			if(!TextUtils.isEmpty(tjumpurl)){

				// Outside local mode, the login type is set to "2" and the web view is told to
				// continue to "main_activity". Local mode names the primary class instead and also
				// forwards the launching extras.
				if(!AppConstants.isLocalMode) {
					Intent i = new Intent(this, WebViewActivity.class);
					currentAccount = AccountData.getInstance();
					currentAccount.setLoginType("2");
					i.putExtra("nextActivity", "main_activity");
					i.putExtra("url", tjumpurl);
					startActivity(i);
					// Both branches stop the timer and the delayed route before finishing, so the
					// splash does not also navigate on its own.
					if(countDownTimer!=null) {
						countDownTimer.cancel();
					}
					if(delayedHideTask!=null) {
						messageHandler.removeCallbacks(delayedHideTask);
					}
					finish();
				}else{
					Intent i = new Intent(this, WebViewActivity.class);
					i.putExtra("nextActivity", AppHelper.getPrimaryClassName());
					copyIntentExtras(i);
					startActivity(i);
					if(countDownTimer!=null) {
						countDownTimer.cancel();
					}
					if(delayedHideTask!=null) {
						messageHandler.removeCallbacks(delayedHideTask);
					}
					finish();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isHideStatusBar = true;
		isHideNavBar = true;

		this.setContentView(R.layout.loading);

		// 校验安装包签名的 SHA-1 是否与给定值一致
		SignatureChecker signChecker = new SignatureChecker(this, getString(R.string.app_sha1_key));
		// The check fails when no expected value exists or when the trimmed certificate and
		// expected strings differ. A failed check toasts and switches away before any splash
		// setup.
		boolean signatureValid = true;
		if (signChecker.expectedSha1 != null) {
			signChecker.certificateSha1 = signChecker.certificateSha1.trim();
			signChecker.expectedSha1 = signChecker.expectedSha1.trim();
			if (!signChecker.certificateSha1.equals(signChecker.expectedSha1)) {
				signatureValid = false;
			}
		} else {
			Log.b("SignCheck", "\u672a\u7ed9\u5b9a\u771f\u5b9e\u7684\u7b7e\u540d SHA-1 \u503c");
			signatureValid = false;
		}
		if (!signatureValid) {
			toastToMessage(R.string.goto_download_official_release);
			Intent i = AppHelper.newClassIntent(this);
			copyIntentExtras(i);
			startActivity(i);
			finish();
			return;
		}

		// An app-update flag diverts to UserGuideActivity and passes this class as nextActivity.
		if (SettingInfoData.getInstance().isAppUpd()) {
			Intent i = new Intent(this, UserGuideActivity.class);
			i.putExtra("nextActivity", LoadingActivity.class.getName());
			startActivity(i);
			finish();
			return;
		}

		WebAppSync.refreshWebApps(false);

		backgroundImage = (ImageView) this.findViewById(R.id.loading_image);
		restTimeText = (TextView) this.findViewById(R.id.restTime);

		hasCachedSession = MyApplication.instance.prefHelper.isLogined();

		accountLoader = new AccountLoginController(this);
		// Registers this activity so onLogined receives the login result.
		accountLoader.callback = this;

		// Sets the first countdown text before setValues starts the timer that updates it.
		showRestTime();

		setValues();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLogined(final String result, final String cause,
			final AccountData account) {

		// Maps the result to a message: "0" becomes 3, "-1" becomes 5, and anything else becomes 1
		// carrying the cause. Sending it through messageHandler moves the UI work off the login
		// thread.
		Message msg = new Message();
		if ("0".equals(result)) {
			msg.what = 3;
		} else if ("-1".equals(result)) {
			msg.what = 5;
		} else {
			msg.what = 1;
			msg.obj = cause;
		}
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onCheckContactsed(String result, String cause, String username,String uid) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the splash cannot be left with back; other keys report
		// unhandled.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onResume() {
		// Set before super.onResume so BaseActivity sees the new value.
		isNeeded = false;
		super.onResume();
	}

	public final void openLoginWithIntent() {
		Intent i = AppHelper.getMainActivityIntent(this);
		copyIntentExtras(i);
		startActivity(i);
		finish();
	}

	public final void loadRecentAccount() {
		new Thread() {
			@Override
			public void run() {
				// Runs on a background thread because it queries the account store.
				List<AccountDataStruct> accounts = accountLoader
						.accountDao.findRecentLogin();
				// With no recent login, non-local mode clears the account and opens the main
				// activity, while local mode waits and opens the main screen.
				if (accounts == null || accounts.size() == 0) {
					if(!AppConstants.isLocalMode) {
						clearAccountAndLogin();
						return;
					}
					delayThenOpenMain();
				} else {
					currentAccount = AccountData.getInstance();
					// Only the first entry of the recent list is used.
					AccountDataStruct recentAccount = accounts.get(0);
					try {
						List<AccountDataStruct> allAccounts = accountLoader
								.accountDao.findAll();
						if (allAccounts != null && recentAccount != null) {
							// Looks for a stored account whose username or bound phone number
							// matches the recent username, ignoring case, and copies the first
							// match into the AccountData singleton. With no match, the singleton
							// keeps its earlier content.
							for (AccountDataStruct acc : allAccounts) {
								if (recentAccount.getUsername().equalsIgnoreCase(
										acc.getUsername())
										|| recentAccount
												.getUsername()
												.equalsIgnoreCase(
														acc.getBindphonenumber())) {
									currentAccount.copy(acc);
									break;
								}
							}
						}
					} catch (Exception e) {
						// If the lookup throws, the recent record itself is copied instead.
						currentAccount.copy(recentAccount);
						Log.e(e);
					}
				}
				if (currentAccount != null) {
					// The outcome arrives later through onLogined.
					accountLoader.login(currentAccount, false, 1000, "");
				}
			}
		}.start();
	}

	public final void clearAccountAndLogin() {
		// Clears the current account, sets login type "2", and opens the main activity with the
		// forwarded extras.
		currentAccount = AccountData.getInstance();
		currentAccount.clearCurrAcc();
		currentAccount
				.setLoginType("2");
		Intent i = AppHelper.getMainActivityIntent(this);
		copyIntentExtras(i);
		startActivity(i);
		finish();
	}

	public final void startServicesAndFinish() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Contact sync runs only with a bound phone number. A last time of "0"
						// forces a sync; any other value syncs only if due. Failures are ignored
						// so the service start and navigation still happen.
						if (!TextUtils.isEmpty(AccountData.getInstance()
								.getBindphonenumber())
								&& "0".equals(AccountData.getInstance()
										.getLasttime())) {
							AppHelper.syncContacts(false);
						} else if (!TextUtils.isEmpty(AccountData.getInstance()
								.getBindphonenumber())) {
							AppHelper.syncContactsIfDue(false, false);
						}
					} catch (Exception e) {
					}
					// The service start sits in its own try block, so a failure there does not
					// stop the next screen from opening.
					try {
						Intent service = new Intent(MyApplication.instance,
								NewRecommendAttentionService.class);
						startService(service);
					} catch (Exception e1) {
					}
					// Opens the AppHelper.getMainActivityIntent screen and finishes. It is called
					// from this background thread.
					openLoginWithIntent();
				}
			}).start();
	}


	public void setValues() {
		// With a stored background file name, Glide loads that file from the loader directory,
		// fit-centered, with a tenth-size thumbnail first and the default drawable on error.
		// Without one, the default drawable is shown directly.
		String tbackgroundFileName = MyApplication.instance.prefHelper.preferences.getString(
				"bgFileName", "");
		if (!TextUtils.isEmpty(tbackgroundFileName)) {
			try {

				backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

				RequestOptions options = new RequestOptions()
						 .fitCenter()
						.error(backgroundResId);
				ImageView target=backgroundImage;
				Glide.with(MyApplication.instance)
						.load(AccountLoginController.getLoaderDir(LoadingActivity.this)
								+ File.separator + tbackgroundFileName)
						.apply(options)
						.thumbnail(0.1f)
						.into(target);

			} catch (Throwable e) {
				com.ralreno.core.util.Log.e(AppConstants.defaultError,
						e.getMessage(), e);
			}
		} else {
			try {
				backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
				backgroundImage.setImageResource(backgroundResId);
			} catch (Throwable e) {
			}
		}

		// The timer and the delayed task share splashDelayMillis, so the countdown ends as the
		// automatic route fires. The timer ticks every second.
		countDownTimer = new RestCountDownTimer(AppConstants.splashDelayMillis,
				1000);
		countDownTimer.start();
		delayedHideTask = new Runnable() {
			@Override
			public void run() {
				routeToNextScreen();
			}
		};
		messageHandler.postDelayed(delayedHideTask,
				AppConstants.splashDelayMillis);
	}

	/**
	 * 显示剩余时间
	 */
	public void showRestTime() {
		// Only whole seconds are shown: a 3500 ms delay shows 3, and a delay of 1000 ms or less
		// hides the countdown.
		if (AppConstants.splashDelayMillis > 1000) {
			restTimeText.setText(getString(R.string.rest_time_to_enter,
					(AppConstants.splashDelayMillis / 1000)));
		} else {
			restTimeText.setVisibility(View.GONE);
		}
	}

	public class RestCountDownTimer extends CountDownTimer {

		public RestCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			restTimeText.setText(getString(R.string.prepare_data));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2400 ms left shows 2.
			restTimeText.setText(getString(R.string.rest_time_to_enter,
					(millisUntilFinished / 1000)));
		}

	}
	public final void copyIntentExtras(Intent i) {
		// Carries launch state into the next intent: the menu tag, QRCC as encryptInfo, the
		// Base64-decoded scheme URL as schemeUrl, a room id for VideoConf host links, and the
		// serializable ext49Msg.
		if (getIntent().hasExtra("menu_tag")) {
			i.putExtra("menu_tag",
					getIntent().getStringExtra("menu_tag"));
		}
		Uri data = getIntent().getData();
		if (data != null) {
			String encryptInfo = data.getQueryParameter("QRCC");
			if (!TextUtils.isEmpty(encryptInfo)) {
				i.putExtra("encryptInfo", encryptInfo);
			}
			if (!TextUtils.isEmpty(data.getQuery())) {
				Log.d(AppConstants.defaultError,
						StringBuildUtils.newBuilder("scheme: ").append(data.getScheme()).toString());
				Log.d(AppConstants.defaultError,
						StringBuildUtils.newBuilder("queryString: ").append(data.getQuery()).toString());
				Log.d(AppConstants.defaultError,
						StringBuildUtils.newBuilder("queryParameter: ")
								.append(data.getQueryParameter("openweb"))
								.toString());

				// The scheme URL is read only when the URI has a query string. Base64.decode
				// throws IllegalArgumentException on malformed input, and that exception reaches
				// the caller.
				String urlBase64 = data.getQueryParameter(AppConstants
						.schemeUrlKey);
				if (!TextUtils.isEmpty(urlBase64)) {
					// Base64 解码
					String url = new String(Base64.decode(
							urlBase64.getBytes(), Base64.DEFAULT));
					Log.d(AppConstants.defaultError, "url: " + url);
					i.putExtra("schemeUrl", url);
				}
			}
			// 直接打开视频会议界面
			if("VideoConf".equals(data.getHost())) {
				// An empty or missing roomid adds no extra.
				String uri = data.getQueryParameter("roomid");
				if(!TextUtils.isEmpty(uri)) {
					i.putExtra("video_conf_roomid", uri);
				}
			}
		}
		if (getIntent().hasExtra("ext49Msg")) {
			i.putExtra("ext49Msg", getIntent()
					.getSerializableExtra("ext49Msg"));
		}
	}

}
