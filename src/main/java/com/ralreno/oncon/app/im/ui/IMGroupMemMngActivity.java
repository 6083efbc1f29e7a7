/*
 * Shows a group's owners and members as an indexed, searchable list. onCreate runs the init steps,
 * reads the group id from the intent and calls setValues. setValues loads ownerItems and
 * memberItems on a worker thread, then calls doSearch on the UI thread. doSearch starts
 * FilterMembersThread, and its UpdateListRunnable copies the matches into displayedItems, binds
 * the adapter and gives the section keys to the side index bar. A friend-changed broadcast reruns
 * setValues, and tapping a side-index letter scrolls the list and briefly shows that letter in a
 * floating overlay.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ApiVersion;
import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.IMGroupInfo;
import unnamed.GroupMemberMngAdapter;
import unnamed.MessageOrderComparator;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;

/**
 * 群成员管理
 *
 */
public class IMGroupMemMngActivity extends BaseActivity implements SideIndexBar.SectionListener {
	public String groupId;
	public SearchBar searchBar;
	public IMGroupInfo group;
	public GroupMemberMngAdapter adapter;
	public ListView listView;
	public TextView overlayView;
	/**
	 * The adapter is constructed with this same list and afterwards only notified, so the list is
	 * cleared and refilled in place rather than reassigned.
	 */
	public ArrayList<String[]> displayedItems = new ArrayList<>();
	public Handler handler;
	public HideOverlayRunnable hideOverlayTask;
	/**
	 * Each row is a four-string array: member id, display name, pinyin of the name, and section
	 * key. Owners always get the key "#".
	 */
	public ArrayList<String[]> ownerItems = new ArrayList<>();
	public ArrayList<String[]> memberItems = new ArrayList<>();
	public ContactNameManager contactNameResolver;
	public OnNotiReceiver notiReceiver;
	public SideIndexBar sideIndexBar;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
		}
	}

	/**
	 * Must run before setValues, because the loaders resolve names through contactNameResolver.
	 * onSectionSelected also needs handler and hideOverlayTask from here.
	 */
	public void initController() {
		contactNameResolver = ChatManager.getInstance().getContactDao();
		handler = new Handler();
		hideOverlayTask = new HideOverlayRunnable();
	}

	public void initContentView() {
		setContentView(R.layout.app_im_group_mem_mng);
	}

	/**
	 * Posted 1500 ms after a section tap to hide the letter overlay again.
	 */
	public class HideOverlayRunnable implements Runnable {

		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}

	}

	/**
	 * The overlay TextView is added straight to the window manager as a non-touchable,
	 * non-focusable floating view, not into the layout, so onDestroy has to remove it. A failed
	 * addView is only logged.
	 */
	public void initViews() {
		listView = (ListView) findViewById(R.id.friend_LV);
		sideIndexBar = (SideIndexBar) findViewById(R.id.friend_MLLV);
		sideIndexBar.setNavigationBarHeight(BaseStringUtils.getNavigationBarHeight(this));
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.searchEdit.setHint(R.string.search_memo2);
		overlayView = (TextView) LayoutInflater.from(IMGroupMemMngActivity.this).inflate(R.layout.overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(overlayView, lp);
		} catch (Exception e1) {
			Log.e(ApiVersion.TAG, e1.getMessage(), e1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initViews looks up views, and the group must be
		// fetched before setValues reads group.owners and group.members.
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initViews();

		groupId = getIntent().getStringExtra("groupId");
		group = ChatManager.getInstance().getGroup(groupId);

		setValues();
		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in setListeners is released here.
		AppHelper.unregisterReceiverSafely(this, notiReceiver);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// removeViewImmediate can throw when the overlay was never attached, for example after
		// addView failed in initViews. The error is swallowed so that destruction still completes.
		try {
			windowManager.removeViewImmediate(overlayView);
		} catch (Throwable e) {
			// ignore
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回
		if (keyCode == KeyEvent.KEYCODE_BACK && !BaseStringUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
			searchBar.searchEdit.setText("");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setListeners() {
		sideIndexBar.setSectionListener(this);
		// clear() re-filters with the now empty query, which shows every row again. search() does
		// the same work as doSearch.
		searchBar.searchListener = new SearchBar.OnSearchListener() {
			@Override
			public void clear() {
				doSearch();
			}

			@Override
			public void search() {
				//点击搜索按钮，菊花转起来
				showProgressDialog(R.string.wait, false);
				new FilterMembersThread(IMGroupMemMngActivity.this).start();
			}
		};

		// Listens for the friend-changed action so that display names can be reloaded. finishNoti
		// handles the callback.
		IntentFilter friendsFter = new IntentFilter();
		friendsFter.addAction("ONCON_FRIEND_CHANGED");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
		AppHelper.registerReceiverSafely(this, notiReceiver, friendsFter);
	}

	/**
	 * The wait dialog shown here is hidden by UpdateListRunnable once the filtered list is bound.
	 */
	public final void doSearch() {
		//点击搜索按钮，菊花转起来
		showProgressDialog(R.string.wait, false);
		new FilterMembersThread(IMGroupMemMngActivity.this).start();
	}

	@Override
	public void finishNoti(String action) {
		super.finishNoti(action);
		if ("ONCON_FRIEND_CHANGED".equals(action)) {
			// Reloading is posted to the UI thread because setValues opens a dialog before it
			// starts its worker.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//重新加载数据
					setValues();
				}
			});
		}
	}

	public void setValues() {
		showProgressDialog(R.string.wait, false);
		new Thread() {

			@Override
			public void run() {
				// Owners load before members. If either step throws, the rest of the loading is
				// skipped, but the UI step below still runs, hides the dialog and re-filters with
				// whatever the lists hold.
				try {
					loadOwners(IMGroupMemMngActivity.this);
					loadMembers(IMGroupMemMngActivity.this);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						doSearch();
					}
				});
			}
		}.start();

	}

	/**
	 * Rebuilds ownerItems from a snapshot of group.owners, giving every owner the section key "#".
	 * The rows are then sorted with MessageOrderComparator, and a failed sort is only logged,
	 * which leaves the rows unsorted.
	 */
	public static void loadOwners(IMGroupMemMngActivity activity) {
		activity.ownerItems.clear();

		ArrayList<String> owners = new ArrayList<>();
		owners.addAll(activity.group.owners);
		for (String owner : owners) {
			String[] item = new String[4];
			item[0] = owner;
			item[1] = activity.contactNameResolver.getDisplayName(item[0]);
			item[2] = PinyinUtils.toPinyin(item[1]);
			item[3] = "#";
			activity.ownerItems.add(item);
		}

		try {
			Collections.sort(activity.ownerItems, new MessageOrderComparator());
		} catch (Exception e1) {
			Log.e(ApiVersion.TAG, e1.getMessage(), e1);
		}
	}

	/**
	 * Works like loadOwners over group.members, except that the section key is taken from the
	 * pinyin as described below.
	 */
	public static void loadMembers(IMGroupMemMngActivity activity) {
		activity.memberItems.clear();

		ArrayList<String> members = new ArrayList<>();
		members.addAll(activity.group.members);
		for (String member : members) {
			String[] item = new String[4];
			item[0] = member;
			item[1] = activity.contactNameResolver.getDisplayName(item[0]);
			item[2] = PinyinUtils.toPinyin(item[1]);
			// For example, pinyin "zhang" gives the section key "Z"; an empty pinyin takes the
			// member id's first character ("#" is the owners' section).
			item[3] = String.valueOf(Character.toUpperCase((item[2].length() > 0 ? item[2] : item[0]).charAt(0)));
			activity.memberItems.add(item);
		}

		try {
			Collections.sort(activity.memberItems, new MessageOrderComparator());
		} catch (Exception e1) {
			Log.e(ApiVersion.TAG, e1.getMessage(), e1);
		}
	}

	/**
	 * Jumps the list to the first row of the tapped section through the adapter's firstIndexByKey
	 * map, but only when the adapter holds rows and the value is non-empty. It then shows the
	 * letter and restarts the 1500 ms hide timer. Removing the pending hide first keeps the
	 * overlay up during rapid taps.
	 */
	@Override
	public void onSectionSelected(String value, int position) {
		GroupMemberMngAdapter adapter = this.adapter;
		ArrayList members = adapter.members;
		if (members != null && !members.isEmpty() && !TextUtils.isEmpty(value)) {
			adapter.listView.setSelection(adapter.firstIndexByKey.get(value).intValue());
		}
		overlayView.setText(value);
		overlayView.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 1500);
	}
}
