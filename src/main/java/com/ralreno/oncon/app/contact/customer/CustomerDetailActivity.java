/*
 * Shows one contact passed in as a serialized EmployeeInfo: name, avatar, a one-item mobile list,
 * and a button reading chat or invite depending on whether the number is registered with the IM
 * roster. UI updates from callbacks and async results go through ActivityHandler, which holds the
 * activity weakly and switches on message codes 0 to 5. Roster status comes either directly from
 * checkRegistered or later through onRegistrationResult. Both paths map "0" to chat and every
 * other value to invite. Editing opens CustomerEditActivity with request 100; a result code of 1
 * replaces employee, reruns setValues, and makes this screen return 1 when it closes.
 */
package com.ralreno.oncon.app.contact.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BlockChecker;
import unnamed.ChatCacheManager;
import unnamed.EmployeeController;
import unnamed.EmployeeInfo;
import unnamed.ImRosterRegistry;
import unnamed.MessageUtils;
import unnamed.MobileListAdapter;
import unnamed.NetworkHelper;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

public class CustomerDetailActivity extends BaseActivity implements
		HeadBitmapData.LoadHeadBitmapCallback, ImRosterRegistry.RegistrationListener {

	public EmployeeInfo employee;
	public com.ralreno.oncon.widget.HeadImageView headImageView;
	public TextView nameTextView;
	public TextView chatOrInviteButton;
	public MobileListAdapter friendAdapter;
	public ListView mobileListView;

	public String mobile;
	public String name;
	public AlertDialog.Builder dialogBuilder;
	public BlockChecker presenter;
	public ActivityHandler handler = new ActivityHandler(this);
	public String enterCode;
	public boolean employeeChanged = false;
	public String deptId, deptName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.app_contact_customer_detail);
		initController();
		initViews();
		setValues();
		setListeners();
	}

	/**
	 * 初始化
	 */
	public void initController() {
		presenter = new BlockChecker(this);
		new NetworkHelper(this);
		new EmployeeController(this);

		// employee, enterCode, deptId and deptName are set only when the Intent carries extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			employee = (EmployeeInfo) bundle.getSerializable("employee_key");
			enterCode = getIntent().hasExtra("enter_code") ? getIntent()
					.getStringExtra("enter_code") : MyApplication.instance.prefHelper.getEnterCode();
			// Without a dept_id extra, deptId takes the stored enter code; without dept_name,
			// deptName takes the stored enter name.
			deptId = getIntent().hasExtra("dept_id") ? getIntent()
					.getStringExtra("dept_id") : MyApplication.instance.prefHelper.getEnterCode();
			deptName = getIntent().hasExtra("dept_name") ? getIntent()
					.getStringExtra("dept_name") : MyApplication.instance.prefHelper.getEnterName();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		headImageView = (com.ralreno.oncon.widget.HeadImageView) findViewById(R.id.detail_headpic);
		nameTextView = ((TextView) findViewById(R.id.detail_name));
		TextView labelTV = (TextView) findViewById(R.id.labelDetail);
		chatOrInviteButton = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);
		LinearLayout labelLayout = (LinearLayout) findViewById(R.id.labelLayout);

		mobileListView = (ListView) findViewById(R.id.friend_detail_LV_mobile);
		// One builder is shared by every SIP menu shown from handler case 4, and each use replaces
		// its items.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.sip_status_invalid);
		dialogBuilder.setCancelable(true);
	}

	/**
	 * 设置资料
	 */
	public void setValues() {

		mobile = employee.mobile;
		// The stripped number is the one used for display, the avatar, chat, invite and the roster
		// check.
		mobile = MessageUtils.stripChinaCountryCode(mobile);

		name = employee.name;
		nameTextView.setText(name);

		// A contact whose type is "M" (any case) gets the group-chat icon on the title's right
		// side.
		if ("M".equalsIgnoreCase(employee.type)) {
			TitleView titleView = (TitleView) this.findViewById(R.id.title);
			titleView.setRightImg(R.drawable.groupchat);
		}

		// The avatar load and the mobile list happen only for a non-empty number, and the list
		// always holds exactly that one number.
		if (!BaseStringUtils.isEmpty(mobile)) {
			List<String> list = new ArrayList<String>();
			list.add(mobile);
			headImageView.setMobile(mobile);
			HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);
			friendAdapter = new MobileListAdapter(this, list, name);
			mobileListView.setAdapter(friendAdapter);
		}

		// Builds the number passed to checkRegistered. "+86" (3 chars) or "0086" (4 chars)
		// prefixes are cut off. If the user's own national number is "0086", the number is passed
		// as-is. Otherwise a number not starting with "00" gets the national number prefixed; for
		// example, national "0044" and mobile "7700900" give "00447700900".
		String rosterNumberStatus;

		ImRosterRegistry checker = new ImRosterRegistry(
				this, AccountData.getInstance().getUsername());
		checker.callback = this;

		if (mobile.startsWith("+86")) {
			rosterNumberStatus = checker.checkRegistered(mobile.substring(3,
					mobile.length()));
		} else if (mobile.startsWith("0086")) {
			rosterNumberStatus = checker.checkRegistered(mobile.substring(4,
					mobile.length()));
		} else if ("0086".equals(AccountData.getInstance()
				.getNationalNumber())) {
			rosterNumberStatus = checker.checkRegistered(mobile);
		} else {
			if (!mobile.startsWith("00")) {
				rosterNumberStatus = checker
						.checkRegistered(AccountData.getInstance()
								.getNationalNumber() + mobile);
			} else {
				rosterNumberStatus = checker
						.checkRegistered(mobile);
			}
		}

		// "0" sends code 1 (chat), "1" sends code 2, and anything else, null included, sends code
		// 3; codes 2 and 3 both show invite.
		if ("0".equals(rosterNumberStatus)) {
			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);
		} else if ("1".equals(rosterNumberStatus)) {
			Message m = new Message();
			m.what = 2;
			handler.sendMessage(m);
		} else {
			Message m = new Message();
			m.what = 3;
			handler.sendMessage(m);
		}
	}

	/**
	 * Static, holding only a WeakReference, so messages still queued do not keep a closed activity
	 * in memory. Messages arriving after the activity has been collected are dropped.
	 */
	public static class ActivityHandler extends Handler {

		public WeakReference<CustomerDetailActivity> activityRef;

		public ActivityHandler(CustomerDetailActivity activity) {
			super();
			this.activityRef = new WeakReference<CustomerDetailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CustomerDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 0 refreshes the avatar, 1 to 3 set the chat or invite button, 4 opens the SIP menu,
			// and 5 shows the invite outcome.
			switch (msg.what) {
				case 0:
					activity.headImageView.setMobile(activity.mobile);
					break;
				case 1:
					activity.chatOrInviteButton.setText(R.string.chat);
					activity.chatOrInviteButton
							.setBackgroundResource(R.drawable.btn_chat_or_invite);
					activity.chatOrInviteButton.setClickable(true);
					break;
				case 2:
					activity.chatOrInviteButton.setText(R.string.invite);
					activity.chatOrInviteButton
							.setBackgroundResource(R.drawable.btn_chat_or_invite);
					activity.chatOrInviteButton.setClickable(true);
					break;
				case 3:
					activity.chatOrInviteButton.setText(R.string.invite);
					activity.chatOrInviteButton
							.setBackgroundResource(R.drawable.btn_chat_or_invite);
					activity.chatOrInviteButton.setClickable(true);
					break;
				case 4:
					// msg.obj must be a string with at least two fields split by '|'. Index 1 is
					// the number used for the chat screen and the tel: call, and both indexes go
					// to callPstnNumber.
					String sipCallInfo = (String) msg.obj;
					final String[] sipCallInfos = sipCallInfo.split("\\|");
					activity.dialogBuilder.setItems(
							R.array.sip_not_online_menu,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Positions follow the items of R.array.sip_not_online_menu: 0
									// opens chat, 1 places the call through presenter, 2 dials
									// directly, 3 just closes the menu.
									switch (which) {
										case 0:
											dialog.dismiss();
											// 给消息界面发一条消息
											ChatCacheManager.getInstance()
													.messages.put(
															sipCallInfos[1],
															activity.getString(R.string.sip_status_invalid_msg));
											Intent intent = new Intent(
													activity,
													IMMessageListActivity.class);
											intent.putExtra(
													"data",
													sipCallInfos[1]);
											activity.startActivity(intent);
											break;
										case 1:
											dialog.dismiss();
											activity.presenter
													.callPstnNumber(
															sipCallInfos[0],
															sipCallInfos[1]);
											break;
										case 2:
											dialog.dismiss();
											try {
												String phoneCallUri = "tel:"
														+ sipCallInfos[1];
												Intent it = new Intent(
														"android.intent.action.CALL",
														Uri.parse(phoneCallUri));
												activity.startActivity(it);
											} catch (SecurityException e) {
												activity.toastToMessage(R.string.no_right_tel);
											} catch (Exception e) {
												Log.e(AppConstants.defaultError,
														e.getMessage(), e);
											}
											break;
										case 3:
											dialog.dismiss();
											break;
									}
								}
							});
					activity.dialogBuilder.show();
					break;
				case 5:
					activity.toastInviteResult((ApiResult) msg.obj);
					break;
			}
		}
	}

	/**
	 * 设置监听
	 */
	public void setListeners() {
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			// The title's back action and the hardware back key both return result code 1 only
			// after a successful edit.
			if (employeeChanged) {
				setResult(1);
			}
			finish();
		} else if (id == R.id.common_title_TV_right) {
			Intent employeeIntent = new Intent(CustomerDetailActivity.this,
					CustomerEditActivity.class);
			employeeIntent.putExtra("employee_key", employee);
			employeeIntent.putExtra("enter_code",
					enterCode);
			employeeIntent.putExtra("dept_id", deptId);
			employeeIntent.putExtra("dept_name", deptName);
			startActivityForResult(employeeIntent, 100);

		} else if (id == R.id.friend_detail_TV_ChatOrInvite) {
			TextView tvstatus = (TextView) v;
			// Chooses the action by comparing the button's current text with the chat and invite
			// strings, so the text set by the handler also decides what a tap does.
			if (tvstatus.getText().equals(getString(R.string.chat))) {
				Intent intent = new Intent(CustomerDetailActivity.this,
						IMMessageListActivity.class);
				String data = mobile;
				intent.putExtra("data", data);
				intent.putExtra("key_contactinfo_name", name);
				startActivity(intent);
			} else if (tvstatus.getText().equals(getString(R.string.invite))) {
				ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(
						this, new ThirdPartyLoadingTask.ResultCallback() {

							@Override
							public void finish(ApiResult apiResult) {
								// The result is handed to handler and shown by toastInviteResult
								// under code 5, not shown from inside the callback.
								Message msg = handler.obtainMessage(5, apiResult);
								msg.sendToTarget();
							}
						});
				// Arguments are the user's own bound phone number, the contact's number, and "1".
				loadingTask.loadFeeds(AccountData.getInstance()
						.getBindphonenumber(), mobile, "1");
			}
		} else if (id == R.id.detail_headpic) {
			Intent headBigIntent = new Intent(CustomerDetailActivity.this,
					HeadBigActivity.class);
			String data = mobile;
			headBigIntent.putExtra("data", data);
			startActivity(headBigIntent);
			overridePendingTransition(R.anim.slide_in_left_top,
					R.anim.slide_out_left);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on. If data or its extras are missing, the exception is
		// logged and setValues reruns with the previous employee.
		if (resultCode == 1) {
			employeeChanged = true;
			Bundle b;
			try {
				b = data.getExtras();
				employee = (EmployeeInfo) b.getSerializable("employee_key");
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}

			// setValues rebuilds everything: name, mobile list adapter, avatar load and a fresh
			// roster check.
			setValues();
		}
	}

	@Override
	public void headBitmapLoaded(String key, Bitmap bitmap) {
		Message m = new Message();
		m.what = 0;
		handler.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the result code is set before finishing; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (employeeChanged) {
				setResult(1);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRegistrationResult(String number,
			String rosterRegistrationResult) {
		if ("0".equals(rosterRegistrationResult)) {
			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);
		} else if ("1".equals(rosterRegistrationResult)) {
			Message m = new Message();
			m.what = 2;
			handler.sendMessage(m);
		} else {
			Message m = new Message();
			m.what = 3;
			handler.sendMessage(m);
		}
	}

	@Override
	public void onBatchResult(List<String[]> results) {

	}

}
