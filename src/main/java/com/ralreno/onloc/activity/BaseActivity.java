package com.ralreno.onloc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.BaseAbility;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.filehttp.Fastdfs;
import com.ralreno.onloc.net.http.NetInterface;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.NetworkHelper;

/**
 * 定位应用界面基类. onCreate builds a screen in this order: setKeyCodeBackAnim, initContentView,
 * initAbility, initViews, setValues, setListeners. Back (the key or the title's left button) leaves
 * with the keyCodeBack animations.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** Set when the screens are entered from another channel; null when opened in the app. */
	public static String fromChannel;

	public Context context;
	public NetInterface netInterface;
	public ProgressDialog dialog;
	public BaseAbility mAbility;
	public int keyCodeBackInAnim;
	public int keyCodeBackOutAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = this;
		}
		setKeyCodeBackAnim();
		initContentView();
		initAbility();
		initViews();
		setValues();
		setListeners();
	}

	public abstract void setKeyCodeBackAnim();

	public abstract void initContentView();

	public abstract void initViews();

	public abstract void initAbility();

	public abstract void setValues();

	public abstract void setListeners();

	/** Reloads the screen's data; screens with a refresh button override it. */
	public void onRefresh() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_TV_left) {
			onBackPressed();
			overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		hideProgressDialog();
		if (mAbility != null) {
			mAbility.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Asks the location server on a worker thread whether this phone has the location service
	 * (getMobileRegStatus for the bound number) and hands the answer to the listener there.
	 */
	public void w_getMobileState(final OngetMobileStatesListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!NetworkHelper.isNetworkConnected(BaseActivity.this)) {
					listener.onNoNet();
					return;
				}
				if (netInterface == null) {
					netInterface = new NetInterface(BaseActivity.this);
				}
				String phone = AccountData.getInstance().getBindphonenumber();
				listener.onGetMobileStates(netInterface.getMobileRegStatus(phone == null ? "" : phone));
			}
		}).start();
	}

	public void showNoNet(String message) {
		showFinishDialog(message);
	}

	public void showNoOpenAccount(String message) {
		showFinishDialog(StringUtil.isNull(message) ? getString(R.string.w_no_open_account) : message);
	}

	public void showNoMatchIMEI(String message) {
		showFinishDialog(StringUtil.isNull(message) ? getString(R.string.w_imei_not_match) : message);
	}

	/** The screen cannot work: tells why, and closes on confirm. Callable from any thread. */
	private void showFinishDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				new AlertDialog.Builder(BaseActivity.this).setCancelable(false)
						.setTitle(getString(R.string.tip_motion)).setMessage(message)
						.setPositiveButton(getString(R.string.w_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								finish();
							}
						}).create().show();
			}
		});
	}

	/** A request succeeded: the waiting dialog goes. */
	public void publicSuc() {
		hideProgressDialog();
	}

	/** Shows msg.obj (the server's text) in a dialog; a null text shows the network error. */
	public void publicDilog(Message msg) {
		hideProgressDialog();
		if (isFinishing()) {
			return;
		}
		String text = msg.obj instanceof String ? (String) msg.obj : null;
		new AlertDialog.Builder(this).setTitle(getString(R.string.tip_motion))
				.setMessage(StringUtil.isNull(text) ? getString(R.string.tip_network_error) : text)
				.setPositiveButton(getString(R.string.w_confirm), null).create().show();
	}

	public void toastToMessage(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(int resId, boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage(getString(resId));
		dialog.setCancelable(cancelable);
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}
	}

	public void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Ends the waiting state started for a request (the type is not told apart). */
	public void stopPro(int type) {
		hideProgressDialog();
	}

	/** The values of map (the photo paths of a form), as a list. */
	public ArrayList<String> arrayListFromHashmap(HashMap<String, String> map) {
		return new ArrayList<String>(map.values());
	}

	/**
	 * Uploads the photos on a worker thread while the waiting dialog shows, then hands the file ids
	 * to afterUpload there; the screen ends the waiting state (stopPro) when it has used them.
	 * layoutId is the screen's root layout; type is the upload's file type.
	 */
	public void createThreadForUploadImage(final AttendanceSignInNewActivity.AfterUploadImgInterface afterUpload,
			final ArrayList<String> localPaths, int layoutId, final String type) {
		showProgressDialog(R.string.w_tip_network_loading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> ids = new ArrayList<String>();
				Fastdfs fastdfs = new Fastdfs();
				if (localPaths != null) {
					for (String path : localPaths) {
						String id = fastdfs.uploadFile(path, type);
						if (id != null) {
							ids.add(id);
						}
					}
				}
				afterUpload.linkImgUrl(ids);
			}
		}).start();
	}
}
