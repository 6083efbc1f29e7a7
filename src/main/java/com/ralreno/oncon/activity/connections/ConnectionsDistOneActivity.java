/*
 * First-degree connections list that plugs into the pull-to-refresh base. onCreate sets level 1,
 * builds the search bar and starts the first load as a pull-down. fetchData runs on a worker
 * thread: it posts a "rm_person_level1_list" request for the current page and the last rmid,
 * parses the returned list, fills in missing names from local contacts, and sends the result to
 * ConnectionsHandler. The handler always closes the refresh gesture and passes data to
 * onDataLoaded only on success. A search submitted from the bar opens ConnectionsListActivity with
 * the keyword.
 */
package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.CancelSearchListener;
import unnamed.OnconApiClient;
import unnamed.SearchActionListener;
import unnamed.SearchBarListener;
import unnamed.BaseStringUtils;
import unnamed.TopSearchBarHolder;

/**
 * 一度人脉列表
 * 
 */
public class ConnectionsDistOneActivity extends CommonRefreshListActivity implements TextView.OnEditorActionListener {

	public ConnectionsDistOneActivity.ConnectionsHandler handler = new ConnectionsDistOneActivity.ConnectionsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// level is set before the first request, because onDataLoaded hands it to showList for the
		// adapter and the detail screen.
		level = 1;
		titleBar.setTitle(getString(R.string.title_activity_contact_dist1));//设置一度花生的title
		searchBar = TopSearchBarHolder.create(this);//添加查询
		SearchBarListener searchBarListener = new SearchBarListener(this);
		String searchHint = getString(R.string.text_search_dist1_hint);//设置一度人脉名字查询提示
		getString(R.string.btn_cancel);
		String cancelText = getString(R.string.btn_cancel);
		new CancelSearchListener(this);
		// This activity is passed as the editor listener, so search input reaches onEditorAction.
		// 1001 is the same search type that onEditorAction sends on.
		searchBar.setup(searchBarListener, searchHint,
				cancelText, 0, new SearchActionListener(this),
				this, 1001);
		searchBar.hideWholeLayout();
		onInitExtras();
		page = 1;
		// The first load goes through the pull-down path: the list is replaced and page moves to 2
		// once data arrives.
		loadMode = 1;
		requestData(loadMode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the search bar was left open, the keyboard is opened again on return.
		if (searchBar.wholeLayout.getVisibility() == View.VISIBLE) {
			showKeyboard(searchBar.searchEdit.getContext());
		}
	}

