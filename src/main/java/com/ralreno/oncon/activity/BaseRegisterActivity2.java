/*
 * Second registration step, where the user enters the verification code sent to their mobile
 * number. onCreate and setValues read the mode flags and the number from the intent, and build
 * normalizedCountryCode and fullMobile. The confirm click then starts one of four flows: change
 * mobile, recover password, bind a third-party account, or plain registration. Server replies and
 * login callbacks are posted as Messages to LoginHandler, which updates the UI. A successful
 * registration stores the returned password, and loginAfterRegister then logs in through
 * AccountLoginController. onLogined maps the login outcome to a code, and the handler either
 * enters the main screen or opens the third step.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.ApiRequestTask;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BaseManager;
import unnamed.BindPasswordCallback;
import unnamed.ConfirmDialog;
import unnamed.ErrorReporter;
import unnamed.FetchTask;
import unnamed.LoginThreadLauncher;
import unnamed.PasswordRequest;
import unnamed.RegisterResultListener;
import unnamed.RequestCallbacks;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.UpdateMobileTask;

/**
 * 注册的第二步，输入验证码
 */
public class BaseRegisterActivity2 extends BaseActivity implements AccountLoginController.LoginCallback {
	/**
	 * Read by the confirm branch; if it is empty, none of the four submit flows runs.
	 */
	public EditText checkCodeEdit;
	public TextView mobileText;
	public TextView safeMemo;
	public TextView resendText;
	public TextView resendMemo;

	public LinearLayout oneKeyRegisterLayout;
	
	public LinearLayout container;
	
	/**
	 * Filled from the "password" field of a register response with status "0" or "5", then copied
	 * into the account by loginAfterRegister.
	 */
	public String password; // 登录密码
	/**
	 * This class never assigns imPassword or sipPassword; loginAfterRegister copies both into the
	 * account as they are.
	 */
	public String imPassword;

	public String countryCode;
	public String mobile;
	
	/**
	 * Built in setValues by replacing "+" with "00", e.g. "+86" becomes "0086". Both fullMobile
	 * and the voice-code number are derived from it.
	 */
	public String normalizedCountryCode;

	public String sipPassword;

	/**
	 * Chooses where a successful login goes: true goes to the main screen, false opens the third
	 * register step. Both register success paths and one-key register set it to false first.
	 */
	public boolean exitAfterLogin = false;

	/**
	 * Set when the server accepts a registration; on login code 3 it marks the first-registration
	 * preference.
	 */
	public boolean registered = false;
	public BaseManager controller;
	public AlertDialog reloginDialog;
	
	/**
	 * isFind and thirdParty come from the "isfind" and "third_party" extras in onCreate;
	 * isChangeMobile comes from setValues. Confirm tests isChangeMobile first, then isFind, then
	 * thirdParty.
	 */
	public boolean isFind = false; //是否是忘记密码
	public boolean isChangeMobile = false; // 修改手机号
	public boolean thirdParty = false;
	/**
	 * Created while the activity is constructed, so messages are handled on that thread and can
	 * touch views.
	 */
	public LoginHandler handler = new LoginHandler(this);
	public static class LoginHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep a closed activity in memory.
		 */
		public WeakReference<BaseRegisterActivity2> activityRef;

