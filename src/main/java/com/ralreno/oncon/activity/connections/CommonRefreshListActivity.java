/*
 * Base screen for a pull-to-refresh list of connections, where pulling down reloads from page 1
 * and pulling up appends the next page. Both gestures go through requestData, which checks the
 * network, blocks a second load of the same kind and runs the subclass's fetchData on a new
 * thread. Results come back through onDataLoaded into showList, which replaces or extends the
 * shared connections list and its adapter. The fields page, loadMode, refreshState and loadState
 * are shared by the gesture callbacks, the worker thread and showList. This class never assigns
 * searchBar, so a subclass must set it before the search and back-key methods run.
 */
package com.ralreno.oncon.activity.connections;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshListView;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionsAdapter;
import unnamed.FinishOnClickListener;
import unnamed.NetworkHelper;
import unnamed.SearchButtonListener;
import unnamed.TitleBarHolder;
import unnamed.TopSearchBarHolder;

/**
 * 人脉列表的下拉刷新基类
 * 
 */
public abstract class CommonRefreshListActivity extends ListActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public View refreshSection;//下拉的提示view
	public PullToRefreshListView refreshList;//下拉刷新
	public ConnectionsAdapter adapter;//适配器
	public View emptyView;//常规提示view
	public ImageView emptyIcon;
	public TextView emptyText;//常规信息提示
	public ProgressBar progressBar;//列表正在加载时提示
	public List<ConnectionsInfo> connections;//数据源

	public enum RefreshState {
		LOADING, IDLE;
	}

	public enum LoadState {
		LOADING, IDLE;
	}

	/**
	 * Guards pull-down loads: set in requestData, and a second pull-down while LOADING is dropped.
	 * It goes back to IDLE only when the subclass's fetchData resets it.
	 */
	public RefreshState refreshState = RefreshState.IDLE;
	/**
	 * Same guard as refreshState, but for pull-up (loadMode 2) requests.
	 */
	public LoadState loadState = LoadState.IDLE;

	public int loadMode = 0;//0，无操作，1 下拉，2 上拉
	/**
	 * Next page to ask for. showList sets it to 2 after a pull-down and raises it by one after
	 * each non-empty pull-up.
	 */
	public int page = 1;//分页第几页
	public int level;//连接的级别
	public String initText;//正在加载时提示的文字
	public String emptyMessage;//无数据，提示的文字
	public String retryText;//网络断开时，提示的文字
	public TitleBarHolder titleBar;//标题view
	public TopSearchBarHolder searchBar;//查询view

	/**
	 * 数据加载
	 */
	abstract public void fetchData();

	/**
	 * 当数据加载结束
	 * 
	 * @param connections
	 */
	public void onDataLoaded(ArrayList<ConnectionsInfo> connections) {
		// Passes this screen's level so a newly built adapter and the detail screen opened from a
		// row get it.
		showList(connections,level);
	}

	/**
	 * Hook run at the end of onCreate, after all views are bound. It does nothing here.
	 */
	public void onInitExtras() {
	}

	/**
	 * 下拉刷新
	 * 
	 * @param arg0
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		loadMode = 1;
		page = 1;
		// Turns pull-up back on, since showList narrows the mode to PULL_FROM_START once the last
		// page has been reached.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		requestData(loadMode);
	}

	/**
	 * 上拉加载
	 * 
	 * @param arg0
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// While a pull-down is still loading, the pull-up gesture is closed at once instead of
		// starting a second, overlapping load.
		if (refreshState == RefreshState.LOADING) {
			refreshList.onRefreshComplete();
			return;
		}
		loadMode = 2;
		requestData(loadMode);
	}

	/**
	 * 隐藏输入法键盘
	 * 
	 * @param view
	 */
	public void closeInputMethod(View view) {
		if (view != null && view.getContext() != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Shows the refreshing header, then runs the pull-down path directly. The listener
		// argument is unused, so null is passed.
		if (refreshList != null) {
			refreshList.setRefreshing();
		}
		onPullDownToRefresh(null);
	}

	/**
	 * 开启，关闭搜索框
	 * 
	 */
	public void toggleSearch() {
		if (searchBar.wholeLayout.getVisibility() == View.GONE) {
			if (searchBar.wholeLayout != null)
				searchBar.wholeLayout.setVisibility(View.VISIBLE);
			// The title and the search bar take turns in the same top area, so opening search
			// hides the title and closing it shows the title again.
			if (titleBar.titleLayout != null && titleBar.titleLayout.getVisibility() == View.VISIBLE) {
				titleBar.titleLayout.setVisibility(View.GONE);
			}
			searchBar.searchEdit.requestFocus();
			// The search box gets focus before the keyboard is forced open, so typed input goes
			// into it.
			showKeyboard(searchBar.searchEdit.getContext());
		} else {
			closeInputMethod(searchBar.searchEdit);
			searchBar.hideWholeLayout();
			if (titleBar.titleLayout != null && titleBar.titleLayout.getVisibility() == View.GONE) {
				titleBar.titleLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onBackPressed() {
		// The keyboard is dismissed before the screen closes, so it does not stay open over the
		// previous screen.
		closeInputMethod(searchBar.searchEdit);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags and page are reset on every create, so a recreated screen does not carry over
		// a stuck LOADING flag.
		refreshState = RefreshState.IDLE;
		loadState = LoadState.IDLE;
		page = 1;

		setContentView(R.layout.activity_connections_listview);//加载布局
		/* 初始化顶部Title栏 **/
		titleBar = TitleBarHolder.create(this);
		titleBar.setLeftButton(null, R.drawable.ic_back, new FinishOnClickListener(this));//添加返回
		titleBar.setRightButton(null, R.drawable.search_btn_bg, new SearchButtonListener(this));//添加搜索

		/*提示*/
		initText = getResources().getString(R.string.list_init_text);
		emptyMessage = getResources().getString(R.string.list_empty_text);
		getResources().getString(R.string.network_error_empty_list);
		getResources().getString(R.string.network_error_refresh);
		retryText = getResources().getString(R.string.network_error_retry_on_touch);

		/*下来刷新区域*/
		refreshSection = findViewById(R.id.pull_to_refresh_section);
		if (refreshSection != null)
			refreshSection.setVisibility(View.GONE);
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnScrollListener(new PauseOnScrollListener());

		/*常规提示区域*/
		emptyView = findViewById(R.id.pull_to_refresh_list_empty);
		// The list shows emptyView by itself whenever the adapter has no rows. showMessage fills
		// that view with text.
		refreshList.setEmptyView(emptyView);
		emptyText = (TextView) findViewById(R.id.emptyText);
		emptyIcon = (ImageView) findViewById(R.id.emptyIcon);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// The loading text is the one message that also shows the progress bar (see showMessage).
		showMessage(initText);

		registerForContextMenu(refreshList.getRefreshableView());
		onInitExtras();
	}

	/**
	 * 提示文字显示
	 * 
	 * @param message
	 */
	public void showMessage(String message) {
		if (emptyText != null) {
			// A null or empty message falls back to emptyMessage. Because message is also set to
			// it, the equals check below never meets null.
			if (TextUtils.isEmpty(message)) {
				emptyText.setText(emptyMessage);
				message = emptyMessage;
			} else {
				emptyText.setText(message);
			}

			// The spinner appears only for the initial loading text. Empty and retry messages hide
			// it.
			if (message.equals(initText) && progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			emptyText.setVisibility(View.VISIBLE);
			if (emptyIcon != null) {
				emptyIcon.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 请求数据
	 */
	public void requestData(int loadMode) {
		if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
			// Pull-up and pull-down each have their own flag, so one pull-down and one pull-up can
			// be in flight together, but not two of the same kind.
			if (loadMode == 2) {
				if (loadState == LoadState.LOADING) {
					refreshList.onRefreshComplete();
					return;
				}
				loadState = LoadState.LOADING;
			} else {
				if (refreshState == RefreshState.LOADING) {
					refreshList.onRefreshComplete();
					return;
				}
				refreshState = RefreshState.LOADING;
			}
			// fetchData runs off the UI thread, so the subclass has to send its results back to
			// the UI thread, for example through a Handler, before it touches views.
			new Thread(new Runnable() {
				public void run() {
					fetchData();
				}
			}).start();

		} else {
			// Offline: the gesture is closed, the retry text is shown, and a tap on the empty area
			// runs refresh(), which checks the network again.
			refreshList.onRefreshComplete();
			showMessage(retryText);
			emptyView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refresh();
				}
			});
		}
	}

	/**
	 * 获取最后一条数据的rmid
	 */
	public String getLastRmid() {
		String rmid = "";
		// Gives "" when no rows are loaded yet, so the first request carries an empty rmid.
		if (connections == null || connections.size() == 0) {
			rmid = "";
		} else {
			rmid = connections.get(connections.size() - 1).rmid;
		}
		return rmid;
	}

	/**
	 * 添加显示数据
	 * 
	 * @param con
	 * @param level 哪一度的数据
	 */
	public void showList(ArrayList<ConnectionsInfo> con, final int level) {
		// If an empty pull-up page comes back while items are already listed, the end has been reached.
		// Pull-up is turned off until the next pull-down.
		if (con == null || con.size() == 0) {
			// An empty pull-down result still clears rows that are already shown, so stale data
			// does not outlive a refresh.
			if (loadMode == 1 && connections != null) {
				connections.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if (connections == null || connections.size() == 0) {
				showMessage(emptyMessage);//没有数据
			} else {
				refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//已经没有更多了
			}
		} else {
			if (connections == null) {
				connections = new ArrayList<ConnectionsInfo>();
			}
			// A pull-down has just loaded page 1, so the next page is 2. Each pull-up result moves
			// it on by one. For example: pull down, page becomes 2, then pull up fetches page 2,
			// and page becomes 3.
			if(loadMode == 1) {
				connections.clear();
				page = 2;//分页下一页
			} else if (loadMode == 2) {
				page++;//分页下一页
			}
			connections.addAll(con);
			// The adapter and the click listener are built once, on the first non-empty result.
			// Later results only tell the adapter the data changed.
			if (adapter == null) {
				adapter = new ConnectionsAdapter(CommonRefreshListActivity.this, connections, level);
				refreshList.setAdapter(adapter);
				refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int posi, long arg3) {
						Intent intent = new Intent(CommonRefreshListActivity.this, ConnectionsDetailActivity.class);
						intent.putExtra("level", level);
						// posi is used directly as the index into connections, and the row's
						// record is sent to the detail screen with the list's level.
						intent.putExtra("connection_info", connections.get(posi));
						startActivity(intent);
					}
				});
			} else {
				adapter.connections = connections;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 
	 * 搜索隐藏
	 */
	public void hideSearch() {
		// Closes search only when it is open, and does it through toggleSearch so the title and
		// keyboard are restored as well.
		if(searchBar.wholeLayout.getVisibility() == View.VISIBLE) {
			toggleSearch();
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param context
	 */
	public void showKeyboard(Context context) {
		InputMethodManager searchInputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (searchInputMgr != null) {
			searchInputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		}
	}
}
