/*
 * Shows apps grouped into classes as swipeable tabs, one list page per class, or a single page of
 * one developer's apps when started with loadMode 1. onCreate builds parallel lists (classes,
 * views, adapters, data) that share one page index, then loads the first page. Later loads run on
 * worker threads or loading tasks and post their results to MessageHandler, which applies them on
 * the main thread. pageStates records, per class name, the next page number to request, so
 * refresh, load-more and the result handlers must agree on it. Package install and remove
 * broadcasts, and results from the detail screen, update each entry's installed flags in place.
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
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.widget.ElasticScrollView;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountLoginController;
import unnamed.AppClassPagerAdapter;
import unnamed.AppConstants;
import unnamed.AppListAdapter;
import unnamed.AppListLoader;
import unnamed.AppListRequest;
import unnamed.ApiResult;
import unnamed.LoadAppsTask;
import unnamed.MoreAppManager;
import unnamed.OnconApiClient;
import unnamed.PushHelper;
import unnamed.ShareTask;
import unnamed.StringUtil;
import unnamed.TabPageChangeListener;
import unnamed.ThirdPartyLoadingTask;

/**
 * 发现应用
 */
public class MoreAppByClassActivity extends BaseActivity implements
		View.OnClickListener, ElasticScrollView.OnRefreshLoadListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by MessageHandler; for page messages arg1 carries the page index and
	 * obj the list of apps.
	 */
	private static final int MSG_INIT_PAGE = 3;
	private static final int MSG_PAGE_FAILED = 4;
	private static final int MSG_APPEND_PAGE = 5;
	private static final int MSG_PACKAGE_ADDED = 6;
	private static final int MSG_PACKAGE_REMOVED = 7;
	private static final int MSG_LOAD_PAGE = 8;

	/**
	 * Request code for MoreAppDetailActivity; onActivityResult only reacts to this code.
	 */
	private static final int REQ_LIST_DETAIL = 10001;

	public MoreAppManager appManager;
	/**
	 * Rows asked for per request. A response of exactly this many rows is taken to mean more may
	 * follow, and fewer means the list is finished.
	 */
	public int pageSize = 10;

	/**
	 * Hold the last started pull-to-refresh and load-more threads; nothing here joins or stops
	 * them.
	 */
	public Thread loadThread;
	public Thread loadMoreThread;
	public AllAppHelper appDbHelper;

	public int loadMode = 0; // 0:加载全部 1：只加载开发商

	public AppClassPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	// 每一页开始加载的位置
	public HashMap<String, Integer> pageStates = new HashMap<String, Integer>();

	/**
	 * Parallel lists: entry i of appClasses, views, adapters and pageData all describe tab i, so
	 * they must be added together and kept in the same order.
	 */
	public ArrayList<AppClassData> appClasses = new ArrayList<AppClassData>();
	public ArrayList<View> views = new ArrayList<View>();
	public ArrayList<AppListAdapter> adapters = new ArrayList<AppListAdapter>();
	/**
	 * Each inner list is the same object its page's AppListAdapter was built with, so it is
	 * changed in place and followed by notifyDataSetChanged rather than replaced.
	 */
	public ArrayList<ArrayList<PersonAppData>> pageData = new ArrayList<ArrayList<PersonAppData>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AccountLoginController(MoreAppByClassActivity.this);
		appManager = new MoreAppManager(MoreAppByClassActivity.this);
		appDbHelper = new AllAppHelper(AccountData.getInstance().getUsername());

		setContentView(R.layout.activity_test_view_pager_byclass);
		// The order of classes from the database fixes every page index used below. The detail
		// screen's developer link (loadMode 1) shows one page: that developer's apps.
		loadMode = getIntent().getIntExtra("loadMode", 0);
		if (loadMode == 1) {
			AppClassData developer = new AppClassData();
			developer.name = getIntent().getStringExtra("name");
			appClasses.add(developer);
		} else {
			appClasses.addAll(appDbHelper.findAppClass());
		}
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> icons = new ArrayList<String>();
		for (AppClassData cls : appClasses) {
			// One ElasticScrollView per class. The class name stored under tag_code is how
			// onRefresh, onLoadMore and onItemClick map a view back to its page index.
			ElasticScrollView elasticScrollView = new ElasticScrollView(
					MoreAppByClassActivity.this);
			elasticScrollView.setonRefreshListener(this);
			elasticScrollView.setOnItemClickListener(this);
			elasticScrollView.setTag(R.id.tag_code, cls.name);
			ArrayList<PersonAppData> datas = new ArrayList<PersonAppData>();
			AppListAdapter adapter = new AppListAdapter(
					MoreAppByClassActivity.this, datas);
			elasticScrollView.setAdapter(adapter);
			titles.add(cls.name);
			icons.add(cls.logourl);
			pageData.add(datas);
			adapters.add(adapter);
			views.add(elasticScrollView);
		}
		// 初始化adapter
		pagerAdapter = new AppClassPagerAdapter(views, titles, icons);

		viewPager = (ViewPager) this.findViewById(R.id.pager);
		// Keeps up to two pages on each side of the current one alive, so their lists and load
		// state survive swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.fades = true;
		indicator.setViewPager(viewPager);
		indicator.setVisibility(View.VISIBLE);
		indicator.setOnPageChangeListener(new TabPageChangeListener(
				MoreAppByClassActivity.this));

		// Package broadcasts carry a "package:" data URI, so the filter must add that scheme or
		// none arrive; the receiver is removed in onDestroy.
		IntentFilter filter = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// Only the first tab is loaded here; startLoadingClass skips any class already present in
		// pageStates.
		startLoadingClass(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(packageReceiver);
	}

	// 当显示某一分类时，开始查询该类别下的应用
	public void startLoadingClass(int index) {
		// Null means index is outside appClasses.
		String[] queryParam = getClassParams(index);
		if (queryParam == null) {
			handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
		} else {
			// A class present in pageStates has been loaded or is loading, so calling again for
			// the same tab starts no second load; loadPage resets the entry for explicit reloads.
			if (pageStates.get(queryParam[0]) == null) {
				pageStates.put(queryParam[0], 0);

				ElasticScrollView elasticScrollView = (ElasticScrollView) views.get(index);
				elasticScrollView.setFootState(4);
				// LoadAppsTask gets the query params and page index on a fresh thread.
				new Thread(new LoadAppsTask(this, queryParam, index)).start();
			}
		}

	}

	/**
	 * Linear search by class name; a name that is not found yields 0, the first page, rather than
	 * -1.
	 */
	public final int indexOfClass(String type) {
		int result = 0;
		for (int i = 0; i < appClasses.size(); i++) {
			if (type.equals(appClasses.get(i).name)) {
				result = i;
				break;
			}
		}
		return result;
	}

	public BroadcastReceiver packageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getDataString returns "package:<name>"; dropping the first 8 characters (the length
			// of "package:") leaves the bare package name.
			String packageName = intent.getDataString().substring(8);
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// The handler does the list update on the main thread, where adapters may be
				// touched.
				handler.obtainMessage(MSG_PACKAGE_ADDED, packageName)
						.sendToTarget();
			}

			if (intent.getAction().equals(
					"android.intent.action.PACKAGE_REMOVED")) {
				handler.obtainMessage(MSG_PACKAGE_REMOVED, packageName)
						.sendToTarget();
			}
		}
	};

	// 接收上一页的消息，检查是否更新了应用的状态
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns the possibly updated app as "data" and its status on entry as
		// "oldInstallStatus"; updateInstallStatus only acts when they differ.
		if (requestCode == REQ_LIST_DETAIL) {
			Bundle b = data.getExtras();
			PersonAppData newStatus = (PersonAppData) b.get("data");
			String oldStatus = data.getStringExtra("oldInstallStatus");
			updateInstallStatus(newStatus, oldStatus);
		}
	}

	/**
	 * Created during activity construction on the main thread, so its messages are handled on the
	 * main looper.
	 */
	public MessageHandler handler = new MessageHandler();

	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT_PAGE:
				setPageData(msg.arg1, (ArrayList<PersonAppData>) msg.obj);
				break;
			// arg1 picks the page to reset; messages obtained without arg1 carry 0 and so reset
			// the first page. reset and setLoadOver(false) leave the view ready for another pull.
			case MSG_PAGE_FAILED:
				try {
					((ElasticScrollView) views.get(msg.arg1)).reset();
					((ElasticScrollView) views.get(msg.arg1)).setLoadOver(false);
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
				break;
			case MSG_APPEND_PAGE:
				appendPageData(msg.arg1, (ArrayList<PersonAppData>) msg.obj);
				break;
			case MSG_PACKAGE_ADDED:
				try {
					String packageName = (String) msg.obj;
					updateInstalledByPackage(packageName, true);
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
				break;
			case MSG_PACKAGE_REMOVED:
				try {
					String packageName = (String) msg.obj;
					updateInstalledByPackage(packageName, false);
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}
				break;
			// Posted by the right title button; reloads whichever tab is showing, with isFirst
			// taken from obj.
			case MSG_LOAD_PAGE:
				boolean isFirst = (Boolean) msg.obj;
				int index = viewPager.getCurrentItem();
				loadPage(index, isFirst);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces page pageIndex with a first page of results and marks native apps found among the
	 * installed packages. It runs on the main thread via MSG_INIT_PAGE.
	 */
	public final void setPageData(int pageIndex,
			final ArrayList<PersonAppData> newData) {
		try {
			// 获取安装列表
			final List<PackageInfo> packageInfos = appManager
					.getInstalledPackages2();
			String[] tempParam = getClassParams(pageIndex);

			if (tempParam == null) {
				handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
				return;
			}

			// Cleared and refilled in place because the adapter holds this same list.
			pageData.get(pageIndex).clear();
			pageData.get(pageIndex).addAll(newData);
			// 检查各个应用的安装状态
			for (PersonAppData data : newData) {
				if ("native".equals(data.app_type)) {
					String loadUrl = data.app_load_url;
					if (StringUtil.isEmpty(loadUrl)) {
						continue;
					}
					String[] split = loadUrl.split("//");
					String urlHost = split.length > 1 ? split[1] : "";
					if (StringUtil.isEmpty(urlHost)) {
						continue;
					}
					String packageName = urlHost.split("/")[0];
					if (StringUtil.isEmpty(packageName)) {
						continue;
					}
					if (appManager.findInstalledPackage(data, packageInfos) != null) {
						data.localInstalled = true;
					}
				}
			}
			adapters.get(pageIndex).notifyDataSetChanged();
			ElasticScrollView mElasticScrollView = (ElasticScrollView) views
					.get(pageIndex);
			// Recomputes the list height after the data change.
			PushHelper.estimateListHeight(mElasticScrollView.listView);

			// Sets the next page number. A full first page (10 rows with pageSize 10) stores 1, so
			// load-more asks for page 1; an empty or short page ends loading.
			if (pageData.get(pageIndex).size() == 0) {
				mElasticScrollView.setLoadOver(true);
			} else if (pageData.get(pageIndex).size() == pageSize) {
				pageStates.put(tempParam[0], 1);
				mElasticScrollView.setLoadOver(false);
			} else {
				mElasticScrollView.setLoadOver(true);
			}

			mElasticScrollView.reset();
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * Adds a further page from load-more to the end of page pageIndex, with the same install check
	 * as setPageData.
	 */
	public final void appendPageData(int pageIndex, ArrayList<PersonAppData> newData) {
		try {
			// 获取安装列表
			List<PackageInfo> packageInfos = appManager
					.getInstalledPackages2();

			String[] tempParam = getClassParams(pageIndex);

			pageData.get(pageIndex).addAll(newData);
			// 检查各个应用的安装状态
			for (PersonAppData data : newData) {
				if ("native".equals(data.app_type)) {
					String loadUrl = data.app_load_url;
					if (StringUtil.isEmpty(loadUrl)) {
						continue;
					}
					String[] split = loadUrl.split("//");
					String urlHost = split.length > 1 ? split[1] : "";
					if (StringUtil.isEmpty(urlHost)) {
						continue;
					}
					String packageName = urlHost.split("/")[0];
					if (StringUtil.isEmpty(packageName)) {
						continue;
					}
					if (appManager.findInstalledPackage(data, packageInfos) != null) {
						data.localInstalled = true;
					}
				}
			}
			adapters.get(pageIndex).notifyDataSetChanged();
			ElasticScrollView mElasticScrollView = (ElasticScrollView) views
					.get(pageIndex);
			PushHelper.estimateListHeight(mElasticScrollView.listView);

			// Each full page advances the counter by one, e.g. from 1 to 2 after the second page
			// of 10. An empty page shows a toast and a short one ends loading, and both leave the
			// counter unchanged.
			if (newData.size() == 0) {
				toastToMessage(R.string.moreapp_no_data);
				mElasticScrollView.setLoadOver(true);
			} else if (newData.size() == pageSize) {
				pageStates.put(tempParam[0],
						pageStates.get(tempParam[0]) + 1);
				mElasticScrollView.setLoadOver(false);
			} else {
				mElasticScrollView.setLoadOver(true);
			}
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/** 根据应用ID查找应用，跟新安装标识 */
	public void updateInstallStatus(PersonAppData status, String oldStatus) {
		if (!oldStatus.equals(status.install_status)) {
			boolean dataChanged = false;
			int dataChangedAt = 0;
			// 修改数据
			for (int i = 0; i < pageData.size(); i++) {
				for (PersonAppData data : pageData.get(i)) {
					if (data.app_id.equals(status.app_id)) {
						data.install_status = status.install_status;
						// When a match is found on a later page, the page of the previous match is
						// refreshed now, because dataChangedAt is about to be overwritten; the
						// last matching page is refreshed after the loop.
						if (dataChanged && dataChangedAt != i) {
							adapters.get(dataChangedAt).notifyDataSetChanged();
							PushHelper.estimateListHeight(((ElasticScrollView) views
									.get(dataChangedAt)).listView);
						}
						dataChanged = true;
						dataChangedAt = i;
						break;
					}
				}
			}
			// 应用改变
			if (dataChanged) {
				adapters.get(dataChangedAt).notifyDataSetChanged();
				PushHelper.estimateListHeight(((ElasticScrollView) views
						.get(dataChangedAt)).listView);

			}
		}
	}

	/** 根据包名查找应用，修改安装状态 */
	public void updateInstalledByPackage(String packageName, boolean installed) {
		// Sets localInstalled on every native entry whose load URL host part equals the broadcast
		// package name, across all pages.
		boolean dataChanged = false;
		int dataChangedAt = 0;
		// 修改数据
		for (int i = 0; i < pageData.size(); i++) {
			for (PersonAppData data : pageData.get(i)) {
				if ("native".equalsIgnoreCase(data.app_type)) {
					String loadUrl = data.app_load_url;
					if (StringUtil.isEmpty(loadUrl)) {
						continue;
					}
					String[] split = loadUrl.split("//");
					String urlHost = split.length > 1 ? split[1] : "";
					if (StringUtil.isEmpty(urlHost)) {
						continue;
					}
					String p = urlHost.split("/")[0];
					if (packageName.equals(p)) {
						data.localInstalled = installed;
						dataChanged = true;
						dataChangedAt = i;
					}
				}
			}
		}
		// 应用改变
		if (dataChanged) {
			adapters.get(dataChangedAt).notifyDataSetChanged();
			PushHelper.estimateListHeight(((ElasticScrollView) views
					.get(dataChangedAt)).listView);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_title_TV_left:
			MoreAppByClassActivity.this.finish();
			break;
		case R.id.common_title_TV_right:
			// Reloads the showing tab through the handler on the loading-dialog path (isFirst
			// true).
			handler.obtainMessage(MSG_LOAD_PAGE, true).sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(View v) {// 上拉刷新
		// The tag holds the class name set in onCreate, which gives back the page index.
		final int index = indexOfClass((String) v.getTag(R.id.tag_code));
		final String[] tempParam = getClassParams(index);
		if (tempParam == null) {
			handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
		} else {
			// loadMode 0 hands paging to AppListLoader; loadMode 1 asks for the developer's apps
			// at the page stored in pageStates for this class.
			if (loadMode == 0) {
				loadMoreThread = new Thread(new AppListLoader(this, tempParam,
						index));
				loadMoreThread.start();
			} else {
				// 只获取开发商
				loadMoreThread = new Thread(new Runnable() {

					@Override
					public void run() {
						OnconApiClient client = new OnconApiClient(MoreAppByClassActivity.this);
						ApiResult result = client.getDeveloperApps(
								MyApplication.instance.prefHelper.getEnterCode(), tempParam[0],
								AccountData.getInstance().getBindphonenumber(),
								pageStates.get(tempParam[0]), pageSize);
						// Status "0" counts as success; the rows go to appendPageData on the main
						// thread via MSG_APPEND_PAGE, with the page index in arg1.
						if ("0".equals(result.status)) {
							try {
								@SuppressWarnings("unchecked")
								ArrayList<PersonAppData> datas = (ArrayList<PersonAppData>) result
										.getData();
								handler.obtainMessage(MSG_APPEND_PAGE, index, 0, datas)
										.sendToTarget();
							} catch (Exception e) {
								Log.error(AppConstants.defaultError, e.getMessage(), e);
								handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
							}
						} else {
							handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
						}
					}
				});
				loadMoreThread.start();
			}
		}
	}

	@Override
	public void onRefresh(View v) { // 下拉刷新
		// Pull-to-refresh reloads the page from page 0 on a worker thread, without the loading
		// dialog.
		int index = indexOfClass((String) v.getTag(R.id.tag_code));
		loadPage(index, false);
	}

	/**
	 * Builds the query for tab index: the class name twice, then "1" and an empty string, e.g.
	 * {"Games", "Games", "1", ""}. Element 0 keys pageStates, and elements 1 to 3 are both the
	 * list query and the local cache key. An out-of-range index gives null.
	 */
	public final String[] getClassParams(int index) {
		String[] param = null;
		if (index > -1 && index < (appClasses.size())) {
			String type = appClasses.get(index).name;
			param = new String[] { type, type, "1", "" };
		}
		return param;
	}

	/**
	 * Reloads page index from page 0, either through a ThirdPartyLoadingTask with a loading
	 * indicator (isFirst) or on a plain thread. Both paths end in MSG_INIT_PAGE or
	 * MSG_PAGE_FAILED.
	 */
	public final void loadPage(final int index, boolean isFirst) {
		final String[] tempParam = getClassParams(index);
		if (tempParam == null) {
			handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
			return;
		} else {
			// Reset before any request, so the fetch asks for page 0 and setPageData then sets the
			// counter from the result.
			pageStates.put(tempParam[0], 0);
		}
		if (isFirst) {
			try {
				// 表示第一次逻辑
				if (loadMode == 0) {
					ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(this,
							new ThirdPartyLoadingTask.ResultCallback() {

						@Override
						public void finish(ApiResult result) {
							if ("0".equals(result.status)) {
								try {
									@SuppressWarnings("unchecked")
									List<PersonAppData> datas = (List<PersonAppData>) result
											.getData();
									// On success in loadMode 0 the local app table for this class
									// is replaced: rows for the key are deleted, each fetched row
									// is added, and only then is the page shown.
									if (datas != null) {
										appDbHelper.delApp(tempParam[1],
												tempParam[2], tempParam[3]);
										for (PersonAppData preferenceCenterListData : datas) {
											appDbHelper.addApp(tempParam[1],
													tempParam[2], tempParam[3],
													preferenceCenterListData);
										}
										handler.obtainMessage(MSG_INIT_PAGE,
												index, 0, datas).sendToTarget();
									} else {
										handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
									}
								} catch (Exception e) {
									Log.error(AppConstants.defaultError, e.getMessage(), e);
									handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
								}
							} else {
								handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
							}
						}
					});
					loadingTask.showLoading = true;
					loadingTask.execute(new AppListRequest(
							loadingTask,
							MyApplication.instance.prefHelper.getEnterCode(),
							MyApplication.instance.prefHelper.getEmpId(),
							AccountData.getInstance().getBindphonenumber(),
							tempParam[1], tempParam[2], tempParam[3], pageStates.get(tempParam[0]),
							pageSize));
				} else {
					// 第一次加载：只获取开发商
					ThirdPartyLoadingTask loadShareTask = new ThirdPartyLoadingTask(this,
							new ThirdPartyLoadingTask.ResultCallback() {

						@Override
						public void finish(ApiResult result) {
							if ("0".equals(result.status)) {
								try {
									@SuppressWarnings("unchecked")
									ArrayList<PersonAppData> datas = (ArrayList<PersonAppData>) result
											.getData();
									handler.obtainMessage(MSG_INIT_PAGE,
											index, 0, datas).sendToTarget();
								} catch (Exception e) {
									Log.error(AppConstants.defaultError, e.getMessage(), e);
								}
							} else {
								handler.obtainMessage(MSG_PAGE_FAILED).sendToTarget();
							}
						}
					});
					// The developer query uses the class name itself (tempParam[0]), and its
					// results are shown without being stored locally.
					loadShareTask.showLoading = true;
					loadShareTask.execute(new ShareTask(loadShareTask, MyApplication.instance.prefHelper.getEnterCode(),
							tempParam[0], AccountData.getInstance().getBindphonenumber(),
							pageStates.get(tempParam[0]), pageSize));
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} else {
			loadThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// On the worker thread the same two kinds of query run synchronously, calling
					// the API client directly instead of going through a loading task.
					if (loadMode == 0) {
						OnconApiClient client = new OnconApiClient(
								MoreAppByClassActivity.this);
						ApiResult result = client.getAllAppList(MyApplication.instance.prefHelper.getEnterCode(),
								MyApplication.instance.prefHelper.getEmpId(),
								AccountData.getInstance().getBindphonenumber(),
								tempParam[1], tempParam[2], tempParam[3],
								pageStates.get(tempParam[0]), pageSize);
						if ("0".equals(result.status)) {
							try {
								@SuppressWarnings("unchecked")
								List<PersonAppData> datas = (List<PersonAppData>) result
										.getData();
								if (datas != null) {
									appDbHelper.delApp(tempParam[1],
											tempParam[2], tempParam[3]);
									for (PersonAppData preferenceCenterListData : datas) {
										appDbHelper.addApp(tempParam[1],
												tempParam[2], tempParam[3],
												preferenceCenterListData);
									}
									handler.obtainMessage(MSG_INIT_PAGE, index,
											0, datas).sendToTarget();
								} else {
									handler.obtainMessage(MSG_PAGE_FAILED)
											.sendToTarget();
								}
							} catch (Exception e) {
								Log.error(AppConstants.defaultError, e.getMessage(), e);
								handler.obtainMessage(MSG_PAGE_FAILED)
										.sendToTarget();
							}
						} else {
							handler.obtainMessage(MSG_PAGE_FAILED)
									.sendToTarget();
						}
					} else {
						// 只获取开发商
						OnconApiClient client = new OnconApiClient(
								MoreAppByClassActivity.this);
						ApiResult result = client.getDeveloperApps(
								MyApplication.instance.prefHelper.getEnterCode(), tempParam[0],
								AccountData.getInstance().getBindphonenumber(),
								pageStates.get(tempParam[0]), pageSize);
						if ("0".equals(result.status)) {
							try {
								@SuppressWarnings("unchecked")
								ArrayList<PersonAppData> datas = (ArrayList<PersonAppData>) result
										.getData();
								handler.obtainMessage(MSG_INIT_PAGE, index, 0,
										datas).sendToTarget();
							} catch (Exception e) {
								Log.error(AppConstants.defaultError, e.getMessage(), e);
							}
						} else {
							handler.obtainMessage(MSG_PAGE_FAILED)
									.sendToTarget();
						}
					}
				}
			});
			loadThread.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// tag_position on the row view holds the row index within its page, and the parent's
			// tag_code gives the page, so the app is looked up in pageData rather than by
			// position.
			int index = (Integer) view.getTag(R.id.tag_position);
			String tag = (String) parent.getTag(R.id.tag_code);

			Intent i = new Intent(MoreAppByClassActivity.this,
					MoreAppDetailActivity.class);
			i.putExtra("data", pageData.get(indexOfClass(tag)).get(index));
			// The result comes back in onActivityResult under REQ_LIST_DETAIL.
			startActivityForResult(i, REQ_LIST_DETAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
