/*
 * Loads the enterprises linked to the bound phone number on a worker thread and parses the JSON
 * reply into the enterprises list. It then posts result codes to uiHandler, which builds the list
 * adapter or shows a failure toast on the main thread. The title's right button starts a contact
 * sync through AppHelper, and SyncResultReceiver turns the resulting broadcast into uiHandler
 * message 4. onCreate may also run a busi-open query through ThirdPartyLoadingTask.
 * OpenBusinessHandler reads an ApiResult and either stores an open flag or launches
 * EnterpriseBusiOpenActivity. The receiver is registered in setListeners and unregistered in
 * onDestroy.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.data.db.RegEnterpriseHelper;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CompanyApi;
import unnamed.EnterpriseValidateAdapter;
import unnamed.AppHelper;
import unnamed.MessageUtils;
import unnamed.ApiResult;
import unnamed.LocalPrefs;
import unnamed.AppConstants;
import unnamed.ThirdPartyLoadingTask;
import unnamed.CommonUtils;
import unnamed.BusiOpenRequester;
import unnamed.ValidateListCallback;

/**
 * 展示绑定手机号所在的企业列表，并可同步企业通讯录
 */
public class EnterpriseValidateListActivity extends BaseActivity {

	public TitleView titleView;
	public ListView validateListView;
	public EnterpriseValidateAdapter adapter;
	public Button submitButton;

	public CompanyApi enterpriseApi;
	public String userCode;
	public ArrayList<Enterprise> enterprises = new ArrayList<Enterprise>();
	/**
	 * Stays null until setListeners runs; onDestroy hands it to unregisterReceiverSafely.
	 */
	public SyncResultReceiver syncReceiver;