	/**
	 * 数据加载
	 */
	@Override
	public void fetchData() {
		OnconApiClient httpUtil = new OnconApiClient(this);
		String rmid = getLastRmid();
		String cpage = String.valueOf(page);

		// Starts at "1" so that an empty response, an unparsable one or one with no status is
		// handled as a failure. Only a server status of "0" counts as success.
		String status = "1";
		ArrayList<ConnectionsInfo> tagslist = null;
		JSONObject jsonobject = new JSONObject();
		String api_type = OnconApiClient.baseUrl;
		try {
			jsonobject.put("version", httpUtil.apiVersion);// 接口协议版本号
			jsonobject.put("id", httpUtil.generateRequestId());// 接口请求ID
			jsonobject.put("type", "rm_person_level1_list");// 请求的业务功能
			jsonobject.put("action", "request");// 请求动作
			jsonobject.put("appid", AppConstants.APP_ID);// 应用ID
			String entercode = MyApplication.instance.prefHelper.getEnterCode();
			if (entercode == null)
				entercode = "";
			jsonobject.put("entercode", entercode);
			jsonobject.put("mobile", AccountData.getInstance().getBindphonenumber());// 手机号码
			jsonobject.put("cpage", cpage);// 分页,
			jsonobject.put("pagesize", "10");// 每页所包含的数量
			jsonobject.put("rmid", rmid);// 最后一条数据的rmid
			String result = httpUtil.dispatchRequest(api_type, "rm_person_level1_list", httpUtil.apiVersion, jsonobject);
			if (!BaseStringUtils.isEmpty(result)) {
				jsonobject = BaseStringUtils.parseObject(result);
				if (jsonobject != null && !jsonobject.isNull("status")) {
					status = jsonobject.getString("status");
					if (jsonobject.has("desc")) {
						jsonobject.getString("desc");
					}
					String list = "";
					if (jsonobject.has("list")) {
						list = jsonobject.getString("list");
					}

					if (!TextUtils.isEmpty(list)) {
						JSONArray array = BaseStringUtils.parseArray(list);
						if (array != null && array.length() > 0) {
							ArrayList<ConnectionsInfo> parsed = new ArrayList<ConnectionsInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								ConnectionsInfo info = new ConnectionsInfo();
								info.rmid = object.has("rmid") ? object.getString("rmid") : "";
								info.image = object.has("image") ? object.getString("image") : "";
								info.name = object.has("name") ? object.getString("name") : "";
								info.workinfo = object.has("workinfo") ? object.getString("workinfo") : "";
								info.isoncon = object.has("isoncon") ? object.getString("isoncon") : "";
								info.relationship = object.has("relationship") ? object.getString("relationship") : "";
								info.friends = object.has("friends") ? object.getString("friends") : "";
								info.intermobile = object.has("intermobile") ? object.getString("intermobile") : "";
								parsed.add(info);
							}
							// 全部解析成功后才使用结果
							tagslist = parsed;
						}
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the status goes back to failure. tagslist can then still be null,
			// or be left from a complete parse.
			status = "1";
		}
		// Both flags are cleared whichever kind of load this was, so both pull directions are open
		// again.
		refreshState = RefreshState.IDLE;
		loadState = LoadState.IDLE;

		if ("0".equals(status)) {
			if (tagslist != null && tagslist.size() > 0) {
				ContactManager cManager = ContactManager.instance(MyApplication.instance);
				// Runs backwards so that removing entry i does not move entries not yet visited.
				// For example, with [A, B(no name, no contact), C]: C is checked, B is removed,
				// then A is checked.
				for (int i = tagslist.size() - 1; i >= 0; i--) {
					ConnectionsInfo info = tagslist.get(i);
					if (TextUtils.isEmpty(info.name)) {
						// A nameless entry takes the name of the first local contact that matches
						// its normalized intermobile. If no contact matches, the entry is dropped.
						ArrayList<FriendData> searcharray = cManager.search(BaseStringUtils.normalizeMobile(info.intermobile));
						if (searcharray != null && searcharray.size() > 0) {
							info.name = searcharray.get(0).contactName;
						} else {
							tagslist.remove(i);
						}
					}
				}
			}
			Message msg = Message.obtain();
			// tagslist can be null or empty here, and showList treats both as "no data".
			msg.obj = tagslist;
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = tagslist;
			// Failure is sent as code 2, which the handler uses only to close the refresh gesture.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	public static class ConnectionsHandler extends Handler {

		public WeakReference<ConnectionsDistOneActivity> activityRef;

		public ConnectionsHandler(ConnectionsDistOneActivity activity) {
			this.activityRef = new WeakReference<ConnectionsDistOneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConnectionsDistOneActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			// The gesture is closed for every message, failure included, so the spinner never
			// stays on.
			activity.refreshList.onRefreshComplete();
			switch (msg.what) {
			case 1:
				activity.onDataLoaded((ArrayList<ConnectionsInfo>) msg.obj);
				break;
			}
		}
	};

	/*
	 * 搜索（non-Javadoc）
	 * 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// Fires on the keyboard's search action or on an Enter key-down. An empty or
		// whitespace-only query shows a hint and is not handled.
		if (arg1 == EditorInfo.IME_ACTION_SEARCH || (arg2 != null && arg2.getAction() == KeyEvent.ACTION_DOWN && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 搜索
			String query = arg0.getText().toString().trim();
			if (query.length() == 0) {
				Toast.makeText(arg0.getContext(), R.string.input_keyword, Toast.LENGTH_SHORT).show();
				return false;
			}
			Intent intent = new Intent(ConnectionsDistOneActivity.this, ConnectionsListActivity.class);
			intent.putExtra("keyWord", query);
			intent.putExtra("search_type", 1001);//查询的业务，数字型的业务
			intent.putExtra("search_hint", getString(R.string.text_search_dist1_hint));//查询显示的hint
			intent.putExtra("level", 1);//是几度花生
			// The keyword goes to the results screen with the search type, hint, level 1 and
			// origin 1 as extras.
			intent.putExtra("from", 1);//从一度过来，是1
			startActivity(intent);
			return true;
		}
		return false;
	}
}