		public LoginHandler(BaseRegisterActivity2 activity) {
			this.activityRef = new WeakReference<BaseRegisterActivity2>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any exception while handling a message, such as a JSONException from getString when
			// the "password" key is missing, is only logged.
			try {
				BaseRegisterActivity2 activity = activityRef.get();
				switch (msg.what) {
				// Sent by onLogined for result "-1"; it navigates like code 3 but does not set the
				// first-registration preference.
				case 5:
					if (activity.exitAfterLogin) {
						activity.enterMain();
					} else {
						activity.startNextActivity();
					}
					break;

				// Login failure; when the server message is empty, the toast is built from the
				// "login" and "fail" strings joined by a space.
				case 1:
					String errorMsg = (String) msg.obj;
					if (BaseStringUtils.isEmpty(errorMsg)) {
						errorMsg = activity.getString(R.string.login) + " " + activity.getString(R.string.fail);
					}
					activity.toastToMessage(errorMsg);
					break;
				case 3:
					if (activity.registered) {
						MyApplication.instance.prefHelper.setFirstReg(true);
					}
					// 登录成功后根据标记进入主界面或注册第三步
					if (activity.exitAfterLogin) {
						activity.enterMain();
					} else {
						activity.startNextActivity();
					}
					break;
				case 6:
					activity.toastToMessage(activity.getString(R.string.one_login_socket_exception));
					break;
				case 7:
					activity.toastToMessage(activity.getString(R.string.onekey_register_fail));
					break;
				// Register response: statuses "0" and "5" both take the returned password and log
				// in, and only "0" records event 10037. Any other status toasts the server
				// message, or a generic failure if it is empty.
				case 9:
					ApiResult result = (ApiResult) msg.obj;
					if ("0".equals(result.status)) {
						ErrorReporter.trackSimpleEvent(activity, 10037, null);
						activity.password = ((JSONObject) result.getData()).getString("password");
						MobclickAgent.onEvent(activity, "oncon_register_regist");
						activity.exitAfterLogin = false;
						activity.registered = true;
						activity.loginAfterRegister();
					} else if ("5".equals(result.status)) {
						activity.password = ((JSONObject) result.getData()).getString("password");
						MobclickAgent.onEvent(activity, "oncon_register_regist");
						activity.exitAfterLogin = false;
						activity.registered = true;
						activity.loginAfterRegister();
					} else {
						if (TextUtils.isEmpty(result.message)) {
							activity.toastToMessage(R.string.fail);
						} else {
							activity.toastToMessage(result.message);
						}
					}
					break;
				// Shows reloginDialog, which initViews creates, so initViews must have run before
				// this code arrives.
				case 11:
					activity.hideProgressDialog();
					ApiResult resultPassword2 = (ApiResult) msg.obj;
					activity.toastToMessage(resultPassword2.message);
					// 提示重新登录
					activity.reloginDialog.show();
					break;
				case 12:
					activity.hideProgressDialog();
					ApiResult resultPassword3 = (ApiResult) msg.obj;
					activity.toastToMessage(R.string.fail);
					break;
				// These codes are handled the same way: hide progress, show the server
				// message.
				case 10:
				case 13:
				case 14:
				case 15:
				case 16:
					activity.hideProgressDialog();
					ApiResult result2 = (ApiResult) msg.obj;
					activity.toastToMessage(result2.message);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.exception(e);
			}
		}
	};
	public AccountData account;
	public ConfirmDialog voiceCodeDialog;
	public View contentView;

	public EditText inputEdit;

