/*
 * Shows a rankings screen with a radio broadcast list, a music broadcast list and a two-column
 * grid of lists that loads more pages as the user scrolls. On start, one background thread per
 * request runs the chain getBroadcastingList("0"), then getBroadcastingList("1"), then getLists().
 * Each worker posts a result code and payload to mHandler, which updates the views on the main
 * thread. The handler and the workers share pageNo, list and isLoadingMore. While more pages may
 * exist, list ends with a null placeholder that the adapter draws as a loading cell, and scrolling
 * to that cell fetches the next page.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.myyule.android.R;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.ImageUtil;
import com.ralreno.myyule.adapter.ListsAdapter;
import com.ralreno.myyule.data.ListData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.widget.BroadLinearLayout;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;

/** 榜单 */
public class UI_ListsActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private TitleView title;
	private GridView gridview;
	private View view1, view2, view3;
	private BroadLinearLayout radioBLL, musicBLL;

	private NetInterface ni;
	private NetworkStatusCheck nsc;
	/**
	 * needWidth is the width of one grid column: the screen minus three 12dp gaps, halved. For
	 * example, a 1080px screen at density 3 gives (1080 - 36*3) / 2 = 486.
	 */
	private int screenWidth, needWidth;
	private PlayBroadcaseReceiver receiver;

	/**
	 * Next page to request. It starts at 1 and rises only when a full page of pageSize items
	 * arrives.
	 */
	private int pageNo = 1;
	/**
	 * Stops overlapping load-more requests. It is set on the main thread when scrolling, and a
	 * runnable posted after the fetch clears it there.
	 */
	private boolean isLoadingMore = false;
	private int pageSize = 20;
	private String sort = "updateTime";
	private ListsAdapter adapter;
	/**
	 * list holds every loaded item plus a trailing null while more pages may exist; list_loading
	 * is the latest page only.
	 */
	private ArrayList<ListData> list, list_loading;
	/**
	 * Result codes that worker threads send to mHandler.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAILS = 1002;
	public static final int SUCCESS_LOADING = 1003;
	public static final int FAILS_LOADING = 1004;
	public static final int NONETWORK = 1005;
	public static final int TIMEOUT = 1006;
	public static final int OTHER = 1007;
	public static final int SUCCESS_BROARDCASTLIST_0 = 1008;
	public static final int SUCCESS_BROARDCASTLIST_1 = 1009;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS_BROARDCASTLIST_0:
				ListData radioList = (ListData) msg.obj;
				// The divider is shown even when the payload is null; only the list block depends
				// on data.
				view1.setVisibility(View.VISIBLE);
				if (radioList != null) {
					radioBLL.setList(radioList);
					findViewById(R.id.my_radio_tv).setVisibility(View.VISIBLE);
					radioBLL.setVisibility(View.VISIBLE);
				}
				stopPro(1);
				break;
			case SUCCESS_BROARDCASTLIST_1:
				ListData musicList = (ListData) msg.obj;
				view2.setVisibility(View.VISIBLE);
				if (musicList != null) {
					musicBLL.setList(musicList);
					findViewById(R.id.my_music_tv).setVisibility(View.VISIBLE);
					musicBLL.setVisibility(View.VISIBLE);
				}
				stopPro(1);
				break;
			case SUCCESS:
				list = (ArrayList<ListData>) msg.obj;
				if (list != null) {
					view3.setVisibility(View.VISIBLE);
					adapter = new ListsAdapter(UI_ListsActivity.this, list, needWidth);
					gridview.setAdapter(adapter);
					// Row count for two columns, rounding up: 20 items give 10 rows and 21 give
					// 11.
					int gvrow = list.size() / 2 + (list.size() % 2 == 0 ? 0 : 1);
					int spacing = getResources().getDimensionPixelSize(R.dimen.m_list_spacing);
					// Fixed height that fits all rows: gaps between rows plus rows of
					// needWidth*2/3 + 80 px each. With needWidth 486, 10 rows and spacing 12, that
					// is 12*9 + 404*10 = 4148. It is computed before the placeholder is appended.
					int gvheight = spacing * (gvrow - 1) + (needWidth * 2 / 3 + 80) * gvrow;
					LinearLayout.LayoutParams gvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					        gvheight);
					gvlp.setMargins(spacing, spacing, spacing, spacing);
					gridview.setLayoutParams(gvlp);
					// A full page means more may follow. The placeholder becomes the last item and
					// pageNo moves to the next page.
					if (list.size() == pageSize) {
						pageNo++;
						list.add(null);
						adapter.setIsShowLoading(true);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setIsShowLoading(false);
					}
				} else {
					toastToMessage("暂无数据");
				}
				stopPro(1);
				break;
			case SUCCESS_LOADING:
				// Nothing to append to if the first page never arrived.
				if (list == null) {
					break;
				}
				list_loading = (ArrayList<ListData>) msg.obj;
				if (list_loading != null) {
					// Drops the trailing placeholder. One exists here because load-more starts
					// only while the adapter is showing the loading cell.
					list.remove(list.size() - 1);
					for (int i = 0; i < list_loading.size(); i++) {
						list.add(list_loading.get(i));
					}
					// Same full-page rule as the first load, applied to the size of the new page.
					if (list_loading.size() == pageSize) {
						pageNo++;
						list.add(null);
						adapter.setIsShowLoading(true);
					} else {
						adapter.setIsShowLoading(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					toastToMessage("无更多数据");
				}
				break;
			case FAILS:
				stopPro(1);
				toastToMessage("获取数据失败");
				break;
			case FAILS_LOADING:
				toastToMessage("获取数据失败");
				break;
			case NONETWORK:
				toastToMessage("无网络");
				break;
			case OTHER:
				stopPro(1);
				break;
			case TIMEOUT:
				stopPro(1);
				toastToMessage("连接超时");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initController sets ni, nsc and needWidth before setValue starts the
		// network chain that uses them.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}

	public void initController() {
		ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(TIMEOUT);
			}
		});
		nsc = new NetworkStatusCheck(this);
		screenWidth = DeviceUtils.getScreenWidth(this);
		// Two columns share the width left after a 12dp margin on each side and one between them.
		needWidth = (screenWidth - ImageUtil.convertDipToPx(this, 12) * 3) / 2;
	}

	public void initContentView() {
		setContentView(R.layout.m_ui_lists_activity);
	}

	public void initView() {
		title = (TitleView) findViewById(R.id.lists_title);
		gridview = (GridView) findViewById(R.id.lists_gridview);
		// A fully transparent selector, so tapped cells show no highlight.
		gridview.setSelector(new ColorDrawable(0));
		radioBLL = (BroadLinearLayout) findViewById(R.id.my_radio_bll);
		radioBLL.cover.setImageResource(R.drawable.m_ic_radio_broard);
		musicBLL = (BroadLinearLayout) findViewById(R.id.my_music_bll);
		musicBLL.cover.setImageResource(R.drawable.m_ic_music_broard);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
	}

	public void setValue() {
		// Starts the chain at the radio list; the later requests follow from inside the workers.
		getBroadcastingList("0");
	}

	public void setOnListener() {
		gridview.setOnScrollListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps on the trailing loading cell and opens details for any real item,
				// passing the item as a Serializable extra.
				if (!adapter.getIsShowLoading() || position != list.size() - 1) {
					Intent intent = new Intent(UI_ListsActivity.this, UI_ListDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_ListsActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each call fetches one broadcast list on a new thread. Type "0" starts type "1", and type "1"
	 * starts getLists. The chain continues even when the result is null or fails, and it stops
	 * only when the network check fails.
	 */
	private void getBroadcastingList(final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_lists_root);
					NetInterfaceStatusDataStruct nsd = new NetInterfaceStatusDataStruct();
					nsd = ni.broadcastingList(type);
					if (nsd != null) {
						// Status "0" is success and its payload is forwarded; "1" maps to FAILS
						// and any other status to OTHER. A null result sends no message.
						if ("0".equals(nsd.getStatus())) {
							Message m = new Message();
							// Any type other than "0" is reported as the music list.
							if ("0".equals(type)) {
								m.what = SUCCESS_BROARDCASTLIST_0;
							} else {
								m.what = SUCCESS_BROARDCASTLIST_1;
							}
							m.obj = nsd.getObj();
							mHandler.sendMessage(m);
						} else if ("1".equals(nsd.getStatus())) {
							mHandler.sendEmptyMessage(FAILS);
						} else {
							mHandler.sendEmptyMessage(OTHER);
						}
					}
					if ("0".equals(type)) {
						getBroadcastingList("1");
					} else {
						getLists();
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Loads the first grid page with the progress overlay; the SUCCESS case builds the adapter.
	 */
	private void getLists() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.m_lists_root);
					NetInterfaceStatusDataStruct nsd = new NetInterfaceStatusDataStruct();
					// pageNo is still 1 here, because only the handler advances it after a full
					// page.
					nsd = ni.getLists(pageNo + "", pageSize + "", sort);
					if (nsd != null) {
						if ("0".equals(nsd.getStatus())) {
							Message m = new Message();
							m.what = SUCCESS;
							m.obj = nsd.getObj();
							mHandler.sendMessage(m);
						} else if ("1".equals(nsd.getStatus())) {
							mHandler.sendEmptyMessage(FAILS);
						} else {
							mHandler.sendEmptyMessage(OTHER);
						}
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Fetches the next page without the progress overlay. Its result goes to SUCCESS_LOADING or
	 * FAILS_LOADING instead of the first-page cases.
	 */
	private void getListsLoading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsd = new NetInterfaceStatusDataStruct();
					nsd = ni.getLists(pageNo + "", pageSize + "", sort);
					if (nsd != null) {
						if ("0".equals(nsd.getStatus())) {
							Message m = new Message();
							m.what = SUCCESS_LOADING;
							m.obj = nsd.getObj();
							mHandler.sendMessage(m);
						} else if ("1".equals(nsd.getStatus())) {
							mHandler.sendEmptyMessage(FAILS_LOADING);
						} else {
							mHandler.sendEmptyMessage(OTHER);
						}
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
				// Posted after the result message to the same handler, so the flag clears only
				// after that message has been handled. This also runs when there is no network, so
				// scrolling can retry.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						isLoadingMore = false;
					}
				});
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches only while a loading cell is shown, the scroll has stopped and the last item
		// (the placeholder) is visible.
		if (adapter.getIsShowLoading()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoadingMore) {
					isLoadingMore = true;
					getListsLoading();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ni != null) {
			// Closes the network interface and empties both lists when the screen is destroyed.
			ni.close();
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		if (list_loading != null) {
			list_loading.clear();
			list_loading = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so
		// registrations stay paired.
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
		// Broadcasts sent while paused are missed, so the title icon is synced to the service's
		// current state here.
		if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(this, true);
		} else {
			title.musicPlayingRotate(this, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private class PlayBroadcaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "started" turns the rotation on; every other filtered action turns it off.
			if ("started".equals(action)) {
				title.musicPlayingRotate(context, true);
			} else {
				title.musicPlayingRotate(context, false);
			}
		}
	}
}
