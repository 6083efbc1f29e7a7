/*
 * Shows the user's chat thread list and keeps it current by listening to connection, group,
 * intercom, send, data, public-account and app-notification callbacks. Each callback posts a code
 * to one main-thread handler, which rebuilds the list from ImData or changes the title, warning
 * bar, music bar or loading icon. mIndexs and mDatas are display copies that putData refills in
 * place before each redraw. The same list view also shows search results, kept in list, and
 * isSearch decides which mode refreshes and clicks use. On start, and at most once a week after
 * that, old message records and cached files may be removed by a background task.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.FriendDetailActivity;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.FileCore;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.activity.RetainMsgActivity;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.SendStatus;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.data.IMMessageWriteData;
import com.ralreno.oncon.app.im.data.IMNotification;
import com.ralreno.oncon.app.im.data.IMThreadData;
import com.ralreno.oncon.app.im.data.ImCore;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.app.im.data.ImData.OnDataChangeListener;
import com.ralreno.oncon.app.im.morepic.Utils;
import com.ralreno.oncon.app.im.syncmsg.SyncMsgRunnable;
import com.ralreno.oncon.app.sip.ui.SIPController;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;
import unnamed.AccountLoginController;
import com.ralreno.oncon.controller.AppController;
import com.ralreno.oncon.controller.ContactController;
import unnamed.PublicAccountManager;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.TitleTopCenterData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.listener.AccHeadPicUploadListener;
import com.ralreno.oncon.listener.AppNotiListener;
import com.ralreno.oncon.listener.SynPublicAccountListener;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.widget.PopMenu;
import com.ralreno.oncon.widget.SearchBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AudioPlayerManager;
import unnamed.CurrentDataStore;
import unnamed.ListRefreshListener;
import unnamed.SearchResultAdapter;

public class IMListActivity extends BaseActivity implements
		OnCreateContextMenuListener, SIXmppConnectionListener,
		SIXmppIntercomManageListener, SIXmppGroupManagerListener,
		OnDataChangeListener, OnItemClickListener, AccHeadPicUploadListener,
		SynPublicAccountListener, SIXmppSendMessageListener, AppNotiListener {

	/**
	 * Custom list view that holds the search bar, refresh handling, entry bar and ad image; it is
	 * used for both thread rows and search results.
	 */
	private IMListView mListView = null;
	/**
	 * Thread ids in display order. putData clears and refills this list and never reassigns it, so
	 * it stays the same object that was given to the adapter in MESSAGE_INIT_UI.
	 */
	private ArrayList<String> mIndexs = new ArrayList<String>();
	/**
	 * Thread data keyed by the ids in mIndexs. It is refilled in place together with mIndexs.
	 */
	private HashMap<String, IMThreadData> mDatas = new HashMap<String, IMThreadData>();
	CurrentDataStore mCurrentController;
	PublicAccountManager mPublicAccountController;

	private TextView mTitleTextView;
	private ImageView syn_msg_loading;

	private IMListViewAdapter mAdapter;

	private RelativeLayout mWarningLayout;
	private RelativeLayout mHeadLayout;
	/**
	 * Item id of the only context-menu entry. onContextItemSelected matches on this id whatever
	 * group the item was added under.
	 */
	private static final int CONTEXTMENU_ITEM_DELETE = 0;
	/**
	 * Increases by one each time a context menu is built. Only the group id changes; the item id
	 * stays CONTEXTMENU_ITEM_DELETE.
	 */
	private int contextmenu_groupId = 0;

	private MyBroadcastReceiver receiver;
	private RelativeLayout music_ll;
	private TextView music_singer;
	private TextView music_songname;
	/**
	 * Music bar codes sent by MyBroadcastReceiver. They share the UIHandler switch with the
	 * MESSAGE_ and loading codes, so all of these values must stay distinct.
	 */
	public static final int SHOW_MUSIC_BAR = 2001;
	public static final int HIDE_MUSIC_BAR = 2002;
	/**
	 * Set only after a search has delivered its results, and reset by clearSearch. While it is
	 * set, MESSAGE_UPDATE_UI reruns the search, row clicks read from list, and Back leaves search
	 * mode.
	 */
	private boolean isSearch = false;
	private SearchResultAdapter mSearchAdapter;
	/**
	 * Mixed search hits in this order: groups, local contacts, members, then public accounts. It
	 * is created on the first search and after that only cleared and refilled, because
	 * mSearchAdapter is built over this object.
	 */
	private ArrayList list;
	private SearchBar search_bar;
	MemberHelper helper;
	SIPController mSIPController;
	private PopMenu popMenu;
	/**
	 * Built once in initView. checkTrash shows it when the stored message count is above 10000.
	 */
	AlertDialog clearMsgDialog;

	private AppController appC = null;

	/**
	 * Sent from the SyncMsgRunnable callbacks to start and stop the title loading icon.
	 * HIDE_LOADING also carries the synced messages.
	 */
	public static final int SHOW_LOADING = 3001;
	public static final int HIDE_LOADING = 3002;
	public static final String TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";

	/**
	 * On a time zone change, queues a full list refresh so row times are shown again. It is
	 * registered only when the login check in onCreate passes.
	 */
	private BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TIMEZONE_CHANGED.equals(action)) {
				// 重新计算所有的时间
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mCurrentController = new CurrentDataStore(this);
		mPublicAccountController = new PublicAccountManager(this);
		mSIPController = new SIPController(this);
		appC = new AppController(this);
		// The member helper is created before the login check, so it may be built with an empty
		// username.
		helper = new MemberHelper(AccountData.getInstance().getUsername());
		// The music receiver is registered before the login check, so it exists in both branches;
		// onDestroy unregisters it either way.
		initBReceiver();
		// With no stored username, the activity opens LoginActivity and finishes without adding
		// listeners, building views or registering the time zone receiver.
		if (TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {

			ImCore.getInstance().getConnection().addConnectionListener(this);
			ImData.getInstance().addOnDataChangeListener(this);
			ImCore.getInstance().getConnection()
			.addSendMessageListener(this);
			MyApplication.getInstance().addListener(
					"LISTENER_CONTACT_PHOTO_UPLOAD",
					this);
			MyApplication.getInstance().addListener(
					"LISTENER_PUBLIC_ACCOUNT_SYN",
					this);
			MyApplication.getInstance().addListener(
					"LISTENER_FC_NOTI", this);

			// initView must run before checkTrash, because checkTrash may show clearMsgDialog,
			// which initView creates. initView must also run before initPopowindow, which looks up
			// a view in the layout that initView sets.
			initView();
			initPopowindow();
			initTimeZoneReceiver();
			dealQueryParameters();
			checkTrash();
		}
	}
	//播放独作
		private void initBReceiver() {
			// Listens for plain action names broadcast by music playback and turns them into music
			// bar handler messages.
			receiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("buffering");
			filter.addAction("error");
			filter.addAction("playing");
			filter.addAction("stoped");
			filter.addAction("preparing");
			registerReceiver(receiver, filter);
		}

	/**
	 * Only "playing" shows the bar, with song and singer filled in by SHOW_MUSIC_BAR. "buffering",
	 * "error", "stoped" and "preparing" all hide it, and any other action is ignored.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if ("buffering".equals(intent.getAction())) {
				mHandler.sendEmptyMessage(HIDE_MUSIC_BAR);
			} else if ("error"
					.equals(intent.getAction())) {
				mHandler.sendEmptyMessage(HIDE_MUSIC_BAR);
			} else if ("playing".equals(intent.getAction())) {
				mHandler.sendEmptyMessage(SHOW_MUSIC_BAR);
			} else if ("stoped".equals(intent
					.getAction())) {
				mHandler.sendEmptyMessage(HIDE_MUSIC_BAR);
			} else if ("preparing".equals(intent.getAction())) {
				mHandler.sendEmptyMessage(HIDE_MUSIC_BAR);
			}
		}
	}

	private void initTimeZoneReceiver() {
		IntentFilter iFilter = new IntentFilter(TIMEZONE_CHANGED);
		this.registerReceiver(timeZoneReceiver, iFilter);
	}

	private void initView() {

		this.setContentView(R.layout.app_im_thread_list);
		mTitleTextView = (TextView) findViewById(R.id.common_title_TV_center);
		syn_msg_loading = (ImageView) findViewById(R.id.im_thread_list__layout_title_loading);
		mListView = (IMListView) findViewById(R.id.im_thread_list_DLL);
		mListView.setOnCreateContextMenuListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new ListRefreshListener(mListView));

		mHeadLayout = (RelativeLayout) this
				.findViewById(R.id.im_thread_list__Layout_head);
		mWarningLayout = (RelativeLayout) this
				.findViewById(R.id.im_thread_list__Layout_warning);

		initSearchListView();

		// Group and intercom listeners are added here. onDestroy removes them only when ImCore is
		// instantiated.
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(
				this);
		ImCore.getInstance().getConnection().addIntercomManageListener(this);

		// Both messages are queued, so the head prompt and the first adapter are set up after
		// onCreate returns. Until MESSAGE_INIT_UI runs, mAdapter is null and MESSAGE_UPDATE_UI
		// skips its thread refresh.
		mHandler.sendEmptyMessage(MESSAGE_SHOW_ACCOUNT_HEAD);
		mHandler.sendEmptyMessage(MESSAGE_INIT_UI);
		music_ll = (RelativeLayout) findViewById(R.id.im_thread_list__music);
		music_songname = (TextView) findViewById(R.id.im_thread_list_music_songname);
		music_singer = (TextView) findViewById(R.id.im_thread_list_music_singer);

		// Clean shows a progress dialog and runs the task with "3", which uses the cutoff from
		// DateUtil.get7DayAgoMillis. Setting opens RetainMsgActivity, and Cancel only dismisses
		// the dialog.
		clearMsgDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.retain_msg)
				.setMessage(R.string.garbage_much)
				.setPositiveButton(R.string.clean,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressDialog(R.string.wait, false);
								new ClearMsgRecordAsyncTask()
										.execute("3");
							}
						})
				.setNeutralButton(R.string.setting,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										IMListActivity.this,
										RetainMsgActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clearMsgDialog.dismiss();
							}
						}).create();
	}

	/**
	 * Builds four title menu entries; the second one formats imlist_toi with "@". Tapping any
	 * entry only dismisses the menu.
	 */
	private void initPopowindow() {
		ArrayList<TitleTopCenterData> listObj = new ArrayList<TitleTopCenterData>();

		TitleTopCenterData ttcd1 = new TitleTopCenterData();
		ttcd1.setName(getResources().getString(R.string.imlist_all));
		listObj.add(ttcd1);
		TitleTopCenterData ttcd2 = new TitleTopCenterData();
		ttcd2.setName(getResources().getString(R.string.imlist_toi, "@"));
		listObj.add(ttcd2);
		TitleTopCenterData ttcd3 = new TitleTopCenterData();
		ttcd3.setName(getResources().getString(R.string.imlist_discusstoi));
		listObj.add(ttcd3);
		TitleTopCenterData ttcd4 = new TitleTopCenterData();
		ttcd4.setName(getResources().getString(R.string.imlist_groupinfo));
		listObj.add(ttcd4);

		popMenu = new PopMenu(this);
		popMenu.addItems(listObj);

		((ImageView) this.findViewById(R.id.common_title_IV_center))
				.setVisibility(View.GONE);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popMenu.dismiss();
		}
	};

	private void initSearchListView() {
		search_bar = mListView.searchBar;
		// A search request runs doSearch every time. A clear request acts only when isSearch is
		// already set, which means results have been shown.
		search_bar.searchListener = new SearchBar.SearchListener() {

			@Override
			public void search() {
				doSearch();
			}

			@Override
			public void clear() {
				if (isSearch) {
					clearSearch();
				}
			}
		};

	}

	// # Check trash
	private void checkTrash() {
		// Checks at most once per seven days. Example: stored time 1000 and now 604801001 gives a
		// gap of 604800001 ms, which is above sevenDay (604800000), so the check runs. With no
		// stored time, lastTime is 0 and the first run always checks.
		String checkTime = AccountData.getInstance().getCheckTime();
		String chioceItem = AccountData.getInstance().getChioceItem();
		long currentTime = System.currentTimeMillis();
		Long lastTime = TextUtils.isEmpty(checkTime) ? 0L : Long
				.valueOf(checkTime);
		long sevenDay = 7 * 24 * 60 * 60 * 1000;
		if ((currentTime - lastTime) > sevenDay) {
			// The new check time is stored before counting, so the next seven days start even if
			// the user cancels the dialog.
			AccountData.getInstance().setCheckTime(String.valueOf(currentTime));
			int count = ImData.getInstance().queryAllThreadsMessageCount();
			// Above 10000 messages the user decides through the dialog. Otherwise the stored
			// choice runs without asking: "1" or empty runs the 3-month cutoff task, "3" runs the
			// 7-day task, and any other non-empty value runs nothing.
			if (10000 < count) { // exceeds 10000, need to delete
				// check trash
				clearMsgDialog.show();
			} else {
				if (!TextUtils.isEmpty(chioceItem)) {
					if ("1".equals(chioceItem)) {
						new ClearMsgRecordAsyncTask()
								.execute("1");
					} else if ("3".equals(chioceItem)) {
						new ClearMsgRecordAsyncTask()
								.execute("3");
					}
				} else {
					new ClearMsgRecordAsyncTask()
							.execute("1");
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves search mode if it is active, and otherwise calls AppUtil.toBackground
		// instead of finishing. The camera key is consumed. Every other key returns false without
		// calling super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearch) {
				clearSearch();
			} else {
				AppUtil.toBackground(this);
			}

		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			// 相机键：直接消费
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// Removal mirrors the listener registration in onCreate and initView. The ImCore and
		// ImData removals are each guarded by their isInstanciated check.
		if (ImCore.isInstanciated()) {
			ImCore.getInstance().getGroupChatManager()
					.removeGroupManagerListener(this);
			ImCore.getInstance().getConnection()
					.removeIntercomManageListener(this);
			ImCore.getInstance().getConnection()
					.removeSendMessageListener(this);
		}
		if (ImData.isInstanciated()) {
			ImData.getInstance().removeOnDataChangeListener(this);
		}
		// These three removals also run when onCreate took the login branch and never added the
		// listeners.
		MyApplication.getInstance().removeListener(
				"LISTENER_CONTACT_PHOTO_UPLOAD", this);
		MyApplication.getInstance().removeListener(
				"LISTENER_PUBLIC_ACCOUNT_SYN", this);

		MyApplication.getInstance().removeListener(
				"LISTENER_FC_NOTI", this);
		super.onDestroy();
		if (timeZoneReceiver != null) {
			// 未登录时接收器未注册
			try {
				this.unregisterReceiver(timeZoneReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Nulling the field means a second pass through onDestroy will not unregister the music
		// receiver again.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	protected void onResume() {
		super.onResume();
		// Each resume sends ONCON_IM_RECVNEWMSG app-wide and queues a heartbeat wake before
		// updating the entry bar.
		Intent i = new Intent("ONCON_IM_RECVNEWMSG");
		MyApplication.getInstance().sendBroadcast(i);
		mHandler.sendEmptyMessage(MESSAGE_WAKEUP);
			// The entry bar shows the operator of the newest unread friend-circle notification, or
			// empty text when there is none. The ad image is then reset on every resume.
			Source_Dynamic fnM = appC.getNew_NoReadFcNoti();
			if (fnM != null){
				mListView.setEntryBarStatus(this, false, fnM.operator);
			} else{
				mListView.setEntryBarStatus(this, false, "");
			}
			mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
			mListView.setAdViewImg(getResources().getDrawable(R.drawable.ad_1));
		
	}

	/**
	 * 长按事件
	 */
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		// The item id is fixed at CONTEXTMENU_ITEM_DELETE while the group id keeps growing, so the
		// selection handler relies on the item id alone.
		menu.add(contextmenu_groupId++, CONTEXTMENU_ITEM_DELETE, 0,
				getString(R.string.delete));

	}

	/**
	 * 长按选择
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		// 删除对话
		case CONTEXTMENU_ITEM_DELETE:
			consumed = true;
			// The worker thread only posts a runnable back to the main thread. Reading the row,
			// deleting the thread, removing its notification and redrawing therefore all run
			// there, after this method has returned.
			Thread deleteMessageDataThread = new Thread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
									.getMenuInfo();
							// Row positions in the list view are one ahead of the displayed index
							// list, so one is subtracted. onItemClick uses the same offset.
							String roster = mIndexs
									.get(menuInfo.position - 1);
							// Deletes the thread from ImData and then removes its notification,
							// both using the id read from mIndexs at the time the runnable runs.
							ImData.getInstance().deleteThreadData(roster);
							IMNotification.getInstance()
									.removeNewMessageNotication(roster);
							// Refilling before notifyDataSetChanged means the adapter redraws
							// without the deleted id.
							putData();
							mAdapter.notifyDataSetChanged();
						}

					});
				}

			});
			deleteMessageDataThread.start();
			break;

		default:
			consumed = super.onContextItemSelected(item);
			break;
		}

		return consumed;
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void loginStatusChanged(int status) {
		// Queued through mHandler so the warning UI changes run on the main thread. This path
		// passes syncFlag true, so message sync starts when the status is connected.
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_WARNING_UI);
	}

	/**
	 * 修改imwarning ui
	 * 
	 * @param status
	 */
	private void changeWarningStatusUI(int status, boolean syncFlag) {

		// Status 2, 0 or 1 sets the title text and whether the warning bar shows; any other value
		// changes nothing. While connecting, the title is message_center followed by the reconnect
		// text in brackets. A sync is started only for status 0 when syncFlag is set.
		String connecting = "("
				+ this.getString(R.string.im_warning_network_reconnect) + ")";
		String title = getResources().getString(R.string.message_center);
		switch (status) {
		case 2:
			// 连接中
			mWarningLayout.setVisibility(View.GONE);
			mTitleTextView.setText(title + connecting);
			break;
		case 0:
			// 已连接
			mWarningLayout.setVisibility(View.GONE);
			mTitleTextView.setText(title);
			// 同步消息
			if (syncFlag) {
				// The runnable runs on its own thread. Its callbacks only send handler messages,
				// so the loading icon and the merge of synced messages happen on the main thread.
				new Thread(new SyncMsgRunnable(
						new SyncMsgRunnable.NotifyLoadingShowOrHideInterface() {

							@Override
							public void showLoading() {
								mHandler.sendEmptyMessage(SHOW_LOADING);
							}

							@Override
							public void hideLoading(
									HashMap<String, SIXmppMessage> hashmap) {
								Message m = new Message();
								m.what = HIDE_LOADING;
								m.obj = hashmap;
								mHandler.sendMessage(m);
							}

						})).start();
			}
			break;
		case 1:
			// 已断开
			mWarningLayout.setVisibility(View.VISIBLE);
			mTitleTextView.setText(title);
			break;
		default:
			break;
		}
	}

	@Override
	public void destoryIntercom(SIXmppThreadInfo threadInfo) {
		// Each intercom callback logs and queues MESSAGE_UPDATE_UI. Repeated refreshes rebuild the
		// same state, because putData copies from ImData every time.
		Log.e("com.myyule.android", "destoryIntercom:" + threadInfo.getUsername());
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void initIntercom(List<SIXmppThreadInfo> threadInfos) {
		Log.e("com.myyule.android", "initIntercom:"
				+ (threadInfos == null ? 0 : threadInfos.size()));
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void newIntercom(SIXmppThreadInfo threadInfo, SIXmppMessage msg) {
		Log.e("com.myyule.android", "newIntercom:" + threadInfo.getUsername());
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void updIntercomMems(SIXmppThreadInfo threadInfo) {
		Log.e("com.myyule.android", "updIntercomMems:" + threadInfo.getUsername());
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.im_thread_list__Layout_warning:
			// A tap on the warning bar repeats the MESSAGE_WAKEUP steps here, then queues a
			// warning refresh, which also starts a sync if the connection is up.
			if (!StringUtils.isNull(AccountData.getInstance().getBindphonenumber())) {
			SIXmppAccout account = ImCore.getInstance().getAccout();
			// A blank account username is filled in by setAccoutInfo before the heartbeat is woken
			// with that same account object.
			if (StringUtils.isNull(account.getUsername())) {
				ImCore.getInstance().setAccoutInfo();
			}
			//未登陆时不连接心跳
				IMNotification.getInstance();
				ImData.getInstance();
				IMMessageWriteData.getInstance();
				ImCore.getInstance().getConnection().wakeupHeartBeat(account);
				
			}
			mHandler.sendEmptyMessage(MESSAGE_UPDATE_WARNING_UI);
			break;
		case R.id.im_thread_list_Button_sethead:
			Intent intent = new Intent(this, MngSelfInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.im_thread_list__music:
			Intent in = new Intent(this,UI_MusicPlayerActivity.class);
			startActivity(in);
			break;
		case R.id.common_title_TV_left:
			this.finish();
			break;
		case R.id.common_title_TV_right:
			Intent intent1 = new Intent(this,ContactMsgCenterActivity.class);
			// Opens the contact message center with the "launch" extra set to 2.
			intent1.putExtra("launch", 2);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void joinMember(String groupid, ArrayList<String> member) {
		// Member, leave, remove and rename events all refresh the list. joinNewGroup and
		// updRoleType do nothing.
		Log.e("com.myyule.android", "joinMember:" + groupid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void joinNewGroup(SIXmppGroupInfo groupInfo) {
	}

	@Override
	public void leaveGroup(String groupid, String groupName) {
		Log.e("com.myyule.android", "leaveGroup:" + groupid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void removeMember(String groupid, String member) {
		Log.e("com.myyule.android", "removeMember:" + groupid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void updGroupName(String groupid, String groupName) {
		Log.e("com.myyule.android", "updGroupName:" + groupid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void onDataChanged(String onconid) {
		Log.e("com.myyule.android", "onDataChanged:" + onconid);
	
			// Unlike onResume, this leaves the entry bar unchanged when there is no unread
			// friend-circle notification.
			Source_Dynamic fnM = appC.getNew_NoReadFcNoti();
			if (fnM != null){
				mListView.setEntryBarStatus(this, false, fnM.operator);
			}
		
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	/**
	 * Handler codes for this activity. They must not clash with the public music and loading codes
	 * handled in the same switch.
	 */
	private final int MESSAGE_UPDATE_UI = 0;
	private final int MESSAGE_UPDATE_WARNING_UI = 1;
	private final int MESSAGE_INIT_UI = 2;
	private final int MESSAGE_WAKEUP = 4;
	private final int MESSAGE_SHOW_ACCOUNT_HEAD = 5;

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE_UI: {
				// In search mode the refresh reruns the current search. Otherwise it refreshes
				// only after MESSAGE_INIT_UI has created mAdapter.
				if (isSearch) {
					doSearch();
				} else if (mAdapter != null) {
					putData();
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			case MESSAGE_WAKEUP: {
			
					// Wakes the heartbeat only when a bound phone number exists, filling a blank
					// account username first. This is the same sequence as the warning bar tap.
					if (!StringUtils.isNull(AccountData.getInstance().getBindphonenumber())) {
					SIXmppAccout account = ImCore.getInstance().getAccout();
					if (StringUtils.isNull(account.getUsername())) {
						ImCore.getInstance().setAccoutInfo();
					}
					//未登陆时不连接心跳
						IMNotification.getInstance();
						ImData.getInstance();
						IMMessageWriteData.getInstance();
						ImCore.getInstance().getConnection().wakeupHeartBeat(account);
					}
				break;
			}
			case MESSAGE_UPDATE_WARNING_UI: {
				changeWarningStatusUI(ImCore.getInstance().getConnection()
						.getConnectionStatus(), true);
				break;
			}
			case MESSAGE_INIT_UI: {
				// The first fill sets the warning UI without starting a sync, then hands the
				// display copies mIndexs and mDatas to a new adapter.
				changeWarningStatusUI(ImCore.getInstance().getConnection()
						.getConnectionStatus(), false);
				putData();
				mAdapter = new IMListViewAdapter(IMListActivity.this, mIndexs,
						mDatas);
				mListView.setAdapter(mAdapter);
				break;
			}
			case MESSAGE_SHOW_ACCOUNT_HEAD: {
				// The head prompt layout is shown only while the user's .png head picture file is
				// missing.
				File headpic = AccountLoginController.getHeadPicFile(
						AccountData.getInstance().getUsername(), ".png");
				if (headpic.exists()) {
					mHeadLayout.setVisibility(View.GONE);
				} else {
					mHeadLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			case SHOW_MUSIC_BAR: {
				music_songname.setText(AudioPlayerManager.getInstance().songName);
				// A missing singer is shown as an empty line instead of the value the player holds.
				if (StringUtils.isNull(AudioPlayerManager.getInstance().singer)) {
					music_singer.setText("");
				} else {
					music_singer.setText(AudioPlayerManager.getInstance().singer);
				}
				music_ll.setVisibility(View.VISIBLE);
				break;
			}
			case HIDE_MUSIC_BAR: {
				music_ll.setVisibility(View.GONE);
				break;
			}
			case SHOW_LOADING: {
				startLoadingAnim();
				break;
			}
			case HIDE_LOADING: {
				endLoadingAnim();
				@SuppressWarnings("unchecked")
				HashMap<String, SIXmppMessage> hm = (HashMap<String, SIXmppMessage>) msg.obj;
				if (!hm.isEmpty()) {
					ImData.getInstance().addMessageDataForSyncMsg(hm);
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	private UIHandler mHandler = new UIHandler();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is one ahead of the row data in both modes. In search mode the row comes from
		// list, otherwise from the displayed mIndexs and mDatas copies.
		int index = position - 1;
		// Search hits are dispatched by their class. Members set the current member and are passed
		// serialized to ContactDetailActivity. Friends are wrapped in a PersonInfoData with mobile
		// and name. Groups are opened by group id, and public accounts by id and name.
		if (isSearch) {
			Object object = list.get(index);
			if (object instanceof MemberData) {
				mCurrentController.setCurrentMember(((MemberData) object).getEnter_code(),
						((MemberData) object).getEmpid());
				Intent intent = new Intent(this, ContactDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("memberToDetail",
						(MemberData) object);
				intent.putExtras(b);
				startActivity(intent);
			} else if (object instanceof FriendData) {
				Intent intent = new Intent(this, FriendDetailActivity.class);
				PersonInfoData person = new PersonInfoData();
				person.mobile = ((FriendData) object).getMobile();
				person.name = ((FriendData) object).getContactName();
				intent.putExtra("person", person);
				startActivity(intent);
			} else if (object instanceof SIXmppGroupInfo) {
				Intent intent = new Intent(this, IMGroupMessageListActivity.class);
				intent.putExtra("data", ((SIXmppGroupInfo) object).getGroupid());
				startActivity(intent);
			}else if(object instanceof PublicAccountData){
				Intent i = new Intent(this, IMMessageListActivity.class);
				i.putExtra("data", ((PublicAccountData) object).id);
				i.putExtra("key_contactinfo_name", ((PublicAccountData) object).name);
				startActivity(i);
			}
		} else if (ImData.getInstance().getDatas() != null) {
			IMThreadData data = mDatas.get(mIndexs.get(index));
			switch (data.getType()) {
			case P2P: {
				if (ContactController.NO_901.equals(data.getId())) {
					Intent intent = new Intent(this, IMSysMessageListActivity.class);
					intent.putExtra("data", data.getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, IMMessageListActivity.class);
					intent.putExtra("data", data.getId());
					startActivity(intent);
				}
			}
				break;
			case GROUP: {
				Intent intent = new Intent(this, IMGroupMessageListActivity.class);
				intent.putExtra("data", data.getId());
				startActivity(intent);
				break;
			}
			case BATCH:
				Intent intent = new Intent(this, IMBatchMessageListActivity.class);
				intent.putExtra("data", data.getId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private void doSearch() {
		// The text is passed through StringUtils.subString first. If the result is null or empty,
		// only a toast is shown and the list and mode stay as they were.
		final String word = search_bar.searchEdit.getText().toString();
		final String real_word = StringUtils.subString(word);
		if (!StringUtils.isNull(real_word)) {
			showProgressDialog(R.string.searching, true);
			if (list == null) {
				list = new ArrayList();
			} else {
				list.clear();
			}
			if (mSearchAdapter == null) {
				mSearchAdapter = new SearchResultAdapter(IMListActivity.this, list);
			}
			// The search adapter is attached at once over the emptied list, so the view shows no
			// rows until the results arrive.
			mListView.setAdapter(mSearchAdapter);
			new Thread() {
				public void run() {
					// found here, handed to the adapter's list on the main thread
					final ArrayList found = new ArrayList();
					try {
						List<SIXmppGroupInfo> groupList = ImData.getInstance()
								.getAllGroupInfos();
						if (groupList != null && groupList.size() > 0) {
							// Group matching is a case-insensitive substring test, so a group
							// named "Team A" matches the word "tea". Groups with a null or empty
							// name are skipped.
							for (SIXmppGroupInfo group : groupList) {
								if (!StringUtils.isNull(group.getName())
										&& group.getName().toLowerCase()
												.indexOf(real_word.toLowerCase()) >= 0) {
									found.add(group);
								}
							}
						}
						List localList = ContactManager.instance(
								IMListActivity.this).search(real_word);
						if (localList != null && localList.size() > 0) {
							found.addAll(localList);
						}
						List entlist = helper
								.search(real_word);
						if (entlist != null && entlist.size() > 0) {
							found.addAll(entlist);
						}
						List sclist = mPublicAccountController.queryAccounts(real_word);
						if (sclist != null && sclist.size() > 0) {
							found.addAll(sclist);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// isSearch is set only here, after the results are in place, so a
								// search that throws leaves the activity in thread mode.
								try {
									list.clear();
									list.addAll(found);
									mSearchAdapter.notifyDataSetChanged();
									isSearch = true;
									if (list.size() <= 0) {
										toastToMessage(R.string.no_search_data);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						Log.e("com.myyule.android", e.getMessage(), e);
					} finally {
						// Runs whether or not the search threw, so the progress dialog shown at
						// the start is always hidden.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									hideProgressDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}.start();
		} else {
			toastToMessage(R.string.no_search_word);
		}
	}

	private void clearSearch() {
		// Clears the text, refills the thread copies from ImData and reattaches the thread
		// adapter. list and mSearchAdapter are kept for the next search.
		isSearch = false;
		search_bar.searchEdit.setText("");
		putData();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Copies ImData's current order and map into the display copies. Both are cleared first, so
	 * threads removed from ImData also disappear from the display.
	 */
	private synchronized void putData() {
		mIndexs.clear();
		mIndexs.addAll(ImData.getInstance().getIndexs());
		mDatas.clear();
		mDatas.putAll(ImData.getInstance().getDatas());
	}

	@Override
	public void accHeadPicUpload() {
		// Same check as MESSAGE_SHOW_ACCOUNT_HEAD: the head prompt hides once the user's .png head
		// picture exists.
		File headpic = AccountLoginController.getHeadPicFile(
				AccountData.getInstance().getUsername(), ".png");
		if (headpic.exists()) {
			mHeadLayout.setVisibility(View.GONE);
		} else {
			mHeadLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void synPublicAccount(NetInterfaceStatusDataStruct nsds) {
		// Refreshes only on a non-null result whose status is "0". Any other status is ignored.
		if (nsds != null && "0".equals(nsds.getStatus())) {
			Log.e("com.myyule.android", "synPublicAccount:");
			mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
		}
	}

	@Override
	public void synPublicAccountMenu(String onconid) {
	}

	@Override
	public void delPublicAccount(String onconid) {
		Log.e("com.myyule.android", "delPublicAccount:" + onconid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void addPublicAccount(PublicAccountData data) {
	}

	@Override
	public void statusChanged(SIXmppMessage msg) {
		// Refreshes only when an outgoing message's status really changed and its old status was
		// draft or error. For example, error to another status refreshes, while a change from any
		// other old status does not.
		if (msg.getStatus() != null
				&& msg.getStatus().ordinal() != msg.getOldStatus().ordinal()
				&& msg.getSourceType() != null
				&& msg.getSourceType().ordinal() == SourceType.SEND_MESSAGE
						.ordinal()) {
			if (msg.getOldStatus().ordinal() == SendStatus.STATUS_DRAFT
					.ordinal()
					|| msg.getOldStatus().ordinal() == SendStatus.STATUS_ERROR
							.ordinal()) {
				Log.e("com.myyule.android", "statusChanged:" + msg.getId());
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
			}
		}
	}

	@Override
	public void updRoleType(String groupId, String jid,
			SIXmppGroupInfo.RoleType roleType) {
	}

	/**
	 * 同步消息时的旋转加载图标动画
	 */
	public void startLoadingAnim() {

		// 获取动画对象 loading_sync_msg
		Animation anim = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.loading_sync_msg);

		// 获取插值器
		LinearInterpolator interpolator = new LinearInterpolator();
		// The linear interpolator keeps the animation's rate constant across each run.
		anim.setInterpolator(interpolator);
		// set visible
		syn_msg_loading.setVisibility(View.VISIBLE);
		// 启动动画
		syn_msg_loading.startAnimation(anim);
	}

	/*
	 * 隐藏动画
	 */
	public void endLoadingAnim() {
		// set gone
		syn_msg_loading.setVisibility(View.GONE);
		// stop animation
		syn_msg_loading.clearAnimation();
	}

	@Override
	public void queryMember(String groupid) {
		Log.e("com.myyule.android", "queryMember:" + groupid);
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void recvAppNoti(String app_id, String content) {
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	@Override
	public void delAppNoti(String app_id) {
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}

	/**
	 * Removes old or all message records, then cached files in four folders. It returns "" and has
	 * no post-execute work. Any exception is printed, and the progress dialog is hidden in the
	 * finally block.
	 */
	class ClearMsgRecordAsyncTask extends AsyncTask<String, Integer, String> {
		String type = "";

		protected String doInBackground(String... parameter) {
			// "1" uses the cutoff from DateUtil.get3MonthAgoMillis and "3" uses
			// DateUtil.get7DayAgoMillis. Any other value deletes every thread and the four cache
			// folders entirely.
			type = parameter[0];
			try {
				if ("1".equals(type)) {
					ImData.getInstance().deleteAllThreadsMessageByTime(
							DateUtil.get3MonthAgoMillis());
				} else if ("3".equals(type)) {
					ImData.getInstance().deleteAllThreadsMessageByTime(
							DateUtil.get7DayAgoMillis());
				} else {
					ImData.getInstance().deleteThreadDataAll();
				}
				// After the records are removed, notifications are cleared and any open message
				// list activities are popped.
				IMNotification.getInstance().clear();
				MyApplication.getInstance().mActivityManager
						.popActivity(IMMessageListActivity.class);
				MyApplication.getInstance().mActivityManager
						.popActivity(IMGroupMessageListActivity.class);
				MyApplication.getInstance().mActivityManager
						.popActivity(IMBatchMessageListActivity.class);
				MyApplication.getInstance().mActivityManager
						.popActivity(IMSysMessageListActivity.class);
				String onconpath;
				// With mounted external storage the path is external root/package name/oncon/.
				// Otherwise it is the app files directory plus oncon/.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					onconpath = android.os.Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator
							+ IMListActivity.this.getPackageName()
							+ File.separator + "oncon"
							+ File.separator;
				} else {
					onconpath = IMListActivity.this.getFilesDir()
							.getAbsolutePath()
							+ File.separator
							+ "oncon"
							+ File.separator;
				}
				// The same type picks the file cutoff. Each folder is processed only if it exists,
				// and in the same order for every type.
				if ("1".equals(type)) {
					File f = new File(Utils.THUMB_BIG);
					if (f.exists())
					FileCore.RecursionDeleteFileByTime(f, DateUtil.get3MonthAgoMillis());
					File f1 = new File(Utils.THUMB_SMALL);
					if (f1.exists())
					FileCore.RecursionDeleteFileByTime(f1, DateUtil.get3MonthAgoMillis());
					File f2 = new File(onconpath);
					if (f2.exists())
					FileCore.RecursionDeleteFileByTime(f2, DateUtil.get3MonthAgoMillis());
					File f3 = new File(Constants.LOGO);
					if (f3.exists())
					FileCore.RecursionDeleteFileByTime(f3, DateUtil.get3MonthAgoMillis());
				} else if ("3".equals(type)) {
					
					File f = new File(Utils.THUMB_BIG);
					if (f.exists())
					FileCore.RecursionDeleteFileByTime(f, DateUtil.get7DayAgoMillis());
					File f1 = new File(Utils.THUMB_SMALL);
					if (f1.exists())
					FileCore.RecursionDeleteFileByTime(f1, DateUtil.get7DayAgoMillis());
					File f2 = new File(onconpath);
					if (f2.exists())
					FileCore.RecursionDeleteFileByTime(f2, DateUtil.get7DayAgoMillis());
					File f3 = new File(Constants.LOGO);
					if (f3.exists())
					FileCore.RecursionDeleteFileByTime(f3, DateUtil.get7DayAgoMillis());
				} else {
					File f = new File(Utils.THUMB_BIG);
					if (f.exists())
					FileCore.RecursionDeleteFile(f);
					File f1 = new File(Utils.THUMB_SMALL);
					if (f1.exists())
					FileCore.RecursionDeleteFile(f1);
					File f2 = new File(onconpath);
					if (f2.exists())
					FileCore.RecursionDeleteFile(f2);
					File f3 = new File(Constants.LOGO);
					if (f3.exists())
					FileCore.RecursionDeleteFile(f3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The dialog is hidden both directly and through a runnable posted to the main
					// thread. Each call is wrapped, so a failure is only printed.
					hideProgressDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								hideProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(String result) {
		}
	}

	@Override
	public void statusChanged(ArrayList<SIXmppMessage> messages) {
	}
	/**
	 * 处理启动参数中的 encryptInfo（二维码参数）
	 */
	private void dealQueryParameters() {
		// Reads the "encryptInfo" extra from the launch intent and passes it to
		// AppUtil.dealQRCodeParam only when it is non-empty.
		String encryptInfo = "";

		if (getIntent().hasExtra("encryptInfo")) {
			encryptInfo = getIntent().getStringExtra("encryptInfo");
		}
		System.out.println("encryptInfo ===   " + encryptInfo);
		if (!TextUtils.isEmpty(encryptInfo)) {
			AppUtil.dealQRCodeParam(encryptInfo);
		}
	}
}