	/**
	 * The back title button finishes the step, confirm submits the code, and one-key register goes
	 * through the controller.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			ErrorReporter.trackEvent(getApplicationContext(), 10026, null, null);
			finish();
		}
		// 确定
		else if (id == R.id.confirm) {
			ErrorReporter.trackEvent(getApplicationContext(), 10027, null, null);
			// An empty code stops here with a toast, before any mode is checked.
			String verifyCode = StringBuildUtils.getText(this.checkCodeEdit);
			if (BaseStringUtils.isEmpty(verifyCode)) {
				toastToMessage(R.string.please_enter_verifycode);
			} else {
				// 修改手机号
				if (isChangeMobile) {
					String newMobile = inputEdit.getText().toString();
					showProgressDialog(R.string.wait, false);
					new Thread(new UpdateMobileTask(BaseRegisterActivity2.this, verifyCode, newMobile)).start();
				}
				// 找回密码
				else if (isFind) {
					((AccountLoginController) controller).checkVerifyCode(normalizedCountryCode + mobile, verifyCode, isFind);
				} else if (thirdParty){
					// The bind task runs an ApiRequestTask that wraps the task itself with
					// fullMobile and the code; the result goes to BindPasswordCallback.
					ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this, new BindPasswordCallback(this));
					ApiRequestTask task1 = new ApiRequestTask(task, fullMobile, verifyCode);
					task.execute(task1);
				}else {
					// 注册使用
					new PasswordRequest(this, new RegisterResultListener(this)).register(fullMobile, verifyCode);
				}
			}
		}
		// 一键注册
		else if (id == R.id.onekey_register) {
			// The callback maps result "1" to code 7 and "-2" to code 6. Code 6 shows a fixed
			// string and does not use the message. Any other result sends a message with what 0,
			// which the handler ignores.
			exitAfterLogin = false;
			((AccountLoginController) controller).oneKeyRegister(AccountData.getInstance(), true, thirdParty, new BaseRegisterActivity2.OneKeyRegisterCallback() {
				@Override
				public void onResult(String result, String message, AccountData account) {
					Message msg = Message.obtain();
					if ("1".equals(result)) {
						msg.what = 7;
					} else if ("-2".equals(result)) {
						msg.what = 6;
						msg.obj = message;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware back key, so only the title's left button leaves this step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// do nothing
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restarts the IM connection, the background thread and the login thread before opening the
	 * main screen, then closes this step.
	 */
	public final void enterMain() {
		AppHelper.reconnectIm();
		AppHelper.startBackgroundThread();
		LoginThreadLauncher.startLoginThread();

		Intent intent = AppHelper.getMainActivityIntent(this);
		startActivity(intent);
		finish();
	}

	public void initController() {
		controller = new AccountLoginController(this);
	}

