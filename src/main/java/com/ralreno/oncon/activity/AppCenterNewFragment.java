/*
 * Shows the signed-in user's apps as a grid with category headers, inside a pull-to-refresh scroll
 * view with an organisation bar and a title bar. refreshAll reads the enterprise code and name
 * from preferences. It uses a stored refresh time to choose between a server reload and a
 * local-database reload, then starts the app-class load and the sync. Worker threads (the
 * installed-package scan, the permission request and the class-list fetch) report back through two
 * handlers: uiHandler does the view work, and actionHandler reacts to package installs and
 * removals. The collections handed to the adapter are cleared and refilled in place, never
 * replaced. Receivers and application listeners are registered once in onCreateView and removed in
 * onDestroy.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshScrollView;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.MyAppSticklyGridHeadersView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ApiClient5;
import unnamed.ApiResult;
import unnamed.Analytics;
import unnamed.ApiCallback;
import unnamed.AppConstants;
import unnamed.AppListSyncer;
import unnamed.AppUtils;
import unnamed.CompanySync;
import unnamed.LocalPrefs;
import unnamed.MoreAppManager;
import unnamed.MyAppAdapter;
import unnamed.OnconApiClient;
import unnamed.ProgressDialogUtil;
import unnamed.ResourceLookup;
import unnamed.SignedApiClient;
import unnamed.StatusCallback;
import unnamed.BaseStringUtils;

/**
 * Acts as StatusCallback (show2, clear, showError), as ApiCallback (onApiResult) and as the click
 * listener for the title and bar views. Grid taps go to the adapter's own listeners, set in
 * updateAdapter.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "InflateParams" })
public class AppCenterNewFragment extends BaseFragment implements StatusCallback, AdapterView.OnItemClickListener, ApiCallback {

	// Codes read by uiHandler; code 8, which runs refreshAll(true), is sent as a bare literal.
	private static final int MSG_LOAD_APP_CLASSES = 1;
	private static final int MSG_SHOW_ORG_UNAVAILABLE = 3;
	private static final int MSG_REFRESH_APP_LIST = 4;
	private static final int MSG_PULL_REFRESH_COMPLETE = 7;
	private static final int MSG_REFRESH_APP_GRID = 9;

	public FragmentBaseActivity activity;
	public PullToRefreshScrollView refreshScrollView;
	public TextView orgNameView;
	public MyAppAdapter adapter;
	public AllAppHelper allAppHelper;
	public CompanyListHelper companyListHelper;
	// Handed to the MyAppAdapter constructor once in updateAdapter; reloadAllData clears and
	// refills these same instances instead of assigning new ones.
	public ArrayList<PersonAppCategoryData> categories = new ArrayList<PersonAppCategoryData>();
	public List<Object> adapterItems = new ArrayList<Object>();
	// Notification counts keyed by notification key; show2 compares the num field to skip updates
	// that change nothing.
	public HashMap<String, PersonAppNotiData> notiMap = new HashMap<String, PersonAppNotiData>();
	public ArrayList<AppClassData> appClasses = new ArrayList<AppClassData>();
	public OnNotiReceiver myAppReceiver;
	public OnNotiReceiver enterReceiver;
	public OnNotiReceiver companyReceiver;
	public OnNotiReceiver notiDialogReceiver;
	public String enterCode;
	public String companyName;
	public MyAppSticklyGridHeadersView appGridView;
	public LinearLayout topLayout;
	// Holds the running package scan; loadInstalledPackagesAsync starts a new one only when this
	// is null or TERMINATED.
	public Thread loadThread;
	public List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
	public MoreAppManager appManager;
	public BroadcastReceiver packageReceiver;
	// Set by pull-to-refresh and read and cleared in onApiResult, so only a refresh the user
	// started escalates to refreshAll(true).
	public boolean pendingRefresh = false;
    // Created in a field initializer, so this handler and actionHandler bind to the Looper of the
    // thread that constructs the fragment; worker threads hand UI work to it.
    public UiHandler uiHandler = new UiHandler(AppCenterNewFragment.this);
    public ActionHandler actionHandler = new ActionHandler();
    // Guarded by the fragment's own monitor, the same lock the synchronized methods use; it keeps
    // at most one fetchAppClasses request running.
    public boolean syncing = false;

	public View rootView = null;

	@Override
	public void onApiResult(ApiResult result) {
		if (result != null && "0".equals(result.status)) {
			ArrayList list = (ArrayList) result.getData();
			if (list != null && list.size() > 0) {
				if (pendingRefresh) {
					uiHandler.sendEmptyMessage(8);
					pendingRefresh = false;
				}
			} else {
				uiHandler.sendEmptyMessage(MSG_SHOW_ORG_UNAVAILABLE);
			}
		}
		uiHandler.sendEmptyMessage(MSG_PULL_REFRESH_COMPLETE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment keeps its view across onCreateView calls. A later call detaches the cached
		// view from its old parent so it can be attached again, and skips setup so receivers are
		// never registered twice.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.activity_new_app_centre,
					container, false);
			activity = (FragmentBaseActivity) getActivity();
			appManager = new MoreAppManager(activity);
			allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
			companyListHelper = new CompanyListHelper(AccountData.getInstance()
					.getUsername());
			initViews(rootView);
			// the receivers first: the first load's sync may broadcast ONCON_MYAPP_CHANGEED at once
			registerReceivers();
			refreshAll(false);
			updateTitle();
		}
		// Checked on each call, so the back icon follows the current activity intent.
		if (activity.getIntent() != null
				&& activity.getIntent().getBooleanExtra("needBack", false)) {
			mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Any Throwable from teardown is caught and dropped, so onDestroy never throws. Each
		// receiver is unregistered only if registerReceivers created it.
		try {
			super.onDestroy();
			if (myAppReceiver != null) {
				AppUtils.unregisterReceiver(activity, myAppReceiver);
			}
			if (enterReceiver != null) {
				AppUtils.unregisterReceiver(activity, enterReceiver);
			}
			if (companyReceiver != null) {
				AppUtils.unregisterReceiver(activity, companyReceiver);
			}
			if (notiDialogReceiver != null) {
				AppUtils.unregisterReceiver(activity, notiDialogReceiver);
			}
			// Pairs with the two addListener calls at the end of registerReceivers.
			MyApplication.instance.removeListener("LISTENER_APP_NOTI", this);
			MyApplication.instance.removeListener("LISTENER_SYNC_COMPANYLIST",this);
			if (packageReceiver != null) {
				activity.unregisterReceiver(packageReceiver);
			}
			topLayout.removeAllViews();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and event tracking run on every resume, not only the first.
		Analytics.trackPage("/AppCenter");
		Analytics.trackEvent(MyApplication.instance, 250012, null,
                null);
	}

	public void initViews(View rootView) {
		mTitleView = (CustomWebTitleView) rootView
				.findViewById(R.id.title);
		topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
		refreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		orgNameView = (TextView) rootView.findViewById(R.id.appcentre_org_name);
		LinearLayout linear_app_class = (LinearLayout) rootView
				.findViewById(R.id.app_class_layout);
		// Pull-to-refresh marks the refresh as user-started, then starts a forced company sync;
		// the spinner stops when onApiResult posts MSG_PULL_REFRESH_COMPLETE.
		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pendingRefresh = true;
						CompanySync.startSyncThread(true);
					}
				});
		appGridView = (MyAppSticklyGridHeadersView) rootView
				.findViewById(R.id.myapp);
		mTitleView
				.setRightViewOfRightLLVisible(true);
		mTitleView
				.setRightViewOfRightLL(R.drawable.ic_app_center);
		setTitleSkinEnable();
		applySkin();
	}

	@Override
	public void show2(String key, String value) {
		PersonAppNotiData data = PersonAppNotiData.parse(key, value);
		if (notiMap.containsKey(key)) {
			final PersonAppNotiData notiData = notiMap.get(key);
			if (notiData.num == data.num) {
				return;
			}
		}
		notiMap.put(key, data);
		uiHandler.sendEmptyMessage(MSG_REFRESH_APP_LIST);
	}

	@Override
	public void clear() {
		uiHandler.sendEmptyMessage(MSG_REFRESH_APP_LIST);
	}

	@Override
	public void showError(String key) {
		if (notiMap.containsKey(key)) {
			notiMap.remove(key);
			uiHandler.sendEmptyMessage(MSG_REFRESH_APP_LIST);
		}
	}

	// Preference values choose both the org bar state and the reload path. Trace with enterCode
	// "9999" and no stored refresh time: the bar shows company_null and neither load branch runs,
	// leaving only loadAppClasses and the sync. With any other code and no stored time, a network
	// reload with a dialog starts. loadAppClasses and the forced sync run on every path.
	public void refreshAll(boolean needProgressDialog) {
		String tmpEnterCode = MyApplication.instance.prefHelper
				.getEnterCode();
		// A null enter code or name becomes "". This keeps the preference key and the equals
		// checks below working, giving a key such as bindPhoneKey + "_" + "" + ":freshAppTime".
		enterCode = tmpEnterCode == null ? "" : tmpEnterCode;
		String tmpEmpId = MyApplication.instance.prefHelper.getEmpId();
		String tmpEnterName = MyApplication.instance.prefHelper
				.getEnterName();
		companyName = tmpEnterName == null ? "" : tmpEnterName;
		// An empty name or the code "9999" shows the bar with a placeholder. Otherwise exactly one
		// stored company hides the bar and any other count shows the name. A null list leaves the
		// bar as it was.
		if (BaseStringUtils.isNull(companyName)
				|| "9999".equals(enterCode)) {
			rootView.findViewById(
					R.id.appcentre_org_name_layout).setVisibility(
					View.VISIBLE);
			orgNameView
					.setText(getResources().getString(R.string.company_null));
		} else {
			ArrayList<CompanyData> companys = companyListHelper.findAll();
			if (companys != null) {
				if (companys.size() == 1) {
					rootView.findViewById(
							R.id.appcentre_org_name_layout)
							.setVisibility(View.GONE);
				} else {
					rootView.findViewById(
							R.id.appcentre_org_name_layout)
							.setVisibility(View.VISIBLE);
					orgNameView.setText(companyName);
				}
			}
		}
		if (needProgressDialog) {
			// 隐藏所有分类
			refreshWithProgress(true);
		} else {
			LocalPrefs prefs = MyApplication.instance.prefHelper;
			// The key is per bound phone and per enterprise, so each organisation keeps its own
			// refresh time.
			String freshAppTime = prefs.preferences.getString(
					LocalPrefs.getBindPhoneKey() + "_" + enterCode + ":freshAppTime", "");
			if (BaseStringUtils.isNull(freshAppTime) && !"9999"
					.equals(enterCode)) {
				refreshWithProgress(true);
			} else if (!BaseStringUtils.isNull(freshAppTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = format.parse(freshAppTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// reload from the server once the last refresh is older than a day
				long lastTime=System.currentTimeMillis()-date.getTime();
				// The int product is 86,400,000 ms, well inside int range. Example: a time stored
				// 30 hours ago gives 108,000,000 ms, so the older branch runs.
				if (lastTime>24*60*60*1000) {
					// MSG_REFRESH_APP_LIST reloads from the local database on the UI thread.
					uiHandler.sendEmptyMessage(MSG_REFRESH_APP_LIST);
					// Both branches show local data and rescan packages. The older branch goes
					// through refreshWithProgress(false), which also calls
					// ProgressDialogUtil.refresh but shows no dialog.
					loadInstalledPackagesAsync();
					refreshWithProgress(false);
				} else {
					loadAppClassVisibility();
					uiHandler.sendEmptyMessage(MSG_REFRESH_APP_LIST);
					loadInstalledPackagesAsync();
				}
			}
		}
		loadAppClasses(needProgressDialog);
		AppListSyncer.syncCurrentUserWithForce(needProgressDialog);
	}

	// Synchronized on the fragment, the same monitor as reloadAllData, updateAdapter and the
	// syncing flag. The wait dialog appears only for a network load while the fragment is visible
	// to the user; the permission check starts either way.
	public final synchronized void refreshWithProgress(boolean loadFromNetwork) {
		if (loadFromNetwork && getUserVisibleHint()) {
			showProgressDialog(R.string.wait, true);
		}
		ProgressDialogUtil.refresh();
		loadAppClassVisibility();
	}

	// Runs the database queries on the calling thread; uiHandler calls it on its Looper thread.
	// categories and notiMap are refilled before adapterItems, so updateAdapter sees all three in
	// step. Unlike refreshAll, this passes the raw preference values, null included.
	public final synchronized void reloadAllData() {
		String tmpEnterName = MyApplication.instance.prefHelper
				.getEnterName();
		companyName = tmpEnterName == null ? "" : tmpEnterName;
		categories.clear();
		categories.addAll(appManager.getMyAppHelper().findAllviewListCategory());
		notiMap.clear();
		notiMap.putAll(appManager.getMyAppHelper().getAppNoti());
		adapterItems.clear();
		String entercode = MyApplication.instance.prefHelper
				.getEnterCode();
		String empId = MyApplication.instance.prefHelper.getEmpId();
		adapterItems.addAll(appManager.listAppsGrouped(
				entercode, empId, null));
		updateAdapter();
	}

	// The first call builds the adapter over the shared collections and wires the delete and click
	// listeners; later calls only refresh it and notify the grid.
	public final synchronized void updateAdapter() {
		if (adapter == null) {
			adapter = new MyAppAdapter(
					activity, adapterItems, categories,
					notiMap, installedPackages);
			adapter.deleteListener = new MyAppAdapter.OnDeleteListener() {
				@Override
				public void onDeleted(boolean success) {
					// A successful delete reruns refreshAll(false) to reload the list before the
					// toast.
					if (success) {
						refreshAll(false);
						toastToMessage(R.string.delete_app_seccess);
					} else {
						toastToMessage(R.string.delete_app_fail);
					}
				}
			};
			adapter.refreshData();
			appGridView.setAdapter(adapter);
			appGridView.setOnItemClickListener(adapter.itemClickListener);
			appGridView.setOnItemLongClickListener(adapter.itemLongClickListener);
		} else {
			adapter.refreshData();
			adapter.notifyDataSetChanged();
		}
		// Height = rows × item height + categories × (title height + divider height). Example: 3
		// rows of 100 px plus 2 categories with a 40 px title and a 1 px divider give 300 + 2 × 41
		// = 382 px.
		ViewGroup.LayoutParams layoutParams = appGridView.getLayoutParams();
		int gridHeight = adapter.getRowCount()
				* activity.getResources()
				.getDimensionPixelSize(R.dimen.appcenter_item_height);
		int titleLength = categories.size();
		int titleHeight = activity
				.getResources()
				.getDimensionPixelSize(R.dimen.appcenter_item_title_height);
		int dividerHeight = activity.getResources().getDimensionPixelSize(
				R.dimen.community_list_divider_w_height);
		layoutParams.height = gridHeight + titleLength
				* (titleHeight + dividerHeight);
		appGridView.setLayoutParams(layoutParams);
	}

	public final void applySkin() {
	}

	// Each of the four OnNotiReceivers listens for one action and reports to finishNoti. Click
	// listeners route taps to onClick. rootView and activity must already be set, because both are
	// read here.
	public void registerReceivers() {
		myAppReceiver = new OnNotiReceiver();
		myAppReceiver.addNotiListener("ONCON_MYAPP_CHANGEED", this);
		IntentFilter intentFilter = new IntentFilter(
				"ONCON_MYAPP_CHANGEED");
		AppUtils
				.registerReceiver(activity, myAppReceiver,
						intentFilter);
		enterReceiver = new OnNotiReceiver();
		enterReceiver.addNotiListener("ONCON_MYENTER_CHANGEED", this);
		IntentFilter intentFilter1 = new IntentFilter(
				"ONCON_MYENTER_CHANGEED");
		AppUtils
				.registerReceiver(activity, enterReceiver,
						intentFilter1);
		companyReceiver = new OnNotiReceiver();
		companyReceiver.addNotiListener("ONCON_MYCOMMANY_CHANGEED",this);
		IntentFilter intentFilter2 = new IntentFilter(
				"ONCON_MYCOMMANY_CHANGEED");
		AppUtils.registerReceiver(activity, companyReceiver, intentFilter2);
		notiDialogReceiver = new OnNotiReceiver();
		notiDialogReceiver.addNotiListener("ONCON_NOTI_DIALOG", this);
		IntentFilter intentFilter3 = new IntentFilter("ONCON_NOTI_DIALOG");
		AppUtils.registerReceiver(activity, notiDialogReceiver, intentFilter3);
		rootView.findViewById(R.id.yxTitle_Left_LL_RL)
				.setOnClickListener(this);
		rootView.findViewById(R.id.yxTitle_Left_LL_TV)
				.setOnClickListener(this);
		rootView.findViewById(R.id.yxTitle_Right_LL_RLRight)
				.setOnClickListener(this);
		rootView.findViewById(R.id.appcentre_org_name_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.yxTitle_Left_LL).setOnClickListener(this);
		rootView.findViewById(R.id.add_app).setOnClickListener(this);
		rootView.findViewById(R.id.app_add).setOnClickListener(this);
		rootView.findViewById(R.id.app_manage).setOnClickListener(this);
		packageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// strip the "package:" prefix of the data uri
				String packageName = intent.getDataString().substring(8);
				// Example: the data "package:com.example.app" gives "com.example.app", since the
				// prefix is 8 characters. Both actions post to actionHandler, where codes 6 and 7
				// each start a package rescan.
				if (intent.getAction()
						.equals(Intent.ACTION_PACKAGE_ADDED)) {
					actionHandler.obtainMessage(6,
							packageName).sendToTarget();
				}
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
					actionHandler.obtainMessage(7,
							packageName).sendToTarget();
				}
			}
		};
		// The "package" data scheme is needed for the install and remove broadcasts to match,
		// since they carry a package: URI.
		IntentFilter intentFilter4 = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		intentFilter4.addAction("android.intent.action.PACKAGE_REMOVED");
		intentFilter4.addDataScheme("package");
		activity.registerReceiver(packageReceiver, intentFilter4);
		MyApplication.instance.addListener("LISTENER_SYNC_COMPANYLIST", this);
		MyApplication.instance.addListener("LISTENER_APP_NOTI", this);
	}

	public final void onMyAppUpdated() {
	}

	public final void onMyEnterUpdated() {
	}

	// A call made while a scan is still running does nothing, so the running scan's result is the
	// one shown.
	public final void loadInstalledPackagesAsync() {
		if (loadThread == null
				|| loadThread.getState() == Thread.State.TERMINATED) {
			loadThread = new Thread() {
				@Override
				public void run() {
					try {
						// The list object handed to the adapter is refilled on the UI thread.
						// MSG_REFRESH_APP_GRID then rebuilds the grid on the UI thread.
						final List<PackageInfo> packages = appManager.getInstalledPackages2();
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								installedPackages.clear();
								installedPackages.addAll(packages);
							}
						});
						// Queued on the same Looper after the post above, so the list has already
						// been refilled when updateAdapter runs.
						uiHandler.sendEmptyMessage(MSG_REFRESH_APP_GRID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			loadThread.start();
		}
	}

	// Looks the "appstore" string up by name first and falls back to R.string.appstore when the
	// lookup gives null or empty.
	public final void updateTitle() {
		refreshScrollView.setVisibility(View.VISIBLE);
		String tips = ResourceLookup.getStringResource(activity, "appstore");
		if (TextUtils.isEmpty(tips)) {
			tips = getString(R.string.appstore);
		}
		mTitleView.setYxTitleCenterTxt(tips);
		mTitleView
				.setLeftViewImgOfLeftLLVisible(false);
	}

	@Override
	public void finishNoti(String notiType) {
		super.finishNoti(notiType);
		if ("ONCON_MYAPP_CHANGEED".equals(notiType)) {
			refreshAll(false);
			hideProgressDialog();
		}
		if ("ONCON_MYENTER_CHANGEED".equals(notiType)) {
			updateTitle();
			uiHandler.sendEmptyMessage(8);
		}
		if ("ONCON_NOTI_DIALOG".equals(notiType)) {
			if (adapter != null) {
				adapter.refreshData();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.yxTitle_Right_LL_RLRight) {
			BaseStringUtils.openAppCenter(activity);
		} else if (view.getId() == R.id.appcentre_org_name_layout) {
			Analytics.trackEvent(MyApplication.instance, 250046, null, null);
			startActivity(new Intent(activity, ChooseOrganizationActivity.class));
		} else if (view.getId() == R.id.add_app) {
		} else if (view.getId() == R.id.yxTitle_Left_LL_RL) {
			activity.finish();
		} else {
			if (view.getId() == R.id.yxTitle_Left_LL_TV) {
			} else if (view.getId() == R.id.app_add) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", AppConstants.appAddUrl);
				startActivity(intent);
			} else if (view.getId() == R.id.app_manage) {
				startActivity(new Intent(activity, MoreAppByClassActivity.class));
			}
		}
	}

	// Hides the class area first, so it stays hidden unless the server grants permission. The
	// request runs on a new thread. Its result goes to uiHandler as MSG_LOAD_APP_CLASSES for the
	// enterprise checks, and to the UI thread for the permission check.
	public final void loadAppClassVisibility() {
		if (rootView != null
				&& rootView.findViewById(R.id.app_class_layout) != null)
			rootView.findViewById(R.id.app_class_layout).setVisibility(View.GONE);
		new Thread() {
			public void run() {
				try {
					ApiClient5 apiClient = new SignedApiClient(
							activity);
					String packageName = activity.getPackageName();
					String entercode = MyApplication.instance.prefHelper
							.getEnterCode();
					ApiResult result = new ApiResult();
					try {
						JSONObject request = apiClient.buildSessionMobileRequest(
								"1.0", "get_apporder_right");
						request.put("appid", packageName);
						request.put("entercode", entercode);
						String response = apiClient.sendSignedJson(
								OnconApiClient.baseUrl,
								"get_apporder_right", "1.0", request);
						result = apiClient.parseResponse(response);
					} catch (Exception e) {
						// Any failure is recorded as status "1", so both consumers skip their
						// work.
						result.status = "1";
					}
					final ApiResult finalResult = result;
					// the same reply carries the business state (audit, flag, isadmin) for the handler
					uiHandler.obtainMessage(MSG_LOAD_APP_CLASSES, finalResult).sendToTarget();
					activity
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if ("0".equals(finalResult.status)) {
											JSONObject object = (JSONObject) finalResult
													.getData();
											// Shows the area only when "permissioned" is the
											// string "true"; a missing, null or different value
											// keeps it hidden.
											if (object.has("permissioned")
													&& !object.isNull("permissioned")
													&& "true"
													.equals(object
															.getString("permissioned"))) {
												rootView.findViewById(R.id.app_class_layout)
														.setVisibility(
																View.VISIBLE);
												// For one specific application package, icon_man and
												// app_manage stay hidden even when permission is
												// granted.
												if(activity.getPackageName().equals("com.basex.android.field360")){
													rootView.findViewById(R.id.icon_man).setVisibility(View.GONE);
													rootView.findViewById(R.id.app_manage).setVisibility(View.GONE);
												}
											}
										}
									} catch (Exception e) {
									}
								}
							});
				} catch (Throwable e) {
					Log.error(AppConstants.defaultError,e.getMessage());
				}
			}
		}.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// With loadFromNetwork the list is fetched every time. Otherwise the stored update time
	// decides: no time, or one older than 86,400,000 ms, fetches. A newer time loads the cached
	// classes from the database on the calling thread.
	public void loadAppClasses(boolean loadFromNetwork) {
		if (loadFromNetwork) {
			fetchAppClasses();
		} else {
			String updateTime = allAppHelper
					.findAppClassUpdateTime();
			if (BaseStringUtils.isNull(updateTime)) {
				fetchAppClasses();
			} else if (!BaseStringUtils.isNull(updateTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = format.parse(updateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if ((System.currentTimeMillis() - date
						.getTime()) > 86400000) {
					fetchAppClasses();
				} else {
					appClasses.clear();
					appClasses.addAll(allAppHelper
							.findAppClass());
				}
			}
		}
	}

	// Success is status "0". A non-empty list replaces appClasses and is written class by class to
	// allAppHelper. Any status-"0" reply, even an empty one, posts code 1 to actionHandler. Other
	// statuses change nothing and post nothing.
	public final void fetchAppClasses() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fetch already in progress makes this one return. The flag is cleared in
				// finally whatever the outcome of the fetch that set it.
				synchronized (AppCenterNewFragment.this) {
					if (syncing) {
						return;
					}
					syncing = true;
				}
				try {
					OnconApiClient apiClient = new OnconApiClient(activity);
					ApiResult result = apiClient.getAppClassList();
					if ("0".equals(result.status)) {
						try {
							if (result.getData() != null
									&& ((ArrayList<AppClassData>) result.getData()).size() > 0) {
								appClasses.clear();
								appClasses
										.addAll((ArrayList<AppClassData>) result
												.getData());
								for (AppClassData temp : appClasses) {
									allAppHelper.addAppClass(temp);
								}
							}
						} catch (Exception e) {
							Log.error(AppConstants.defaultError,
									e.getMessage(), e);
						} finally {
							if (actionHandler != null)
							actionHandler.obtainMessage(1)
									.sendToTarget();
						}
					}

				} catch (Exception e) {
					Log.error(AppConstants.defaultError,
							e.getMessage(), e);
				} finally {
				    synchronized (AppCenterNewFragment.this) {
				        syncing = false;
				    }
                }
			}
		}).start();
	}

    // Static forwarders that the two handlers call.
    public static void refreshAdapter(AppCenterNewFragment fragment) {
        fragment.updateAdapter();
    }

    public static void handleMyAppChanged(AppCenterNewFragment fragment) {
        fragment.onMyAppUpdated();
    }

    public static void handleMyEnterChanged(AppCenterNewFragment fragment) {
        fragment.onMyEnterUpdated();
    }

    public static void onReloadRequested(AppCenterNewFragment fragment) {
        fragment.reloadAllData();
    }

    public static void loadInstalledPackages(AppCenterNewFragment fragment) {
        fragment.loadInstalledPackagesAsync();
    }

    // The numbers match uiHandler's codes but mean other things here: 1 ends in onMyAppUpdated, 2
    // and 3 in onMyEnterUpdated, 6 and 7 start a package rescan, and 4 does nothing.
    public class ActionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_APP_CLASSES:
                    AppCenterNewFragment.handleMyAppChanged(AppCenterNewFragment.this);
                    break;
                case 2:
                case 3:
                    AppCenterNewFragment.handleMyEnterChanged(AppCenterNewFragment.this);
                    break;
                case MSG_REFRESH_APP_LIST:
                    break;
                case 6:
                case 7:
                    AppCenterNewFragment.loadInstalledPackages(AppCenterNewFragment.this);
                    break;
            }
        }
    }

    // Cases 1, 3 and 4 go through the weakly held fragment; the others use the enclosing instance.
    public class UiHandler extends Handler {

        public WeakReference<AppCenterNewFragment> fragmentRef;

        public UiHandler(AppCenterNewFragment fragment) {
            fragmentRef = new WeakReference<AppCenterNewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCenterNewFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_LOAD_APP_CLASSES:
                    ApiResult result = (ApiResult) msg.obj;
                    try {
                        // Trace: audit "2" with flag "1" marks the enterprise open in preferences.
                        // Audit "2", flag "0" and isadmin "1" opens EnterpriseBusiOpenActivity.
                        // Any other combination does nothing, and JSON errors are logged.
                        if ("0".equals(result.status)) {
                            JSONObject object = (JSONObject) result.getData();
                            if (object != null
                                    && object.has("audit") && "2".equals(object.getString("audit"))
                                    && object.has("flag")) {
                                if ("1".equals(object.getString("flag"))) {
									MyApplication.instance.prefHelper.setEnterOpen(true);
                                } else if ("0".equals(object.getString("flag")) && object.has("isadmin")) {
                                    if ("1".equals(object.getString("isadmin"))) {
                                        fragment.activity.startActivity(new Intent(fragment.activity, EnterpriseBusiOpenActivity.class));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;
                case MSG_SHOW_ORG_UNAVAILABLE:
                    fragment.activity.toastToMessage(R.string.inexistent_company);
                    break;
                case MSG_REFRESH_APP_LIST:
                    AppCenterNewFragment.onReloadRequested(fragment);
                    break;
                case MSG_PULL_REFRESH_COMPLETE:
                    AppCenterNewFragment.this.refreshScrollView.onRefreshComplete();
                    break;
                // Code 8 comes from onApiResult and finishNoti, and runs a full reload with a
                // dialog.
                case 8:
                    AppCenterNewFragment.this.refreshAll(true);
                    break;
                case MSG_REFRESH_APP_GRID:
                    AppCenterNewFragment.refreshAdapter(AppCenterNewFragment.this);
                    break;
            }
        }

    }

}
