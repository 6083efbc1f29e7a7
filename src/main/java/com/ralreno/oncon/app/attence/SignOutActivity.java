/*
 * Runs the sign-out screen: it waits for a location fix, then on a tap sends a signed sign-out
 * request on a worker thread and opens SignResultActivity with the outcome. onCreate calls the
 * init steps in a fixed order: locationHelper is created before anything uses it, and the views
 * exist before setValues fills them. The location callback, the worker thread and onPause/onResume
 * share longitude, latitude and locStatus, which is why those fields are volatile. The worker
 * never touches views itself; it posts ResultHandler codes, and the handler updates the UI on the
 * thread that created the activity.
 */
package com.ralreno.oncon.app.attence;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.widget.HasImageTextView;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.ApiResult;
import unnamed.CryptoUtil;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.ErrorReporter;
import unnamed.LocationAlertBuilder;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.LocationRefreshTask;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.SignRequestData;
import unnamed.SignResult;
import unnamed.StringBuildUtils;

public class SignOutActivity extends BaseActivity implements LocationFinishListener {

	public void initContentView() {
		setContentView(R.layout.signout);
	}

	public void initController() {
		new AccountLoginController(this);
		locationHelper = new NetworkHelper(getApplicationContext());
	}

	public void initViews() {
		headView = (HeadRoundImageView) findViewById(R.id.signout_IV_head);
		nameView = (TextView) findViewById(R.id.signout_TV_name);
		telView = (TextView) findViewById(R.id.signout_TV_tel);

		dateView = (HasImageTextView) findViewById(R.id.signout_TV_Date);
		timeView = (HasImageTextView) findViewById(R.id.signout_TV_Time);

		locTitleView = (TextView) findViewById(R.id.signout_TV_loctitle);
		locContentView = (TextView) findViewById(R.id.signout_TV_loccontent);

		signOutView = (TextView) findViewById(R.id.signout_TV_signout);
		
		// progressDialog is not created in this class, so the base class must set it up before
		// initViews runs.
		progressDialog.messageView.setText(getString(R.string.locing));
		progressDialog.setCancelable(false);
		
		alertDialog= new LocationAlertBuilder(this).create();
	}

