/*
 * Shows the user's frequent contacts in a paged list, filled from a local cache kept per account
 * and refreshed from the server. onCreate picks the path. With no cached record it fetches from
 * the server behind a loading task. With a record older than 24 hours it loads the cached page and
 * also fetches in the background. Otherwise it only reads the cache. Worker threads and the
 * loading task never touch views; they post numbered messages to TopContactHandler, which updates
 * topContacts, the adapter and the list footer on the handler's thread. A
 * ONCON_TOPCONTACT_CHANGEED broadcast reloads the first cached page.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.db.TopContactHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppHelper;
import unnamed.ApiResult;
import unnamed.GeneralUtils;
import unnamed.OnconApiClient;
import unnamed.OpenContactSearchListener;
import unnamed.ThirdPartyLoadingTask;
import unnamed.TopContactAdapter;
import unnamed.TopContactItemClickListener;
import unnamed.TopContactLoadMoreListener;
import unnamed.TopContactRequest;

/*
 * 常用联系人
 */
public class TopContactActivity extends BaseActivity {

	/**
	 * Registered in onCreate for the contact-change broadcast and unregistered in onDestroy.
	 */
	public OnNotiReceiver notiReceiver;

	public SearchBar searchBar;

	public TitleView titleView;

	public LoadMoreListView listView;

	public TopContactAdapter adapter;

	/**
	 * The list the adapter shows: message 100 replaces it with a sorted server list, and message
	 * 101 appends cached rows to it. remoteContacts is filled only by the background fetch
	 * (message 103) and is never handed to the adapter here.
	 */
	public ArrayList<TopContactData> topContacts = new ArrayList<TopContactData>();
	public ArrayList<TopContactData> remoteContacts = new ArrayList<TopContactData>();

	/**
	 * pageSize and pageIndex are passed, in that order, as the two arguments of loadContacts;
	 * finishNoti sets pageIndex back to 1.
	 */
	public int pageSize = 30;

	public int pageIndex = 1;

	/**
	 * Built in onCreate from the current account's username before any load, so every cache read
	 * and write goes to that account's data.
	 */
	public TopContactHelper helper;

	/**
	 * Created when the activity is constructed; every change to the shown list goes through its
	 * handleMessage.
	 */
	public TopContactHandler handler = new TopContactHandler(this);

    public class TopContactHandler extends Handler{

        public WeakReference<TopContactActivity> activityRef;

        public TopContactHandler(TopContactActivity topContactActivity) {
            activityRef = new WeakReference<>(topContactActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // adapter and topContacts written without a prefix below are the enclosing instance's
            // fields, which is the same object as activity because the handler is built with this.
            TopContactActivity activity = activityRef.get();
            switch (msg.what) {
                // Result of a forced server fetch: status "0" is success, "1" failure and "2" a
                // parameter error; any other status changes nothing.
                case 100:
                    try {
                        final ApiResult result = (ApiResult) msg.obj;
                        if ("0".equals(result.status)) {
                            @SuppressWarnings("unchecked")
                            ArrayList<TopContactData> temp = (ArrayList<TopContactData>) result.getData();
                            if (temp != null && temp.size() > 0) {
                                // On a non-empty success the cache and list are emptied first, so
                                // that afterwards both hold only the server's rows.
                                activity.helper.delAll();// 删除原有缓存
                                activity.topContacts.clear();
                                // Newest first: s2.compareTo(s1) puts a row updated at 10:00
                                // before one updated at 09:00.
                                Collections.sort(temp, new Comparator() {
                                    public int compare(Object obj1, Object obj2) {
                                        TopContactData u1 = (TopContactData) obj1;
                                        TopContactData u2 = (TopContactData) obj2;
                                        Long s1 = GeneralUtils.parseDateToMillis(u1.update_time);
                                        Long s2 = GeneralUtils.parseDateToMillis(u2.update_time);
                                        return s2.compareTo(s1);
                                    }

                                });
                                // The list reference is replaced, so the adapter has to be
                                // re-pointed at the new list rather than only notified.
                                activity.topContacts = temp;
                                if (adapter != null) {
                                    adapter.contacts = topContacts;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                                    activity.listView.setAdapter(adapter);
                                }
                                // Persisting runs on a worker thread and is handed a copy of the
                                // list that is now shown.
                                saveContacts(new ArrayList<TopContactData>(topContacts));
                            } else {
                                // An empty success also wipes the cache and the list, so no stale
                                // contacts stay on screen.
                                activity.helper.delAll();// 删除原有缓存
                                activity.topContacts.clear();
                                if (adapter != null) {
                                    adapter.contacts = topContacts;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                                    activity.listView.setAdapter(adapter);
                                }
                                // 提示没有数据
                                activity.toastToMessage(R.string.top_contact_no_data);
                            }
                            // The footer is told how many rows arrived, with 0 when the data is
                            // null.
                            activity.listView.onLoadMoreComplete(temp != null ? temp.size() : 0);
                        } else if ("1".equals(result.status)) {
                            activity.toastToMessage(R.string.fail);
                            activity.listView.onLoadMoreComplete(0);
                        } else if ("2".equals(result.status)) {
                            activity.toastToMessage(R.string.req_param_error);
                            activity.listView.onLoadMoreComplete(0);
                        }
                    } catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                // One page of cached rows from loadContacts, appended after what is already shown.
                case 101:
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<TopContactData> temp = (ArrayList<TopContactData>) msg.obj;
                        activity.topContacts.addAll(temp);
                        if (adapter != null) {
                            adapter.contacts = topContacts;
                            adapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                            activity.listView.setAdapter(adapter);
                        }
                        activity.listView.onLoadMoreComplete(temp.size());
                    } catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                // The cache returned nothing for the requested page, so only the footer is
                // completed.
                case 102:
                    activity.listView.onLoadMoreComplete(0);
                    break;
                // Background refresh succeeded (the sender posts 103 only for status "0"); the
                // rows are kept in remoteContacts, and neither the cache nor the adapter is
                // touched.
                case 103:
                    final ApiResult re = (ApiResult) msg.obj;
                    @SuppressWarnings("unchecked")
                    ArrayList<TopContactData> temp = (ArrayList<TopContactData>) re.getData();
                    if (temp != null && temp.size() > 0) {
                        activity.remoteContacts = temp;
                    } else {
                        // 提示没有数据
                        activity.toastToMessage(R.string.top_contact_no_data);
                    }
                    break;
                // Background refresh failed; a toast is shown according to the status, and the
                // list stays as it is.
                case 104:
                    try {
                        final ApiResult result = (ApiResult) msg.obj;
                        if ("1".equals(result.status)) {
                            activity.toastToMessage(R.string.fail);
                        } else if ("2".equals(result.status)) {
                            activity.toastToMessage(R.string.req_param_error);
                        }
                    } catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
            }
        }
    }