	public void initViews() {
		mobileText = (TextView) findViewById(R.id.mobile_TV);

		checkCodeEdit = (EditText) findViewById(R.id.check_code_ET);

		resendText = (TextView) findViewById(R.id.resendTV);

		resendMemo = (TextView) findViewById(R.id.resend_memo);
		
		oneKeyRegisterLayout = (LinearLayout) findViewById(R.id.onekey_register_ll);
		safeMemo = (TextView) findViewById(R.id.safe_memo);
		safeMemo.setText(getString(R.string.comfirm_user_id, getString(R.string.app_name)));
		// On confirm, logout runs on a worker thread: services stop, the stored contact sync time
		// is set to "0", and the current and last accounts are cleared. The finally block always
		// hides progress and starts the next screen, even if a step threw.
		reloginDialog = new AlertDialog.Builder(this).setMessage(R.string.relogin_yx).setNegativeButton(R.string.confirm, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int i) {
				try {
					showProgressDialog(R.string.exiting, false);
					new Thread(new Runnable() {
						public void run() {
							try {
								// 停止服务
								AppHelper.stopAllServices();
								// 重置通讯录的同步时间
								SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
								editor.putString("sync_personalcontact_lasttime", "0");
								editor.commit();
								AppHelper.updateImPresence(true);
								AppHelper.cancelNotifications();
								AppHelper.stopBackgroundThread();
								
								AccountData.getInstance().clearCurrAcc();
								AccountData.getInstance().clearLastAcc();
								ServiceManager.clear();
								removeWeiboAuthors();
							} catch (Exception e) {
								Log.error(AppConstants.defaultError, e.getMessage(), e);
							} finally {
								hideProgressDialog();
								Intent intent = AppHelper.newClassIntent(BaseRegisterActivity2.this);
								startActivity(intent);
							}
						}
					}).start();
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
			}
		}).create();
		// The voice-code dialog's confirm button requests a code. The result is posted as code 10,
		// which hides progress and toasts the server message.
		voiceCodeDialog = new ConfirmDialog(this);
		voiceCodeDialog.setTitle(R.string.voice_code_dialog_title);
		voiceCodeDialog.messageView.setText(R.string.voice_code_dialog_message);
		voiceCodeDialog.checkBox.setVisibility(View.GONE);
		voiceCodeDialog.setConfirmButton(R.string.good, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				ErrorReporter.trackEvent(getApplicationContext(), 10020, null, null);
				MobclickAgent.onEvent(BaseRegisterActivity2.this, "oncon_register_sendvalcode");
				PasswordRequest request = new PasswordRequest(BaseRegisterActivity2.this, new RequestCallbacks.Config() {
					@Override
					public void finish(ApiResult ac) {
						handler.obtainMessage(10, ac).sendToTarget();
					}
				});
				// Same rule as fullMobile: "0086" sends the bare number, and any other code is
				// prefixed, e.g. "001" plus the number.
				String mobileStr=normalizedCountryCode.equals("0086")?mobile:normalizedCountryCode+mobile;
				request.execute(new FetchTask(request, mobileStr));
			}
		});
		voiceCodeDialog.setCancelButton(R.string.voice_code_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				ErrorReporter.trackEvent(getApplicationContext(), 10021, null, null);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Loads the class named by MyApplication.register3ClassName by reflection and passes
	 * fullMobile under "needChangemobile", which the third step reads as its mobile. This step is
	 * not finished, and if the class is missing it only prints the stack trace.
	 */
	public final void startNextActivity() {
		try {
			Class<?> register = Class.forName(MyApplication.register3ClassName);

			Intent intent = new Intent(this, register);
			intent.putExtra("needChangemobile", fullMobile);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			isFind = getIntent().getBooleanExtra("isfind", false);
			thirdParty = getIntent().getBooleanExtra("third_party", false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ErrorReporter.trackEvent(getApplicationContext(), 10025, null, null);

	}

	@Override
	public void onResume() {
		super.onResume();
		ErrorReporter.trackPage("/login/mobile/vercode");
		ErrorReporter.trackEvent(getApplicationContext(), 10024, null, null);
	}

	public void setListeners() {
		// 登录回调监听
		((AccountLoginController) controller).loginCallback = this;
	}

	public String fullMobile;

	public void setValues() {
		// The extra key is spelled "coutryCode". countryCode must not be null, or the replace
		// below throws.
		countryCode = getIntent().getStringExtra("coutryCode");
		mobile = getIntent().getStringExtra("mobile");
		isChangeMobile = getIntent().getBooleanExtra("isChangeMobile", false);

		mobileText.setText(countryCode + " " + mobile);
		normalizedCountryCode=countryCode.replace("+", "00");
		// Example: "+86" gives "0086", so fullMobile is just the mobile number; "+44" gives
		// "0044", so fullMobile is "0044" followed by the number.
		fullMobile="0086".equals(normalizedCountryCode)?mobile:(normalizedCountryCode+mobile);
		
	}

	@Override
	public void onLogined(String result, String message, AccountData account) {
		// Maps the result "0" to 3 and "-1" to 5; anything else becomes 1, carrying the message.
		// Routing through handler keeps the UI work on the handler's thread.
		Message msg = Message.obtain();
		if ("0".equals(result)) {
			msg.what = 3;
		} else if ("-1".equals(result)) {
			msg.what = 5;
		} else {
			msg.what = 1;
			msg.obj = message;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onCheckContactsed(String type, String count, String cuString, String reportTime) {

	}

	/**
	 * Clears the current account, then fills in login type "0", username fullMobile and the
	 * password from the register response before starting the login.
	 */
	public final void loginAfterRegister() {
		account = AccountData.getInstance();
		account.clearCurrAcc();
		account.setLoginType("0");
		account.setUsername(fullMobile);
		account.setPassword(password);
		account.setIMPassword(imPassword);
		account.setSIPPassword(sipPassword);
		((AccountLoginController) controller).login(account, exitAfterLogin, 30000, "", true);
	}

	public interface OneKeyRegisterCallback {
		void onResult(String result, String message, AccountData account);
	}
}