	@Override
	public void locFinish(LocationFix location) {
		try {
			if (location == null) {
				handler.sendEmptyMessage(ResultHandler.LOC_FINISH);
				return;
			}
			boolean isGps = LocationHelper.isGpsLocation(location);
			boolean isNormal = location.locType == 161;
			if (!isGps && !isNormal) {
				handler.sendEmptyMessage(ResultHandler.LOC_FINISH);
				return;
			}

			// -------------日志信息-------------
			try {
				Log.info(AppConstants.defaultError, getClass().getName() + ":onReceiveLocation():" + this);
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.time);
				sb.append(",error code : ");
				sb.append(location.locType);
				sb.append(",latitude : ");
				sb.append(location.latitude);
				sb.append(",lontitude : ");
				sb.append(location.longitude);
				sb.append(",radius : ");
				sb.append(location.radius);
				if (location.locType == 61) {
					sb.append(",speed : ");
					sb.append(location.speed);
					sb.append(",satellite : ");
					sb.append(location.satelliteNumber);
				} else if (location.locType == 161) {
					sb.append(",addr : ");
					sb.append(location.addrStr);
					sb.append(",addr des : ");
					sb.append(location.locationDescribe);
				}
				sb.append(",sdk version : ");
				sb.append(LocationHelper.getInstance().getVersion());
				Log.info(AppConstants.defaultError, "位置信息:" + sb.toString());
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
			// -------------------------------

			longitude = location.longitude + "";
			latitude = location.latitude + "";

			locTitleView.setText(TextUtils.isEmpty(location.locationDescribe) ? getString(R.string.no_address) : location.locationDescribe);
			locContentView.setText(TextUtils.isEmpty(location.addrStr) ? getString(R.string.no_address) : location.addrStr);

			// The button becomes usable only after a fix passes the checks above.
			signOutView.setEnabled(true);

			// Setting locStatus to "1" also stops the wait loop if it is running.
			stopLocationListener();
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		// 签退
		case R.id.signout_TV_signout:
			// Disabled to block repeat taps. Every result message enables it again.
			signOutView.setEnabled(false);
			// The isShowing check lets only one worker thread start while the dialog is up.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls every two seconds until either a longitude arrives or locStatus
						// becomes "1" (from locFinish, LOC_FINISH or onPause). An interrupted
						// sleep just goes back to the check.
						while ("0".equals(locStatus) && CommonUtils.isEmpty(longitude)) {
							try {
								Thread.sleep(2 * 1000);
							} catch (Exception e) {
								continue;
							}
						}
						// With no coordinates and mobile data connected, the dialog is dismissed
						// and LOC_FAILED opens the failure screen. With no coordinates and no
						// mobile data, the else branch still builds a request with the empty
						// longitude.
						if (CommonUtils.isEmpty(longitude) && locationHelper.isMobileConnected()) {
							handler.sendEmptyMessage(ResultHandler.SIGNOUT_COMPLETE);
							Message msg = new Message();
							msg.what = ResultHandler.LOC_FAILED;
							msg.obj = new SignResult();
							((SignResult) msg.obj).locationError = "1";
							handler.sendMessage(msg);
						} else {
							// 企业号为10000且企业id为空时，提示填写企业id
							if ("10000".equals(enterCode) && CommonUtils.isEmpty(enterId)) {
								// The handler dismisses the dialog, re-enables the button and
								// shows a toast; no request is sent.
								handler.sendEmptyMessage(ResultHandler.EMPTY_ENTERID);
							} else {
								handler.sendEmptyMessage(ResultHandler.SIGNOUTING);
								SignRequestData data = new SignRequestData();
								// Local copies keep the request fields and the signature text
								// below on the same values.
								final String enterCode_temp = enterCode;
								final String enterId_temp = enterId;
								data.enterCode = enterCode_temp;
								data.enterId = enterId_temp;

								Calendar calendar = Calendar.getInstance();
								calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
								// getTimeInMillis counts milliseconds since the epoch and is
								// written as a decimal string. The same string is both data.time
								// and the start of the signed text.
								final String signInTimestamp = calendar.getTimeInMillis() + "";
								data.time = signInTimestamp;

								data.type = "2";// 签退
								data.longitude = longitude;
								data.latitude = latitude;
								data.mobile = mobile;
								if (locationHelper.isWifiConnected()) {
									data.ip = CommonUtils.getLocalIpAddress();
								} else {
									data.ip = "255.255.255.255";
								}
								data.deviceId = CommonUtils.getDeviceId2(SignOutActivity.this);
								String url = "";
								boolean isEnterid = false;
								// The signed text is timestamp + enterCode + mobile on SIGN_URL.
								// For enterCode "10000" it is timestamp + enterCode + enterId on
								// SIGN_ENTERID_URL with isEnterid set. For example, timestamp
								// "1000", code "55" and mobile "777" give "100055777", which is
								// encrypted with tranKey.
								if (!"10000".equals(enterCode_temp)) {
									url = AppConstants.SIGN_URL;
									data.sign = encrypt(tranKey, StringBuildUtils.builderOf(signInTimestamp).append(enterCode_temp).append(mobile).toString());
								} else {
									isEnterid = true;
									url = AppConstants.SIGN_ENTERID_URL;
									data.sign = encrypt(tranKey, StringBuildUtils.builderOf(signInTimestamp).append(enterCode_temp).append(enterId_temp).toString());
								}
								// Status "0" counts as success. For either outcome,
								// SIGNOUT_COMPLETE goes first to close the dialog, and then a
								// result message carries res.getData(), which the handler casts to
								// SignResult.
								ApiResult res = new OnconApiClient(SignOutActivity.this).signIn(url, data,isEnterid,tranKey);
								if ("0".equals(res.status)) {
									handler.sendEmptyMessage(ResultHandler.SIGNOUT_COMPLETE);
									Message msg = new Message();
									msg.what = ResultHandler.SIGNOUT_SUCCESS;
									msg.obj = res.getData();
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(ResultHandler.SIGNOUT_COMPLETE);
									Message msg = new Message();
									msg.what = ResultHandler.SIGNOUT_FAILED;
									msg.obj = res.getData();
									handler.sendMessage(msg);
								}
								handler.sendEmptyMessage(ResultHandler.SIGNOUT_COMPLETE);
							}

						}
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ErrorReporter.report(getApplicationContext(), 230201, null);
		
		super.onCreate(savedInstanceState);
		
		// Order matters: the controller creates locationHelper, and initViews must run before
		// setValues writes into the views.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
		
		requestLocPermission();
	}

	@Override
	public void onDestroy() {
		// Unregisters this listener from the shared LocationHelper so it is not called after the
		// activity is destroyed.
		LocationHelper.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Leaving the screen sets locStatus to "1", so a waiting worker thread stops polling.
		stopLocationListener();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Each resume resets the wait state and starts a new LocationRefreshTask thread.
		locStatus = "0";
		locThread = new Thread(new LocationRefreshTask(SignOutActivity.this));
		locThread.start();
		super.onResume();
	}

	public void setListeners() {
		LocationHelper.getInstance().startLocation(null, 1, this);
	}

	public void setValues() {
		// The launching intent must carry extras, because getExtras() is used without a null
		// check. Keys read are enter_code, enter_id, name, key and mobile.
		Bundle bundle = getIntent().getExtras();
		enterCode = bundle.getString("enter_code");
		enterId = bundle.getString("enter_id");
		userName = bundle.getString("name");
		
		tranKey = bundle.getString("key");
		// When no key is passed, it is looked up in the current user's database through
		// MyAppHelper.
		if(CommonUtils.isEmpty(tranKey)) {
			MyAppHelper helper = new MyAppHelper(AccountData.getInstance().getUsername());
			tranKey = helper.findTranKey(tranKeyAlt);
		}
		
		mobile = bundle.getString("mobile");

		telView.setText(mobile);

		String fullTime = DateUtils.formatDateWithHours("-", ":");

		nameView.setText(userName == null ? "" : userName);
		headView.setMobile(mobile);

		// The first ten characters of fullTime are shown as the date and everything from index 11
		// as the time. This assumes a ten-character date, one separator, then the time.
		dateView.setImage(R.drawable.sign_date).setTitleText(DateUtils.getChineseWeekday()).setContent(fullTime.substring(0, 10));
		timeView.setImage(R.drawable.sign_time).setTitleRes(R.string.current_time).setContent(fullTime.substring(11));

		// 检测wifi
		new DialogCheckTask().execute();
	}

	public final void stopLocationListener() {
		locStatus = "1";
		locationListening = false;
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity alive.
	 * handleMessage ignores any message that arrives after the activity is collected.
	 */
	public static class ResultHandler extends Handler {
		public WeakReference<SignOutActivity> activityRef;

		public ResultHandler(SignOutActivity activity) {
			this.activityRef = new WeakReference<SignOutActivity>(activity);
		}

		static final int LOC_FAILED = 3;
		static final int SIGNOUT_COMPLETE = 6;
		static final int SIGNOUT_SUCCESS = 1;
		static final int SIGNOUTING = 7;
		static final int EMPTY_ENTERID = 8;
		static final int SIGNOUT_FAILED = 2;
		static final int LOC_FINISH = 4;

		@Override
		public void handleMessage(Message msg) {
			final SignOutActivity activity = activityRef.get();
			if (activity == null) return;
			switch (msg.what) {
			case SIGNOUTING:
				activity.progressDialog.messageView.setText(activity.getString(R.string.signOuting));
				break;
			case EMPTY_ENTERID:
				activity.signOutView.setEnabled(true);
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				activity.toastToMessage(R.string.no_enterid_memo);
				break;
			// A null result only re-enables the button; the screen stays open. signTime of 16 or
			// more characters is cut to characters 11 to 15. For example, a value with "08:30" at
			// index 11 yields "08:30".
			case SIGNOUT_SUCCESS:
				Intent intent;
				activity.signOutView.setEnabled(true);
				SignResult signResult = (SignResult) msg.obj;
				if (signResult != null) {
					intent = new Intent(activity, SignResultActivity.class);
					intent.putExtra("isSignIn", false);
					intent.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
					if(!CommonUtils.isEmpty(signResult.signTime)){
						// 计划时间
						intent.putExtra("planTime", signResult.planTime);
						intent.putExtra("signTime", signResult.signTime.length()>=16?signResult.signTime.substring(11, 16):signResult.signTime);
					}
					
					// Even on a successful response, locationError "1" is shown as a location failure.
					if ("1".equals(signResult.locationError)) {
						intent.putExtra("isSuccess", false);
						intent.putExtra("failedReason",activity.getString(R.string.location_error) + activity.getString(R.string.signout) + "！");
					} else {
						intent.putExtra("isSuccess", true);
						intent.putExtra("signLoc", signResult.signLoc);
					}
					activity.startActivity(intent);
					activity.finish();
				}
				break;
			// The reason is picked in this order: locationError "1", then errorCode "1" with the
			// code appended after the error-code label, then a network-error text. A null result
			// falls through to the network-error text.
			case SIGNOUT_FAILED:
				activity.signOutView.setEnabled(true);
				Intent failedIntent;

				SignResult signRes = (SignResult) msg.obj;
				failedIntent = new Intent(activity, SignResultActivity.class);
				failedIntent.putExtra("isSignIn", false);
				failedIntent.putExtra("isSuccess", false);
				failedIntent.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
				if (signRes != null && "1".equals(signRes.locationError)) {
					failedIntent.putExtra("failedReason", activity.getString(R.string.location_error) + activity.getString(R.string.signout) + "！");
				} else if (signRes != null && ("1".equals(signRes.errorCode))) {
					String errorcode = "";
					if (msg.obj != null) {
						SignResult _signResult = (SignResult) msg.obj;
						if(!TextUtils.isEmpty(_signResult.errorCode))
							errorcode = StringBuildUtils.builderOf(StringBuildUtils.builderOfPair("", ",")
									.append(activity.getString(R.string.errorcode)).toString()).append(_signResult.errorCode).toString();
					}
					failedIntent.putExtra("failedReason", activity.getString(R.string.signout) + activity.getString(R.string.fail) + errorcode);
				} else {
					failedIntent.putExtra("failedReason", activity.getString(R.string.signout_network_error));
				}
				activity.startActivity(failedIntent);
				activity.finish();
				break;
			// Opens the failure screen with the location-error reason; msg.obj is not read here.
			case LOC_FAILED:
				activity.signOutView.setEnabled(true);
				Intent failedIntent2 = new Intent(activity, SignResultActivity.class);
				failedIntent2.putExtra("isSignIn", false);
				failedIntent2.putExtra("isSuccess", false);
				failedIntent2.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
				failedIntent2.putExtra("failedReason", activity.getString(R.string.signout_loc_error));
				activity.startActivity(failedIntent2);
				activity.finish();
				break;
			// Marks location as finished, which lets a waiting worker fall through to the
			// no-coordinates path.
			case LOC_FINISH:
				try {
					stopLocation(activity);
				} catch (Exception e) {
				}
				break;
			// Dismisses only when the dialog is showing, so repeated COMPLETE messages do nothing.
			case SIGNOUT_COMPLETE:
				try {
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	public static void stopLocation(SignOutActivity activity) {
		activity.stopLocationListener();
	}


	public class DialogCheckTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		public Boolean doInBackground(String... params) {
			try {
				if (!NetworkHelper.isWifiEnabled2()&& !alertDialog.isShowing()) {
					return true;
				}
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				try {
					alertDialog.show();
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * The argument order is swapped here: CryptoUtil.encrypt takes the data first and the key
	 * second.
	 */
	public final String encrypt(String key,String data) {
		return CryptoUtil.encrypt(data,key);
	}

	public String enterId;
	public String enterCode;
	public String userName;
	public String mobile;
	/**
	 * Written by the location callback and read by the worker thread; an empty value means there
	 * is no fix yet.
	 */
	public volatile String longitude;
	public volatile String latitude;
	public volatile String locStatus = "0";// 定位状态(0:定位未完成,1:定位已完成)
	public NetworkHelper locationHelper;
	public Thread locThread;
	public HeadRoundImageView headView;
	public TextView nameView;
	public TextView telView;
	public HasImageTextView dateView;
	public HasImageTextView timeView;
	public TextView locTitleView;
	public TextView locContentView;
	public TextView signOutView;
	public boolean locationListening = true;

	/**
	 * Created during field initialisation, so the handler is bound to the Looper of the thread
	 * that builds the activity.
	 */
	public ResultHandler handler = new ResultHandler(this);
	public AlertDialog alertDialog;
	public String tranKey;
	public String tranKeyAlt;
}
