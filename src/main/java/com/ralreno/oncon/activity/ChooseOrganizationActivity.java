/*
 * Lets the user choose their current organization from a company list that is cached locally
 * through CompanyListHelper. setValues reads that cache when its update time for the current enter
 * code is under 24 hours old. Otherwise fetchCompanies loads the list remotely and posts 1004,
 * which rewrites the cache and rebuilds the adapter. Tapping a row only moves selectedIndex; the
 * right title button submits that company through an OrganizationSetTask, and the 1003 reply
 * either finishes with RESULT_OK or shows an error. The registered notification receiver can lead
 * to 1002, which reruns setValues.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AppHelper;
import unnamed.ApiResult;
import unnamed.AppInstaller;
import unnamed.RequestCallbacks;
import unnamed.CompanyAdapter;
import unnamed.CompanyLoadTask;
import unnamed.OrganizationSetTask;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

public class ChooseOrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		OnNotiReceiver.NotiListener {
	public ListView orgListView;
	public LinearLayout regLayout;
	public ArrayList<CompanyData> companies;
	public CompanyAdapter adapter;
	/**
	 * Index of the highlighted company. Building the list sets it to the row that matches the
	 * stored enter code, and onItemClick sets it to the tapped row; it starts at 0.
	 */
	public int selectedIndex;
	public OnNotiReceiver notiReceiver;
	public CompanyListHelper companyHelper;

	public OrgHandler handler = new OrgHandler(this);

	public static class OrgHandler extends Handler {
		public WeakReference<ChooseOrganizationActivity> activityRef;

		public OrgHandler(ChooseOrganizationActivity activity) {
			activityRef = new WeakReference<ChooseOrganizationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChooseOrganizationActivity activity = activityRef.get();
			switch (msg.what) {
			// Sent from finishNoti to reload the list through setValues.
			case 1002:
                activity.setValues();
                break;
            case 1003:
                // Code "0" means the organization was switched: session data is cleared and the
                // activity finishes with RESULT_OK. Other codes show the server message, or a
                // generic failure text when the message is empty.
                ApiResult r = (ApiResult) msg.obj;
                if ("0".equals(r.code)) {
                    activity.toastToMessage(R.string.set_organization_success);
                    AppHelper.clearSessionData();

                    activity.setResult(RESULT_OK);
                    activity.finish();
                } else {
                    if (TextUtils.isEmpty(r.message)) {
                        activity.toastToMessage(R.string.set_organization_fail);
                    } else {
                        activity.toastToMessage(r.message);
                    }
                }
                break;
            case 1004:
                // Rebuilds the local cache from scratch by deleting all stored companies and
                // inserting each fetched one in list order. The register layout is shown when the
                // current company's role is "2".
                if (activity.companies != null) {
                    activity.companyHelper.delAll();
                    for (int i = 0; i < activity.companies.size(); i++) {
                        CompanyData data = activity.companies.get(i);
                        activity.companyHelper.insertCompany(data);
                        // If no company matches the stored enter code, selectedIndex keeps its
                        // previous value.
                        if (data.enterCode.equals(MyApplication.instance.prefHelper.getEnterCode())) {
                            activity.selectedIndex = i;
                            if ("2".equals(activity.companyHelper.findRole(data.enterCode))) {
                                activity.regLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (activity.adapter == null) {
                        activity.adapter = new CompanyAdapter(activity, activity.companies, activity.selectedIndex);
                        activity.orgListView.setAdapter(activity.adapter);
                    } else {
                        activity.adapter = new CompanyAdapter(activity, activity.companies, activity.selectedIndex);
                        activity.orgListView.setAdapter(activity.adapter);
                    }
                } else {
                    activity.toastToMessage(R.string.inexistent_company);
                }
                break;
            }
		}
	}
	
	@Override
	public void finishNoti(String notiType) {
	    super.finishNoti(notiType);
	    // Only these three notification types reload the list; any other type gets only the base
	    // handling.
	    if ("ONCON_NOTI_DIALOG".equals(notiType)
	            || "ONCON_FRIEND_CHANGED".equals(notiType)
	            || "ONCON_MYATTENTION_CHANGEED".equals(notiType)) {
	        handler.sendEmptyMessage(1002);
	    }
	}
	
    public void initViews() {
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setCacheColorHint(0);
        regLayout = (LinearLayout) findViewById(R.id.applyfor_reg_ll);
    }
    
    /**
     * Requests the company list for the bound phone number through a task that shows a loading
     * indicator. Results with any code other than "0" are dropped, so the displayed list stays as
     * it was.
     */
    public void fetchCompanies() {

        try {
            ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    String returnCode = result.code;
                    // companies is replaced only when the code is "0", which also posts 1004.
                    if ("0".equals(returnCode)) {
                        companies = (ArrayList<CompanyData>) result.getData();
                        Message msg = Message.obtain();
                        msg.what = 1004;
                        handler.sendMessage(msg);
                    }
                }
            });
            String bindphoneNumber = AccountData.getInstance().getBindphonenumber();
            task.showLoading = true;
            CompanyLoadTask loadTask = new CompanyLoadTask(task, bindphoneNumber);
            task.execute(loadTask);
            
        } catch (Exception e) {
            // Exceptions thrown while building or starting the task are caught here and not
            // reported.
            e.getStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_right:
			// Without a loaded list there is nothing to submit.
			if (companies == null) {
				toastToMessage(R.string.inexistent_company);
				return;
			}
			// Takes the row at selectedIndex. Choosing the company already stored as current,
			// compared ignoring case, gives a toast instead of a request.
			final String enterCode = companies.get(selectedIndex).enterCode;
			if (enterCode.equalsIgnoreCase(MyApplication.instance.prefHelper.getEnterCode())) {
				toastToMessage(R.string.organization_no_update);
				return;
			} else {
				// The installer's callback forwards the ApiResult to the handler as 1003, where
				// the outcome is shown.
				AppInstaller installer = new AppInstaller(this, new RequestCallbacks.Config() {
					@Override
					public void finish(ApiResult result) {
						handler.obtainMessage(1003, result).sendToTarget();
					}
				});
				OrganizationSetTask mOrganizationSetTask = new OrganizationSetTask(installer, enterCode);
				installer.execute(mOrganizationSetTask);
			}
			break;
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.applyfor_reg_btn:
			// Logs an analytics event carrying the username and bound phone number, then opens
			// enterprise validation.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("用户名", AccountData.getInstance().getUsername());
			params.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
			MobclickAgent.onEvent(this, "enter_register_now", params);

			Intent intent = new Intent(this, EnterpriseValidateActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_choose_orgnization);

		initViews();
		setListeners();
		setValues();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver set up in setListeners before the base teardown runs.
		AppHelper.unregisterReceiverSafely(this, notiReceiver);
		super.onDestroy();
	}

	/**
	 * Only moves the highlight; nothing is sent until the right title button is pressed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}

	public void setListeners() {
		orgListView.setOnItemClickListener(this);
		// add notification listener.
        IntentFilter filter = new IntentFilter();
        // The receiver is registered for the ONCON_NOTI_DIALOG action only, with this activity as
        // its listener for that type.
        filter.addAction("ONCON_NOTI_DIALOG");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.setListener("ONCON_NOTI_DIALOG", this);

        AppHelper.registerReceiverSafely(this, notiReceiver, filter);
	}

	public void setValues() {

		try {
			// Created on first use from the current username and then kept for later reloads.
			if (companyHelper == null) {
				companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
			}

			// The cache's update time for the current enter code decides freshness; an empty value
			// means there is no cache and forces a fetch.
			String updateTime = companyHelper.findUpdateTime(MyApplication.instance.prefHelper.getEnterCode());
			if (BaseStringUtils.isEmpty(updateTime)) {
				fetchCompanies();
			} else {
				// For example, a stored time 25 hours old gives a difference above 86,400,000 ms
				// and triggers a fetch, while one 23 hours old reads the cache. A parse failure
				// jumps to the catch, which only prints, so the list is left as it was.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date newUpdateTime = sdf.parse(updateTime);
				long time = System.currentTimeMillis() - newUpdateTime.getTime();
				if (time > (24 * 60 * 60 * 1000)) {
					fetchCompanies();
				} else {

					ArrayList<CompanyData> companies1 = companyHelper.findAll();

					// Reuses the existing list object, so an adapter built on it earlier sees the
					// new contents after notifyDataSetChanged.
					if (companies == null) {
						companies = new ArrayList<CompanyData>();
					} else {
						companies.clear();
					}

					// Copies the cached rows in order and marks the current company as in the 1004
					// path, including showing the register layout for role "2".
					for (int i = 0; i < companies1.size(); i++) {
						CompanyData data = companies1.get(i);
						if (data.enterCode.equals(MyApplication.instance.prefHelper.getEnterCode())) {
							selectedIndex = i;
							if ("2".equals(companyHelper.findRole(data.enterCode))) {
								regLayout.setVisibility(View.VISIBLE);
							}
						}
						companies.add(data);
					}

					if (adapter == null) {
						adapter = new CompanyAdapter(ChooseOrganizationActivity.this, companies, selectedIndex);
						orgListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
