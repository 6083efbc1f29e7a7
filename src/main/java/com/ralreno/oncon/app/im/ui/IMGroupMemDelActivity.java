/*
 * Shows the owners and members of the group named by the "groupId" extra, and removes the selected
 * ones through group.kickMember. LoadMembersTask rebuilds ownerItems and memberItems off the UI
 * thread and filters them by the search text. SearchTask only refilters the lists already built.
 * Both hand their result to updateList, which refills displayItems behind GroupMemberDelAdapter.
 * The adapter writes picks into the shared selectedMembers list and reports the count to
 * updateRightTitle. A floating letter overlay is added to the window in initViews, shown by
 * onSectionSelected and removed in onDestroy. An "ONCON_FRIEND_CHANGED" notification triggers a
 * full reload.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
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
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MessageOrderComparator;
import unnamed.AppHelper;
import unnamed.PinyinUtils;
import unnamed.ContactNameManager;
import unnamed.ChatManager;
import unnamed.GroupMemberDelAdapter;
import unnamed.BaseStringUtils;
import unnamed.IMGroupInfo;

public class IMGroupMemDelActivity extends BaseActivity implements SideIndexBar.SectionListener {
	
	public TitleView titleView;
	public ListView friendListView;
	public SideIndexBar sideIndexBar;
	public SearchBar searchBar;
	public ContactNameManager friendManager;
	public OnNotiReceiver notiReceiver;
	
	public TextView overlayText;
	public Handler handler;
	public HideOverlayRunnable hideOverlayTask;
	
	/**
	 * Upper bound checked when delete is pressed; picking 11 shows a toast instead of kicking.
	 */
	public int maxSelect = 10;
	
	public IMGroupInfo group;
	/**
	 * Each entry is {id, display name, pinyin of the name, section label}; this list object is the
	 * one handed to the adapter and is refilled in place.
	 */
	public ArrayList<String[]> displayItems = new ArrayList<String[]>();
	public GroupMemberDelAdapter memberAdapter;
	/**
	 * Given to the adapter as selectedIds, so selections made in the list are what onClick reads
	 * and passes to KickMembersTask.
	 */
	public ArrayList<String> selectedMembers = new ArrayList<String>();
	
	public String groupId;
	
	public ArrayList<String[]> ownerItems = new ArrayList<String[]>();
	public ArrayList<String[]> memberItems = new ArrayList<String[]>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Runs before the views and loading, because the load methods use friendManager and
		// onSectionSelected uses handler and hideOverlayTask.
		initController();
		
		initContentView();
		
		initViews();
		
		groupId = this.getIntent().getStringExtra("groupId");
		
		// The load methods and KickMembersTask read this group's owners, members and kickMember.
		group = ChatManager.getInstance().getGroup(groupId);
		
		setValues();
		
		setListeners();
		
		// Starts the right title as the bare delete label in the disabled colour.
		updateRightTitle(0);
	}
	
	public void initController() {
		
		friendManager = ChatManager.getInstance().getContactDao();
		
		handler = new Handler();
		hideOverlayTask = new HideOverlayRunnable();
	}
	
	public void initContentView() {
		
		setContentView(R.layout.app_im_group_mem_del);
		
	}
	
	public void initViews() {
		
		titleView = (TitleView) findViewById(R.id.title);
		
		friendListView = (ListView) findViewById(R.id.friend_LV);
		
		sideIndexBar = (SideIndexBar) findViewById(R.id.friend_MLLV);
		sideIndexBar.setNavigationBarHeight(BaseStringUtils.getNavigationBarHeight(this));
		
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.searchEdit.setHint(R.string.search_memo2);
		
		// 放大字母
		LayoutInflater inflater = LayoutInflater.from(this);
		// The overlay lives in its own window that is neither touchable nor focusable, so it never
		// takes touches from the list; if addView fails the error is only logged.
		overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(overlayText, layoutParams);
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	public void setListeners() {
		
		sideIndexBar.setSectionListener(this);
		
		searchBar.searchListener = new SearchBar.OnSearchListener() {
			
			@Override
			public void search() {
				
				doSearch();
			}
			
			@Override
			public void clear() {
				
				doSearch();
			}
		};
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("ONCON_FRIEND_CHANGED");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addNotiListener("ONCON_FRIEND_CHANGED", this);
		
		AppHelper.registerReceiverSafely(this, notiReceiver, filter);
	}
	
	@Override
	public void finishNoti(String type) {
		super.finishNoti(type);
		if ("ONCON_FRIEND_CHANGED".equals(type)) {
			// Routes the reload to the UI thread, since setValues reads the search field and shows
			// a progress dialog.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setValues();
				}
			});
		}
	}
	
	public void loadOwnerItems() {
		
		// Cleared first so a reload after a friend change does not duplicate owners.
		ownerItems.clear();
		
		String[] mem = null;
		
		// Iterates a copy of the owner ids rather than group.owners itself.
		ArrayList<String> temp = new ArrayList<String>();
		
		// owner
		temp.addAll(group.owners);
		
		for (String ownid : temp) {
			
			mem = new String[4];
			
			mem[0] = ownid;
			mem[1] = friendManager.getDisplayName(mem[0]);
			mem[2] = PinyinUtils.toPinyin(mem[1]);
			// Every owner gets the "#" label, so all owners fall into one section.
			mem[3] = "#";
			
			ownerItems.add(mem);
		}
		
		try {
			// A sort failure is only logged, leaving the items in their insertion order.
			Collections.sort(ownerItems, new MessageOrderComparator());
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	public void loadMemberItems() {
		
		memberItems.clear();
		
		String[] mem = null;
		
		ArrayList<String> temp = new ArrayList<String>();
		
		// members
		temp.addAll(group.members);
		
		for (String memid : temp) {
			
			mem = new String[4];
			
			mem[0] = memid;
			mem[1] = friendManager.getDisplayName(mem[0]);
			mem[2] = PinyinUtils.toPinyin(mem[1]);
			// Section label is the upper-cased first pinyin letter, e.g. "zhangsan" gives "Z"; an
			// empty pinyin takes the member id's first character ("#" is the owners' section).
			mem[3] = String.valueOf(Character.toUpperCase((mem[2].length() > 0 ? mem[2] : mem[0]).charAt(0)));
			
			memberItems.add(mem);
		}
		
		try {
			Collections.sort(memberItems, new MessageOrderComparator());
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	/**
	 * Creates the adapter once, wiring the selection count to the title, the list and the shared
	 * selectedMembers; later calls just redraw. The side bar's sections are reset from the adapter
	 * after every update.
	 */
	public final void updateList(ArrayList<String[]> items) {
		
		try {

			displayItems.clear();
			
			displayItems.addAll(items);
			
			if (memberAdapter == null) {
				
				memberAdapter = new GroupMemberDelAdapter(this, displayItems, group);
				
				memberAdapter.onSelectChangeListener = new GroupMemberDelAdapter.OnSelectChangeListener() {
					
					@Override
					public void onSelectChanged(int count) {
						updateRightTitle(count);
					}
				};

				memberAdapter.listView = friendListView;
				
				memberAdapter.selectedIds = selectedMembers;

				friendListView.setAdapter(memberAdapter);
			} else {
				
				memberAdapter.notifyDataSetChanged();
			}
			
			sideIndexBar.setSections(memberAdapter.sections);
			
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	public final void updateRightTitle(int count) {
		// Shows the plain delete label at zero, else the label with the count in brackets, e.g. 3
		// picks give the label followed by "(3)".
		String titleStr = count == 0 ? getString(R.string.delete) : getString(R.string.delete) + "(" + count + ")";
		titleView.setRightValue(titleStr);
		if (count == 0) {
			titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_disable_color));
		} else {
			titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
		}
	}
	
	public void setValues() {
		
		showProgressDialog(R.string.wait, true);

		// Passes the current search text so a reload keeps the active filter.
		String targetName = searchBar.searchEdit.getText().toString();
		
		new LoadMembersTask().execute(new String[]{targetName});
	}
	
	public final void doSearch(){
		
		showProgressDialog(R.string.wait, true);

		String targetName = searchBar.searchEdit.getText().toString();
		
		new SearchTask().execute(new String[]{targetName});
	}
	
	/**
	 * Case-sensitive substring match on id or display name, owners first; e.g. "an" keeps an entry
	 * named "Dan". An empty query returns every owner and member.
	 */
	public final ArrayList<String[]> filterItems(String targetName) {
		
		ArrayList<String[]> items = new ArrayList<String[]>();
		
		try {
			
			if (TextUtils.isEmpty(targetName)) {
				
				items.addAll(ownerItems);
				items.addAll(memberItems);
			} else {
				
				for (String[] item : ownerItems) {
					
					if (item[0].indexOf(targetName) > -1 ||
							item[1].indexOf(targetName) > -1) {
						
						items.add(item);
					}
				}
				
				for (String[] item : memberItems) {
					
					if (item[0].indexOf(targetName) > -1 ||
							item[1].indexOf(targetName) > -1) {
						
						items.add(item);
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		
		return items;
	}
	
	// 实际排序分组工作，由子线程来完成
	public class LoadMembersTask extends AsyncTask<String, Integer, ArrayList<String[]>> {
		
		@Override
		public ArrayList<String[]> doInBackground(String... params) {
			
			// A failed load is logged and filtering still runs over whatever lists are left.
			try {
				
				loadOwnerItems();
				loadMemberItems();
			} catch (Exception e) {
				Log.e(e);
			}
			
			return filterItems(params[0]);
		}
		
		@Override
		public void onProgressUpdate(Integer... progress) {
			
		}
		
		@Override
		public void onPostExecute(ArrayList<String[]> result) {
			
			updateList(result);
			
			hideProgressDialog();
		}
	}
	
	// 按关键字过滤，由子线程来完成
	public class SearchTask extends AsyncTask<String, Integer, ArrayList<String[]>> {
		
		@Override
		public ArrayList<String[]> doInBackground(String... params) {
			
			// Reuses the lists from the last load, so a search never re-reads the group.
			return filterItems(params[0]);
		}
		
		@Override
		public void onProgressUpdate(Integer... progress) {
			
		}
		
		@Override
		public void onPostExecute(ArrayList<String[]> result) {
			
			updateList(result);
			
			hideProgressDialog();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.common_title_TV_right:
			// 执行踢人
			if (selectedMembers.size() == 0) {
				toastToMessage(R.string.message_minselect_people);
			} else if (selectedMembers.size() > maxSelect) {
				toastToMessage(getString(R.string.app_im_select_max_num, maxSelect));
			} else {
				
				showProgressDialog(R.string.wait, true);
				
				// Hands over the selectedMembers list itself, not a copy.
				new KickMembersTask(selectedMembers).execute();
			}
			break;
		default:
			break;
		}
	}
	
	// 异步任务
	public class KickMembersTask extends AsyncTask<String, Integer, Boolean> {
		
		public List<String> userIds;
		
		public KickMembersTask(List<String> userIds) {
			
			this.userIds = userIds;
		}

		@Override
		public Boolean doInBackground(String... arg0) {
			// Stays false when kickMember throws, so an error shows the failure toast.
			Boolean result = false;
			try {
				result = group.kickMember(userIds);
			} catch (Exception e) {
				Log.e(e);
			}
			return result;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		/**
		 * On success the screen closes; on failure it stays open with the selection kept.
		 */
		public void onPostExecute(Boolean resp) {
			try {
				hideProgressDialog();
				if (resp) {
					
					toastToMessage(getString(R.string.delete) + getString(R.string.success));
					
					finish();
					
				} else {
					
					toastToMessage(getString(R.string.delete) + getString(R.string.fail));
				}

			} catch (Exception e) {

				Log.e(e);

			}
		}
	}
	
	@Override
	public void onSectionSelected(String label, int position) {
		// Jumps only when the list has items and the label is non-empty, using the first row
		// stored for that section.
		if (memberAdapter.items != null && !memberAdapter.items.isEmpty()
				&& !TextUtils.isEmpty(label)) {
			memberAdapter.listView.setSelection(memberAdapter.sectionPositions.get(label));
		}
		overlayText.setText(label);
		overlayText.setVisibility(View.VISIBLE);
		// Cancelling the pending hide before reposting keeps the overlay up for 1500 ms after the
		// last section change.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 1500);
	}
	
	public class HideOverlayRunnable implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		AppHelper.unregisterReceiverSafely(this, notiReceiver);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			// Any error is swallowed, which also covers an overlay whose addView failed.
			windowManager.removeViewImmediate(overlayText);
		} catch (Throwable e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With search text present, Back clears the field instead of leaving the screen.
			if (!BaseStringUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
				searchBar.searchEdit.setText("");
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
}
