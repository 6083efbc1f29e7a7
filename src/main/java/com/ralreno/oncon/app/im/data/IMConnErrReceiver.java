/*
 * Reacts to IM connection-error broadcasts by shutting down the IM session. It then asks the user,
 * on the screen that registered the receiver, to confirm before stored accounts are cleared.
 * onReceive accepts only broadcasts naming this app's package with a nonzero errCode, stops the IM
 * and contact-sync services, logs out, then shows a non-cancelable alert. Its confirm button posts
 * MESSAGE_CHANGE_ACCOUNT to UIHandler. UIHandler clears the accounts on a worker thread behind a
 * progress dialog, then starts the activity from AppHelper.newClassIntent.
 */
package com.ralreno.oncon.app.im.data;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.RegisterActivity1;
import com.ralreno.oncon.activity.RegisterActivity2;
import com.ralreno.oncon.activity.RegisterActivity3;
import com.ralreno.oncon.activity.RegisterActivity4;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.service.SyncPersonalContactService;
import com.ralreno.oncon.widget.InfoProgressDialog;

import unnamed.AppHelper;

public class IMConnErrReceiver extends BroadcastReceiver {
	/**
	 * Null for the no-argument constructor until the first onReceive fills it in.
	 */
	Context _context = null;
	Intent _intent = null;
	/**
	 * Static, so shared by every receiver instance: it is true only while an alert is on screen,
	 * and during that time nonzero-errCode broadcasts are ignored entirely, teardown included.
	 */
	private static boolean isShowing = false;
	AlertDialog dialog;
	private final int MESSAGE_CHANGE_ACCOUNT = 1;
	private UIHandler mHandler;

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so construct this on a thread
	 * that has one. Each screen (FragmentBaseActivity) registers its own on the main thread, with
	 * itself as the context: the one on top shows the alert.
	 */
	public IMConnErrReceiver() {
		this(null);
	}

	public IMConnErrReceiver(Context _context) {
		super();
		this._context = _context;
		mHandler = new UIHandler();
	}

	/**
	 * Registers a receiver of the screen, with the screen as its context (the app's screens do
	 * this when created, and unregister it when destroyed).
	 */
	public static IMConnErrReceiver register(Context screen) {
		IMConnErrReceiver receiver = new IMConnErrReceiver(screen);
		IntentFilter filter = new IntentFilter(ConnectionManager.ACTION_CONN_ERR);
		// On API 33+, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this
		// receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			screen.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			screen.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the screen that registered this receiver, else the context it receives with
		if (_context == null) {
			_context = context;
		}
		_intent = intent;
		String packagename = "";
		if (intent.hasExtra("packagename")) {
			// getStringExtra can return null if the key holds a non-string value; equals(null) is
			// then false and the broadcast is ignored.
			packagename = intent.getStringExtra("packagename");
		}

		// 自己应用才真处理
		if (context.getPackageName().equals(packagename)) {
			// Zero, which is also the default when the extra is absent, means no error; any other
			// value starts the teardown.
			int errCode = intent.getIntExtra("errCode", (0));
			if (errCode != 0&&!isShowing) {
				try {
					// 2、停止IMService
					AppUtil.stopRhtxService();

					// 3、停止上传通讯录服务
					MyApplication.getInstance().stopService(
							new Intent(MyApplication.getInstance(),
									SyncPersonalContactService.class));
					MyApplication.getInstance().mPreferencesMan
							.setPutPCLasttime("0");

					// Guarded so logout runs only on an ImCore instance that already exists.
					if(ImCore.isInstanciated()){
						// 4、logout
						ImCore.getInstance().logout();
					}

				} catch (Exception e) {
					// An exception skips the remaining teardown steps, but the alert below is
					// still attempted.
					Log.e("com.myyule.android", e.getMessage(), e);
				} 

				showMyAlerDialog();
			}
		}
	}

	private void showMyAlerDialog() {
		Context cc = MyApplication.getInstance().mActivityManager.getTop();
		// Only the receiver whose screen is on top shows the alert, and not on login or
		// registration screens. Otherwise isShowing stays false, so the next broadcast repeats the
		// whole teardown.
		if (cc != null && cc == _context
				&& !(cc instanceof LoginActivity)
				&& !(cc instanceof RegisterActivity1)
				&& !(cc instanceof RegisterActivity2)
				&& !(cc instanceof RegisterActivity3)
				&& !(cc instanceof RegisterActivity4)) {
			// Not cancelable, so the confirm button is the only way to dismiss it and reach the
			// account-clearing step.
			AlertDialog.Builder alert = new AlertDialog.Builder(cc)
					.setTitle(R.string.app_name)
					.setMessage(R.string.im_conn_stat_auth_fail_msg)
					.setCancelable(false)
					.setPositiveButton(_context.getString(R.string.confirm),
			                new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                    	dialog.dismiss();
									isShowing = false;
									// Handled on the Looper thread the receiver was constructed
									// on, normally the main thread.
									mHandler.sendEmptyMessage(MESSAGE_CHANGE_ACCOUNT);
			                    }
			                });
			// If show throws, the exception is dropped and isShowing stays false.
			try {
				alert.show();
				isShowing = true;
			} catch (Exception e) {

			}
		}
	}

	private class UIHandler extends Handler {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_CHANGE_ACCOUNT:{
				/**
				 * IM断线后，删除账号信息
				 */
				final Context cc = MyApplication.getInstance().mActivityManager.getTop();

				// Rechecked because the top screen may have changed between the tap and the
				// message being handled.
				if (cc != null && cc == _context) {
					final InfoProgressDialog dialog = new InfoProgressDialog(cc);
					dialog.setMessage(cc.getString(R.string.exiting));
					dialog.setCancelable(false);
					try {
						dialog.show();
						// Account clearing runs off the handler thread while the progress dialog
						// stays up.
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									AccountData.getInstance().clearCurrAcc(); 
									AccountData.getInstance().clearLastAcc();
									if (cc instanceof BaseActivity) {
										((BaseActivity) cc).removeWeiboAuthors();
									}

								} catch (Exception e) {
									Log.e("com.myyule.android", e.getMessage(), e);
								} finally {
									// Running in finally, the dialog is dismissed and the next
									// activity started even when clearing throws.
									if (dialog != null) {
										dialog.dismiss();
										Intent intent = AppHelper.newClassIntent(cc);
										cc.startActivity(intent);
									}
								}

							}
						}).start();
					} catch (Exception e) {
						Log.e("com.myyule.android", e.getMessage(), e);
					}
				}
				break;
			}

			default:
				break;
			}
		}
	}
}
