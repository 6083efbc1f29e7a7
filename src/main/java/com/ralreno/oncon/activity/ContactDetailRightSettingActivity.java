/*
 * Shows two switches for the contact whose number comes in the "mobile" extra: hiding the user's
 * circle and blacklisting the contact. setValues shows a progress dialog and, on one background
 * thread, asks first for the relation (message 3) and then for the blacklist state (message 1).
 * ContactDetailSettingHandler makes each switch visible on success and attaches its listener only
 * after setting the starting state, so loading fires no change. Failure messages detach the
 * listener, flip the switch back and reattach it.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

import java.lang.ref.WeakReference;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AttentionSwitchListener;
import unnamed.ContactListenerHost;
import unnamed.BlackUserSwitchListener;
import unnamed.FeedApi;

public class ContactDetailRightSettingActivity extends BaseActivity {

	// 设置可见性
	public ToggleButton hideUserCircleToggle;
	// 黑名单开关
	public ToggleButton blackUserToggle;

	public ContactDetailSettingHandler settingHandler = new ContactDetailSettingHandler(
			this);
	public FeedApi settingController;
	public String targetMobile;
	// 关注、取消关注的返回结果，黑名单开关的新状态（"1"/"0"）
	public String pendingRecord, pendingValue, pendingMobile;

	/**
	 * Holds the activity weakly so pending messages do not keep it alive; each case reads the
	 * activity from the reference.
	 */
	public static class ContactDetailSettingHandler extends Handler {
		public WeakReference<ContactDetailRightSettingActivity> activityRef;

		public ContactDetailSettingHandler(
				ContactDetailRightSettingActivity activity) {
			super();
			this.activityRef = new WeakReference<ContactDetailRightSettingActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactDetailRightSettingActivity activity = activityRef.get();
			switch (msg.what) {
			// The blacklist state, "1" meaning blocked; an exception while reading it, such as a
			// null result, is only logged and leaves the switch hidden.
			case 1:
				activity.hideProgressDialog();
				ApiResult result = (ApiResult) msg.obj;
				try {
					if ("0".equals(result.status)) {
						activity.blackUserToggle.setVisibility(View.VISIBLE);
						String status = (String) result.getData();
						if ("1".equals(status)) {
							activity.blackUserToggle.setChecked(true);
						} else {
							activity.blackUserToggle.setChecked(false);
						}
						activity.blackUserToggle
								.setOnCheckedChangeListener(new BlackUserSwitchListener(
										activity));
					}
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
				break;
			case 9:
			// Visibility change failed: the switch is flipped back with its listener removed so
			// the revert sends no new request; obj here is an error code string, toasted when not
			// empty.
			case 11: // 设置可见失败
				activity.hideUserCircleToggle.setOnCheckedChangeListener(null);
				activity.hideUserCircleToggle.setChecked(activity.hideUserCircleToggle
						.isChecked() ? false : true);
				activity.hideUserCircleToggle
						.setOnCheckedChangeListener(new AttentionSwitchListener(
								activity));
				activity.hideProgressDialog();
				String errorCode = (String) msg.obj;
				if (!TextUtils.isEmpty(errorCode)) {
					activity.toastToMessage("Error Code：" + errorCode);
				}
				break;
			// The relation arrives as the first element of an Object[]; "0" checks the switch and
			// any other value unchecks it.
			case 3: // 获取可见性成功
				activity.hideProgressDialog();
				ApiResult result2 = (ApiResult) msg.obj;
				try {
					if ("0".equals(result2.status)) {
						activity.hideUserCircleToggle.setVisibility(View.VISIBLE);
						// getRelation gives the relation as the one element of an Object[]
						String status = (String) ((Object[]) result2.getData())[0];
						if ("0".equals(status)) {
							activity.hideUserCircleToggle.setChecked(true);
						} else {
							activity.hideUserCircleToggle.setChecked(false);
						}
						activity.hideUserCircleToggle
								.setOnCheckedChangeListener(new AttentionSwitchListener(
										activity));
					}
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
				break;
			// A blacklist change whose status is not "0" is reverted the same way as a failed
			// visibility change, with the listener off.
			case 2:
				ApiResult result3 = (ApiResult) msg.obj;
				if (!"0".equals(result3.status)) {
					activity.blackUserToggle.setOnCheckedChangeListener(null);
					activity.blackUserToggle.setChecked(activity.blackUserToggle
							.isChecked() ? false : true);
					activity.blackUserToggle
							.setOnCheckedChangeListener(new BlackUserSwitchListener(
									activity));
				}
				activity.hideProgressDialog();
				break;
			case 8:
			case 10:
				activity.hideProgressDialog();
				break;
			default:
				break;
			}
		}

	}

	public void initViews() {
		hideUserCircleToggle = (ToggleButton) findViewById(R.id.togglebutton_hideusercircle);
		blackUserToggle = (ToggleButton) findViewById(R.id.togglebutton_addblackuser);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.common_title_TV_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller gets an empty callback; results are taken from its return values instead.
		settingController = new FeedApi(this, new ContactListenerHost.ApiCallback() {
		});
		initController();
		setContentView(R.layout.contact_detail_right_setting);
		initViews();
		setValues();
	}

	public void setValues() {
		targetMobile = getIntent().getStringExtra("mobile");
		showProgressDialog(R.string.query_setting, false);
		// Both queries run in order on one thread; messages 3 and 1 each hide the progress dialog.
		new Thread() {
			@Override
			public void run() {
				ApiResult result = settingController
						.getRelation(
								AccountData.getInstance()
										.getBindphonenumber(), targetMobile);
				settingHandler.obtainMessage(3,
						result).sendToTarget();
				// the block state (check_blacklist, "1" blocked) comes as what 1
				NetInterfaceStatusDataStruct black = new NetInterface(ContactDetailRightSettingActivity.this)
						.check_blacklist(targetMobile);
				// Wraps the NetInterface status and object into an ApiResult so message 1 reads it
				// like the other results.
				ApiResult blackResult = new ApiResult();
				blackResult.setCode(black.getStatus());
				blackResult.setData(black.getObj());
				settingHandler.obtainMessage(1, blackResult).sendToTarget();
			}
		}.start();
	}

	public void initController() {

	}

}
