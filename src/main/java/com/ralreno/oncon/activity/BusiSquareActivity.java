/*
 * Lists businesses in a paged list with a search bar and keeps two result lists: busiList for
 * browsing and searchResults for search mode, chosen by the loading flag. searchBusi runs
 * getCompanyAll on a worker thread and posts the ApiResult to ResultHandler as what 27 (browse) or
 * 28 (search). The handler appends returned items to the matching list, points the shared adapter
 * at it and tells the LoadMoreListView how many items arrived. Empty or rejected searches call
 * resetSearch, which leaves search mode and shows the browse list again. Leaving by the left title
 * button or Back sets result 1001.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BusiSquareAdapter;
import unnamed.BusiSquareItemClickListener;
import unnamed.BusiSquareLoadMoreListener;
import unnamed.BusiSquareRefreshTask;
import unnamed.BusiSquareSearchListener;
import unnamed.OnconApiClient;

public class BusiSquareActivity extends BaseActivity {
	public SearchBar searchBar;
	public LoadMoreListView busiListView;
	public BusiSquareAdapter adapter;
	public int searchPage = 1;
	/**
	 * Set back to 1 by resetSearch when search mode ends.
	 */
	public int page = 1;
	public boolean loading;// 当前是否为搜索模式
	public String keyword;

	/**
	 * Accumulates every browse page received under code 27; refreshList binds it to the adapter.
	 */
	public ArrayList<EnterData> busiList = new ArrayList<EnterData>();
	/**
	 * Accumulates search pages received under code 28; only resetSearch clears it.
	 */
	public ArrayList<EnterData> searchResults = new ArrayList<EnterData>();

	public ResultHandler handler = new ResultHandler(this);

	/**
	 * Created with the activity, so its messages are processed on the thread that built the
	 * activity; code 28 feeds search mode and code 27 feeds browsing.
	 */
	public class ResultHandler extends Handler {
		public WeakReference<BusiSquareActivity> activityRef;

		public ResultHandler(BusiSquareActivity activity) {
			activityRef = new WeakReference<BusiSquareActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BusiSquareActivity activity = activityRef.get();

			switch (msg.what) {
			case 28:
				try {
					hideProgressDialog();
					ApiResult mApiResult = (ApiResult) msg.obj;
					if ("0".equals(mApiResult.code)) {
						ArrayList<EnterData> list = (ArrayList<EnterData>) mApiResult.getData();
						if (list != null && list.size() > 0) {

							// Pages are appended rather than replaced, and the adapter is then
							// pointed at searchResults, which switches the view away from
							// busiList.
							searchResults.addAll(list);
							if (searchResults != null && searchResults.size() > 0) {
								if (null != adapter) {
									adapter.data = searchResults;
									adapter.notifyDataSetChanged();
								} else {
									adapter = new BusiSquareAdapter(BusiSquareActivity.this, searchResults, false);
									busiListView.setAdapter(adapter);
								}
							}
							// Passes this page's item count to the list's load-more handling.
							activity.busiListView.onLoadMoreComplete(list.size());

						} else {

							// An empty page ends the whole search, even on a later page: for
							// example, a second search page with no items clears the results
							// gathered from the first page as well.
							resetSearch(activity);
							activity.searchBar.searchEdit.setText("");
							activity.toastToMessage(R.string.no_search_busi);
							activity.busiListView.onLoadMoreComplete(0);

						}
					} else if ("1".equals(mApiResult.code)) {
						// Code "1" is treated like an empty result and code "2" as a parameter
						// error; both leave search mode. Unlike code "0", these branches do not
						// call onLoadMoreComplete, and any other code only dismisses the dialog.
						resetSearch(activity);
						activity.searchBar.searchEdit.setText("");
						activity.toastToMessage(R.string.no_search_busi);
					} else if ("2".equals(mApiResult.code)) {
						resetSearch(activity);
						activity.searchBar.searchEdit.setText("");
						activity.toastToMessage(R.string.req_param_error);
					}

				} catch (Exception e) {
					// Any exception thrown while reading the result, including one from a null
					// msg.obj, ends up in this toast with its message.
					activity.toastToMessage("Exception!!!!! " + e.getMessage());
				}
				break;
			case 27:
				try {
					hideProgressDialog();
					ApiResult apiResult = (ApiResult) msg.obj;
					if ("0".equals(apiResult.code)) {
						ArrayList<EnterData> list = (ArrayList<EnterData>) apiResult.getData();
						if (list != null && list.size() > 0) {
							// Browse pages append to busiList, and refreshList then rebinds the
							// adapter to it.
							busiList.addAll(list);
							refreshList();
							activity.busiListView.onLoadMoreComplete(list.size());
						} else {
							// An empty page keeps the current list and reports 0 items to the
							// load-more view.
							activity.toastToMessage(R.string.no_busi);
							activity.busiListView.onLoadMoreComplete(0);
						}
					} else if ("1".equals(apiResult.code)) {
						activity.toastToMessage(R.string.no_busi);
					} else if ("2".equals(apiResult.code)) {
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
	 * Leaves search mode by clearing the results and keyword and setting page to 1, then calls
	 * refreshList, which rebinds only when busiList has items.
	 */
	public static void resetSearch(BusiSquareActivity activity) {
		activity.loading = false;
		activity.searchResults.clear();
		activity.keyword = "";
		activity.page = 1;
		activity.refreshList();

	}

	/**
	 * Returns without change when busiList is null or empty. Otherwise it reuses the adapter by
	 * swapping its data, or creates and attaches one on first use.
	 */
	public final void refreshList() {

		ArrayList<EnterData> list = busiList;
		if (null == list || list.size() <= 0) {
			return;
		}

		if (null != adapter) {
			adapter.data = list;
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BusiSquareAdapter(BusiSquareActivity.this, list, false);
			busiListView.setAdapter(adapter);
		}

	}

	public void initContentView() {
		setContentView(R.layout.activity_busi_square);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			setResult(1001);
			finish();
			break;
		case R.id.common_title_TV_right:
			Intent intent = new Intent(this, MyBusinessActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();

		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.searchEdit.setHint(R.string.enter_busi_search);
		busiListView = (LoadMoreListView) findViewById(R.id.busi_listview);
		busiListView.pageSize = 15;

		// The first load runs on a worker thread while the progress dialog shows.
		showProgressDialog(R.string.wait, true);
		BusiSquareRefreshTask refreshTask = new BusiSquareRefreshTask(this);
		new Thread(refreshTask).start();

		searchBar.searchListener = new BusiSquareSearchListener(this);
		busiListView.setOnLoadMoreListener(new BusiSquareLoadMoreListener(this));
		busiListView.setOnItemClickListener(new BusiSquareItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1001 before finishing, as the left title button does. The method
		// returns false for every key and passes none of them to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1001);
			finish();
		}
		return false;
	}

	/**
	 * loading is read when the request starts, so the result is routed to the mode that issued
	 * it even if the mode changes mid-request.
	 */
	public final void searchBusi(final String airCompanyCode, final String townCode,
			final String userName, final String password,
			final String busi_code, final String searchWord, 
			final String recommWord, final String provinceCode,
			final String cityCode) {
		final boolean searchMode = loading;
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread; the result is posted to handler, which
				// processes it on its own thread.
				OnconApiClient apiClient = new OnconApiClient(BusiSquareActivity.this);
				ApiResult mApiResult = apiClient.getCompanyAll(airCompanyCode, townCode, 
						userName, password, busi_code, searchWord, recommWord, 
						provinceCode, cityCode);
				if (searchMode) {
					handler.obtainMessage(28, mApiResult).sendToTarget();
				}else {
					handler.obtainMessage(27, mApiResult).sendToTarget();
				}
			}
		});
		mThread.start();
	}
}