	/**
	 * Inner class, so it can reach uiHandler and move the sync result onto the main thread.
	 */
	public class SyncResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// If the extra is absent this is null, and uiHandler case 4 then reports failure
			// because null matches neither "0" nor "-2".
			String syncResult = intent
					.getStringExtra("sync_result");
			// The filter built in setListeners holds only this action, so broadcasts delivered
			// through that registration pass this check.
			if (action
					.equals("com.ralreno.rhtx.synentercontact.refresh")) {
				Message message = new Message();
				message.what = 4;
				message.obj = syncResult;
				uiHandler.sendMessage(message);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before initViews calls findViewById, setValues
		// must fill userCode before the check below, and setListeners needs the titleView and
		// submitButton found in initViews.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
		// The busi-open query runs only when a stored enterprise code exists, is not "9999", and
		// the per-user, per-enterprise flag is still false (absent counts as false). The key has
		// the form bindPhoneKey + ":" + enterCode + ":isEnterOpen".
		if (!CommonUtils.isEmpty(userCode)
				&& !(userCode.equals("9999"))) {
			LocalPrefs prefHelper = MyApplication.instance.prefHelper;
			if (!prefHelper.prefs.getBoolean(LocalPrefs.getBindPhoneKey() + ":"
					+ prefHelper.getEnterCode() + ":isEnterOpen", false)) {
				ThirdPartyLoadingTask busiTask = new ThirdPartyLoadingTask(
						this, new ValidateListCallback(this));
				String busiloadText = getString(R.string.qry_busi_open);
				// The text is set and cancelling is disabled before execute, so the dialog cannot
				// be dismissed while the query runs.
				busiTask.loadingDialog.messageView.setText(busiloadText);
				busiTask.loadingDialog.setCancelable(false);
				String phone = AccountData.getInstance().getBindphonenumber();
				busiTask.execute(new BusiOpenRequester(busiTask, phone));
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppHelper.unregisterReceiverSafely(this, syncReceiver);
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.enter_validate_list);
	}

	@Override
	public void initViews() {

		validateListView = (ListView) findViewById(R.id.validate_listview);
		titleView = (TitleView) findViewById(R.id.validate_listtitle);
		submitButton = (Button) findViewById(R.id.submit);
		enterpriseApi = new CompanyApi(this);
		// The network call runs off the main thread. parseEnterprises runs on this worker thread
		// too and reports back only through uiHandler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject resultJson = enterpriseApi
						.listCompany(AccountData.getInstance()
								.getBindphonenumber());
				parseEnterprises(resultJson);
			}
		}).start();

	}

	/**
	 * Messages: 0 when the list is parsed, 1 when there is no response (null), 2 when status is
	 * anything but "0". A JSONException also sends 1, which hides the progress dialog and reports
	 * the failure.
	 */
	public void parseEnterprises(JSONObject enterpriseInfo) {
		Log.debug("devuser", "enterprise info:" + enterpriseInfo);
		if (enterpriseInfo != null) {
			try {
				// getString throws JSONException when "status" is missing, which ends in message
				// 1.
				String status = enterpriseInfo.getString("status");
				if ("0".equals(status)) {
					JSONArray jsonArray = enterpriseInfo.getJSONArray("data");
					// Every field is read with getString, so one missing key in any item throws,
					// ends the loop and sends message 1 instead of 0.
					for (int i = 0; i < jsonArray.length(); i++) {
						Enterprise enterprise = null;

						JSONObject enterobject = jsonArray.getJSONObject(i);
						String enterName = enterobject.getString("enter_name");
						String enterCode = enterobject.getString("enter_code");
						String reviewStatus = enterobject
								.getString("review_status");
						enterprise = new Enterprise(enterName, enterCode,
								reviewStatus);
						enterprise.contact_email = enterobject
								.getString("contact_email");
						enterprise.contact_fax = enterobject
								.getString("contact_fax");
						enterprise.contact_mobile = enterobject
								.getString("contact_mobile");
						enterprise.contact_name = enterobject
								.getString("contact_name");
						enterprise.create_time = enterobject
								.getString("create_time");
						enterprise.creator = enterobject.getString("creator");
						enterprise.enter_address = enterobject.getString("enter_address");
						// Only the string "1" marks the enterprise as primary; "0", or any other
						// value, gives false.
						enterprise.primary = "1".equals(enterobject.getString("is_primary"))?true:false;
						enterprise.remark = enterobject.getString("remark");
						enterprise.validateStatus = enterobject
								.getString("review_status");
						enterprise.authority = enterobject.getString("authority");
						// The response carries no picture or post code, so both are set to empty
						// strings.
						enterprise.pic = "";
						enterprise.postCode = "";
						enterprises.add(enterprise);
					}

					// Sent only after the loop, so the handler sees the complete list. An empty
					// "data" array still sends 0 and shows an empty list.
					uiHandler.sendEmptyMessage(0);

				} else {
					uiHandler.sendEmptyMessage(2);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				uiHandler.sendEmptyMessage(1);
			}
		} else {
			uiHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void setListeners() {
		syncReceiver = new SyncResultReceiver();
		IntentFilter syncFilter = new IntentFilter();
		syncFilter
				.addAction("com.ralreno.rhtx.synentercontact.refresh");
		AppHelper.registerReceiverSafely(this, syncReceiver, syncFilter);

		titleView.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no enterprises loaded, the tap does nothing.
				if (enterprises.size() > 0) {
					// Without Wi-Fi the user must confirm first. Confirm closes the dialog and
					// syncs; cancel only closes it.
					if (!MessageUtils.isWifiConnected(EnterpriseValidateListActivity.this)) {
						new AlertDialog.Builder(
								EnterpriseValidateListActivity.this)
								.setTitle(getString(R.string.memo))
								.setMessage(
										getString(R.string.enter_validate_synctip))
								.setPositiveButton(
										getString(R.string.confirm),
										new AlertDialog.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												startEnterpriseSync();
											}
										})
								.setNegativeButton(
										getString(R.string.cancel),
										new AlertDialog.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					} else {
						startEnterpriseSync();
					}
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The analytics event records username and bound phone before EnterpriseValidateActivity
				// opens.
				map.put("用户名", AccountData.getInstance()
						.getUsername());
				map.put("用户电话号码", AccountData
						.getInstance()
						.getBindphonenumber());
				MobclickAgent.onEvent(EnterpriseValidateListActivity.this,
						"enter_register_click", map);
				Intent intent = new Intent(EnterpriseValidateListActivity.this,
						EnterpriseValidateActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setValues() {
		String enterCode = MyApplication.instance.prefHelper
				.getEnterCode();
		// A null enterprise code becomes "", so the isEmpty check in onCreate skips the busi-open
		// query.
		userCode = enterCode == null ? "" : enterCode;
	}

	@Override
	public void initController() {
		new RegEnterpriseHelper(AccountData.getInstance().getUsername());
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread. Codes: 0
	 * list ready, 1 no response or parse error, 2 non-zero status, 3 sync started, 4 sync result.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				// A new adapter is built on each message 0 from the list the worker thread filled.
				adapter = new EnterpriseValidateAdapter(EnterpriseValidateListActivity.this,
						enterprises);
				validateListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				hideProgressDialog();
				toastToMessage(R.string.enter_getenter_fail);
				break;
			case 2:
				hideProgressDialog();
				toastToMessage(R.string.enter_getenter_null);
				break;
			case 3:
				// The progress dialog stays up until message 4 hides it when the sync broadcast
				// arrives.
				showProgressDialog(R.string.toast_enter_fresh_enter, true);
				break;
			case 4:
				hideProgressDialog();
				String syncResult = (String) msg.obj;
				// "0" toasts success. "-2" only hides the progress dialog. Any other value, null
				// included, toasts failure.
				if ("0".equals(syncResult)) {
					String resultInfo = String.format(
							getString(R.string.enterprise_sync_resulttip),
							getString(R.string.success));
					toastToMessage(resultInfo);
				} else if ("-2".equals(syncResult)) {

				} else {
					String resultInfo = String.format(
							getString(R.string.enterprise_sync_resulttip),
							getString(R.string.fail));
					toastToMessage(resultInfo);
				}
			default:
				break;
			}
		}

	};

	public void startEnterpriseSync() {
		// Without a bound phone number nothing happens: no progress dialog and no sync.
		if (!CommonUtils
				.isEmpty(AccountData.getInstance().getBindphonenumber())) {
			Message msg = new Message();
			msg.what = 3;
			uiHandler.sendMessage(msg);
			// The progress message is queued before the stored last time is reset and the sync is
			// started.
			AccountData.getInstance().setLasttime("0");
			AppHelper.setForceSync(false);
			AppHelper.syncContacts(false);
		}
	}

	public OpenBusinessHandler openHandler = new OpenBusinessHandler(this);

	/**
	 * Static, and it holds the activity only through a WeakReference, so pending messages do not
	 * keep the activity alive.
	 */
	public static class OpenBusinessHandler extends Handler {

		public WeakReference<EnterpriseValidateListActivity> activityRef;

		public OpenBusinessHandler(EnterpriseValidateListActivity activity) {
			activityRef = new WeakReference<EnterpriseValidateListActivity>(
					activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {

			EnterpriseValidateListActivity activity = activityRef.get();

			// Only what == 1 is handled. Example: status "0" with audit "2" and flag "1" stores
			// setEnterOpen(true). Flag "0" with isadmin "1" opens EnterpriseBusiOpenActivity. Any
			// other combination does nothing.
			if (msg.what == 1) {
				ApiResult apiResult = (ApiResult) msg.obj;
				try {
					if ("0".equals(apiResult.status)) {

						JSONObject json = (JSONObject) apiResult.getData();

						if (json != null && json.has("audit")
								&& "2".equals(json.getString("audit"))) {
							if (json.has("flag")) {
								if ("1".equals(json.getString("flag"))) {

									MyApplication.instance.prefHelper
											.setEnterOpen(true);
								} else if ("0".equals(json.getString("flag"))) {
									if (json.has("isadmin")
											&& "1".equals(json
													.getString("isadmin"))) {
										Intent intent = new Intent(activity,
												EnterpriseBusiOpenActivity.class);
										activity.startActivity(intent);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception, such as a JSONException or a failed cast of obj or getData,
					// is logged and not rethrown.
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
			}

		}
	};
}