	/**
	 * Adds the rows to the account's cache on a new thread, keeping database work off the handler
	 * thread. The handler has already run delAll synchronously, so the rows land in an emptied
	 * cache.
	 */
	public final void saveContacts(final ArrayList<TopContactData> datas) {
		new Thread(new Runnable() {
			public void run() {
				helper.add(datas);
			}
		}).start();
	}

	/**
	 * Reads the cache on a new thread and passes both arguments unchanged to findDataByLimit. It
	 * posts 101 with the rows, or 102 when the result is null or empty.
	 */
	public final void loadContacts(final int s, final int e) {

		new Thread(new Runnable() {
			public void run() {
				ArrayList<TopContactData> datas = helper.findDataByLimit(s, e);
				if (datas != null && datas.size() > 0) {
					handler.obtainMessage(101, datas).sendToTarget();
				} else {
					handler.obtainMessage(102).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void finishNoti(String name) {
		super.finishNoti(name);
		// The list is cleared before the reload because message 101 appends; without the clear the
		// first page would appear twice.
		if ("ONCON_TOPCONTACT_CHANGEED".equals(name)) {
			pageIndex = 1;
			topContacts.clear();
			loadContacts(pageSize, pageIndex);
		}
	}

	public void initContentView() {
		setContentView(R.layout.activity_top_contact);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();

		searchBar = (SearchBar) findViewById(R.id.search_bar);
		titleView = (TitleView) findViewById(R.id.top_contect_title);
		listView = (LoadMoreListView) findViewById(R.id.top_contact_listview);
		
		helper = new TopContactHelper(AccountData.getInstance().getUsername());
		
		// upd_time is parsed below as epoch milliseconds; Long.parseLong throws
		// NumberFormatException on a non-numeric value, and nothing here catches it.
		TopContactData usual = helper.find();
		
		if(usual != null){//有常用联系人记录
			long parseLong = Long.parseLong(usual.upd_time);
			// 60*60*24*1000 = 86,400,000 ms. For example, a record saved 25 hours ago counts as
			// stale, so the cached page is shown and a background fetch runs whose result only
			// fills remoteContacts.
			if((System.currentTimeMillis() - parseLong) > 60*60*24*1000){// 超过24小时
				loadContacts(pageSize, pageIndex);
				fetchTopContacts(false);
			}else{
				loadContacts(pageSize, pageIndex);
			}
		}else{//无常用联系人记录
			// No cached record: the list shows its loading state, and the forced fetch fills both
			// the list and the cache through message 100.
			listView.showLoading();
			fetchTopContacts(true);
		}

		// 控制界面组件属性
        searchBar.searchLayout.setVisibility(View.GONE);
		searchBar.searchHintView.setVisibility(View.VISIBLE);
		searchBar.searchHintView.setOnClickListener(new OpenContactSearchListener(this));
		
		listView.setOnItemClickListener(new TopContactItemClickListener(this));

		listView.setOnLoadMoreListener(new TopContactLoadMoreListener(this));

		// This activity is added as the listener for the change action, so finishNoti receives it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ONCON_TOPCONTACT_CHANGEED");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addNotiListener("ONCON_TOPCONTACT_CHANGEED", TopContactActivity.this);
		AppHelper.registerReceiverSafely(this, notiReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppHelper.unregisterReceiverSafely(this, notiReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Returning from request 999 makes the title visible again.
			case 999:
				titleView.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			// The right title button forces a server fetch that replaces both the list and the
			// cache.
			fetchTopContacts(true);
		}
	}

	/**
	 * 加载常用联系人
	 * @param distinct 是否强制刷新
	 */
	public final void fetchTopContacts(boolean distinct) {
		// true runs the request in a loading task and routes it to message 100, which replaces the
		// list and cache; false makes a plain background call that routes to 103 or 104 and only
		// stores or reports the result.
		if (distinct) {
			ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
				@Override
				public void finish(ApiResult result) {
					handler.obtainMessage(100, result).sendToTarget();
				}
			});
			loadingTask.execute(new TopContactRequest(loadingTask, "999", "1"));
		} else {
			new Thread(new Runnable() {
				public void run() {
					// The API is called directly on the worker thread; status "0" is posted as 103
					// and every other status as 104.
					final ApiResult result = new OnconApiClient(TopContactActivity.this).getFrequentContacts("999", "1");
					if ("0".equals(result.status)) {
						handler.obtainMessage(103, result).sendToTarget();
					} else {
						handler.obtainMessage(104, result).sendToTarget();
					}
				}
			}).start();
		}
	}

}
