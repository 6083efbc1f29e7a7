/*
 * Home screen that sets up network helpers, starts a download service, may check for an app
 * update, and loads advertisement images into a carousel. The ad fetch and the update check each
 * run on their own thread. Each posts its result with message code 0 to a Handler built on the
 * main thread: mHandler for ads and nHandler for updates. While the activity is resumed, a
 * receiver listens for playback broadcasts and keeps the title's music icon rotating only after a
 * "started" action. Taps on the title and on the numbered entry views open the search, list,
 * artist, publish, tribe and settings screens.
 */
package com.ralreno.myyule.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.ImageAdAdapter;
import com.ralreno.myyule.data.AdTypeData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.update.AppInfo;
import com.ralreno.myyule.update.UpdateServiceOper;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.CircleFlowIndicator;
import com.ralreno.myyule.widget.ViewFlow;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 主activity
 */
public class UI_MainActivity extends BaseActivity {
	private TitleView title;//标题

	/**
	 * Starts at 1 until ads arrive, then holds the list size. It sizes the carousel's side buffer
	 * and decides whether auto-switching runs.
	 */
	private int ad_count = 1;
	private NetInterface ni;
	private NetworkStatusCheck nsc;
	private UpdateServiceOper _updateServiceOper;
	public Thread updateThread;
	private CircleFlowIndicator indicator;
	private ViewFlow viewFlow;
	private ImageAdAdapter adapter;
	/**
	 * Receives the ad list that getAdThread posts under code 0 and builds the carousel on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://广告获取
				ArrayList<AdTypeData> list = (ArrayList<AdTypeData>) msg.obj;
				// A null list leaves the carousel as it was.
				if (list != null) {//广告不为空时候
					//指定缓冲的图片数量
					ad_count = list.size();
					// The buffer matches the number of ads, so 4 ads buffer 4 pages.
					viewFlow.setmSideBuffer(ad_count);
					adapter = new ImageAdAdapter(UI_MainActivity.this);
					adapter.setAdTypeDataList(list);
					viewFlow.setAdapter(adapter);
					viewFlow.setSelection(0);
					viewFlow.setFlowIndicator(indicator);
					indicator.requestLayout();
					// With zero or one ad there is nothing to cycle to, so the timer is stopped.
					if (ad_count <= 1) {
						viewFlow.stopAutoFlowTimer();
					} else {
						//启动自动切换的定时器
						viewFlow.startAutoFlowTimer();
					}
				}
				break;
			}
		};
	};
    /**
     * Created anew in every onResume and unregistered in onPause, so it is registered only between
     * those two calls.
     */
    private PlayBroadcaseReceiver receiver;

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initController must run first because getAdThread and checkUpdate use ni and nsc.
		// initView must run before setValue and setOnListener, which use the views it finds.
		initController();
		initContentView(R.layout.m_ui_main_activity);
		initView();
		setValue();
		setOnListener();
		initDownLoadService();
		// The check runs only when the preference flag is set. The flag is cleared right away, so
		// later creations skip the check until the flag is set again.
		if (MyApplication.getInstance().mPreferencesMan.getIsShowUpdate()) {//设置自动更新了
			checkUpdate();
			MyApplication.getInstance().mPreferencesMan
					.setIsShowUpdate(false);
		}
		getAdThread();
	}
	
	protected void onResume() {
		super.onResume();
	        // A fresh receiver is made here because onPause unregistered the previous one.
	        receiver = new PlayBroadcaseReceiver();
        	IntentFilter filter = new IntentFilter();
    		filter.addAction("prepared");
    		filter.addAction("error");
    		filter.addAction("nonet");
			filter.addAction("paused");
			filter.addAction("started");
			filter.addAction("stoped");
			filter.addAction("newone");
	        registerReceiver(receiver, filter);
		// Broadcasts sent while the activity was paused were missed, so the icon is synced from
		// the service's current state.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(this, true);
		} else {
			title.musicPlayingRotate(this, false);
		}
	        
	}
	/**
	 * 初始化 控制器
	 */
	public void initController() {
		// The exception callback is empty, so nothing happens on this screen when it is called.
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {

			@Override
			public void handleException() {
			}
		});
		nsc = new NetworkStatusCheck(this);
	}

	public void initView() {
		title = (TitleView) findViewById(R.id.im_find__layout_title);
		viewFlow = (ViewFlow) findViewById(R.id.main_viewflow);
		indicator = (CircleFlowIndicator) findViewById(R.id.main_indicator);
	}

	public void setValue() {
		viewFlow.setTimeSpan(10000);
	}

	public void setOnListener() {
		//右侧图标点击跳转播放界面
		title.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_MainActivity.this,UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// The base class sees the click first. IDs not listed below reach default and do nothing
		// here.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.common_title_TV_left://搜索
			Intent intent = new Intent(UI_MainActivity.this, UI_SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.three://专辑
			Intent intent3 = new Intent(UI_MainActivity.this, UI_ListsActivity.class);
			startActivity(intent3);
			break;
		case R.id.two://歌手
			Intent intent2 = new Intent(UI_MainActivity.this, UI_ArtistActivity.class);
			startActivity(intent2);
			break;
		case R.id.one://发现
			Intent intent1 = new Intent(UI_MainActivity.this, UI_PublishActivity.class);
			startActivity(intent1);
			break;
		case R.id.four://部落
			Intent intent4 = new Intent(UI_MainActivity.this, UI_TribesActivity.class);
			startActivity(intent4);
			break;
		case R.id.main_setting://设置图标
			Intent in = new Intent(this, UI_SettingActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取广告图片线程
	 */
	public void getAdThread() {
		new Thread(new Runnable() {
			public void run() {
				// With no network, nothing is posted and the carousel keeps its initial state.
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
					nsdf = ni.getAD();
					// Only status "0" counts as success. A null response or any other status posts
					// nothing.
					if (nsdf != null && "0".equals(nsdf.getStatus())) {
						ArrayList<AdTypeData> atds = (ArrayList<AdTypeData>) nsdf
								.getObj();
						Message m = new Message();
						m.what = 0;
						m.obj = atds;
						mHandler.sendMessage(m);
					}
				}
			}
		}).start();
	}

	/**
	 * 获取版本号
	 */
	private String getVersonCodeName() {
		// Stays empty if the package lookup throws.
		String vName = "";
		try {
		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		vName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vName;
	}
	public void checkUpdate() {
		// 开启一个线程，去检查更新。
		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				// Without a network the check ends silently and no dialog appears.
				if (!nsc.checkNetWorkAvliable()) {
					return;
				}
				nsds = ni.checkUpdate();
				if (nsds == null) {

				} else if (nsds.getStatus().equals("0")) {
					Message m = new Message();
					m.what = 0;
					m.obj = nsds.getObj();
					// The result is handed to nHandler after 2000 ms. Statuses "1" and "71000" are
					// matched below but do nothing.
					nHandler.sendMessageDelayed(m, 2000);
				} else if (nsds.getStatus().equals("1")) {
				} else if (nsds.getStatus().equals("71000")) {
				}
			}
		});
		updateThread.start();
	}
	
	/**
	 * Handles the server's AppInfo on the main thread and decides whether to offer an update.
	 */
	private Handler nHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AppInfo appinfo = (AppInfo) msg.obj;
				String majorNumber = appinfo.getMajor_number();
				String minorNumber = appinfo.getMinor_number();
				String revisionNumber = appinfo.getRevision_number();
				String localVersion = getVersionName(UI_MainActivity.this);
				// compareVersion returns 0 only when the server version is newer, so equal or
				// older local versions stop here.
				int needUpdate = compareVersion(majorNumber, minorNumber,
						revisionNumber, localVersion);
				if (needUpdate == 0) {
					_updateServiceOper = UpdateServiceOper
							.getInstance(UI_MainActivity.this);
					_updateServiceOper.setVersion(appinfo);
					if (_updateServiceOper.isUpdateEnable()) {
						final Intent intent = new Intent(
								"com.myyule.android.action.APPUPDATE");
						String appversion = getString(R.string.app_version);
						String url = appinfo.getFile_url();
						// Takes the text after the last slash, so "a/b/app.apk" gives "app.apk".
						// With no slash, lastIndexOf is -1 and the whole URL is kept.
						String fileNameString = url.substring(
								url.lastIndexOf("/") + 1, url.length());
						intent.putExtra("appversion", appversion);
						intent.putExtra("url", url);
						// The local path is the save directory, then the server version, then the
						// file name.
						intent.putExtra("localFilePath",
								Constants.NEW_VERSIONAPK_SAVEPATH
										+ appinfo.getVersion()
										+ fileNameString);
						if (appinfo != null
								&& !StringUtils.isNull(appinfo
										.getVersion())) {
							// A second gate after the numeric compare: the dialog appears only
							// when the string resource version differs from the server's version
							// string.
							if (!appversion.equals(appinfo
									.getVersion())) {
								showUpdateDialog(intent);
							}
						}
					}
				}
			}
		};
	};

	/**
	 * 显示可更新的对话框。
	 */
	public void showUpdateDialog(Intent intent) {
		// If the APK is already at the local path, the user is asked to install it. Otherwise the
		// intent goes to the update service so it can fetch the file.
		String path = intent.getStringExtra("localFilePath");
		final File installApk = new File(path);
		if (installApk.exists()) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// _updateServiceOper was assigned in nHandler before this
									// dialog could be shown.
									_updateServiceOper.openFile(installApk);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setMessage("升级程序已下载完成，是否立即升级？").show();
		} else {
			_updateServiceOper.sendbUpdateMsg(intent);
		}
	}

	/**
	 * Reads versionName for this package. Returns "" if the package is not found, and "" then
	 * compares as version 0.
	 */
	public String getVersionName(Context context) {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 返回 0需要更新，1版本相同，2本地版本较新
	 */
	public int compareVersion(String majorNumber, String minorNumber,
			String revisionNumber, String localVersion) {
		// For "1", "3", "0" this gives "1.3.0". It is compared part by part as numbers, so
		// "1.3.0" against "1.2.5" is positive and returns 0, and "1.10.0" is newer than "1.9.0".
		String netVersion = majorNumber + "." + minorNumber + "."
				+ revisionNumber;
		// The dot is escaped because split takes a regular expression.
		String[] netParts = netVersion.split("\\.");
		String[] localParts = localVersion.split("\\.");
		int update = 0;
		// Stops at the first part that differs, and a missing part counts as 0. Server "1.3.0"
		// against local "1.3" compares 1=1, 3=3, 0=0, so update stays 0 and the method returns 1.
		for (int i = 0; update == 0 && i < Math.max(netParts.length, localParts.length); i++) {
			long n = i < netParts.length ? leadingNumber(netParts[i]) : 0;
			long l = i < localParts.length ? leadingNumber(localParts[i]) : 0;
			update = n > l ? 1 : (n < l ? -1 : 0);
		}
		// Maps the comparison onto the documented codes: positive gives 0, zero gives 1, negative
		// gives 2.
		if (update > 0) {
			return 0;
		} else if (update == 0) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Reads only the digits before the first non-digit, so "5-beta" gives 5 and "rc1" or "" gives
	 * 0.
	 */
	private static long leadingNumber(String part) {
		long value = 0;
		for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (ni != null) {
			ni.close();
		}
	}

	/**
	 * Makes the storage directory, then starts the download service. setPackage limits the intent
	 * to this app's own package. Any exception is printed and startup continues.
	 */
	private void initDownLoadService() {
		try {
			StorageUtils.mkdir();
			Intent downloadIntent = new Intent(
					"com.galdetec.download.services.IDownloadService");
			downloadIntent.setPackage(getPackageName());
			downloadIntent.putExtra("type", 3);
			startService(downloadIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(receiver);
	}

	
	/**
	 * A "started" action turns the rotation on. Every other action in the filter turns it off.
	 */
	private class PlayBroadcaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("started".equals(action)) {
				title.musicPlayingRotate(context, true);
				return;
			}
			title.musicPlayingRotate(context, false);
		}

	}

}
