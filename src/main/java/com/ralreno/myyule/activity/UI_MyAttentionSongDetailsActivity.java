/*
 * Shows a list of songs that comes either from the local playlist store (recently played) or, page
 * by page, from the server (favourite songs), chosen by the "fromChanel" intent extra. onCreate
 * builds the helpers, registers a playback broadcast receiver, lays out the views and then loads
 * data. Server requests run on plain background threads and report only through mHandler, whose
 * cases change the list, the adapter and the paging state on the main thread. The scroll listener
 * and the handler share the paging state (pageNo, isLoading_love, over_love_song and the footer
 * flag). Playback broadcasts refresh the adapter and switch the title icon's rotation.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.MyAttentionSongsAdapter;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.PlaylistHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * <p>
 * Title:我的音乐中最近收听或我喜欢听页面
 * 
 */
public class UI_MyAttentionSongDetailsActivity extends BaseActivity {

	private LayoutInflater inflater_loading_h;
	private View loadingView_h;
	private ProgressBar loading_pb_h;
	private TextView loading_tv_h;
	private NetInterface nif;
	public static final int FAIL_LOADING = 1004;
	public static final int SUCCESS_LOADING = 1003;

	public static final int SUCCESS_FIRST = 1001;// 第一次加载成功
	public static final int SUCCESS = 5002;
	public static final int FAIL = 5003;

	public static final int FROM_RECENTLY_PLAYED = 0;// 最近播放
	public static final int FROM_LOVE_SONGS = 1;// 我喜欢的歌曲

	public static final int YAOXM = 5001;// 刷新列表

	/**
	 * Read from the intent in setValue; any value other than FROM_RECENTLY_PLAYED is treated as
	 * the favourite-songs source.
	 */
	private int fromChanel = FROM_RECENTLY_PLAYED;
	public static boolean isPlayRandom = false;

	private boolean over_love_song = false;

	private boolean isLoading_love = false;// 是否正在加载更多

	private boolean isShowFooterView_h = false;// 是否显示底部加载中

	private TitleView title;
	private ListView listview;

	private ArrayList<SongListSongData> songList = new ArrayList<SongListSongData>();
	private ArrayList<SongListSongData> songList_loading = new ArrayList<SongListSongData>();// 加载更多的歌曲列表
	private PlaylistHelper plHelper;
	private MyAttentionSongsAdapter adapter;
	private PlayBroadcaseReceiver receiver;
	private NetworkStatusCheck nsc;
	/**
	 * One-based page index sent to the server; it only moves forward after a page comes back
	 * holding at least pageSize songs.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setValue needs plHelper, nif and title, so the helpers and the views must be created
		// before it runs, and the listeners can only be attached once initView has found the
		// views.
		initController();
		initReceiver_1();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}

	public void initController() {
		nsc = new NetworkStatusCheck(this);
		nif = new NetInterface(this, new HttpPostNew.ExceptionInterface() {

			@Override
			public void handleException() {
			}
		});
		// The recently played list is read from a store keyed by the current account's username.
		plHelper = new PlaylistHelper(AccountData.getInstance().getUsername());
	}

	public void initContentView() {
		setContentView(R.layout.m_ui_mysongs);
	}

	public void initView() {
		title = (TitleView) findViewById(R.id.album_title);
		listview = (ListView) this.findViewById(R.id.ui_albumsong_listview);

		// The title icon reflects the playback state at the moment the page opens; later changes
		// arrive through PlayBroadcaseReceiver.
		if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(this, true);
		}else {
			title.musicPlayingRotate(this, false);
		}
	}

	public void setValue() {
		if (getIntent() != null) {
			// Bundle.getInt returns 0 for a missing key, which selects FROM_RECENTLY_PLAYED.
			fromChanel = getIntent().getExtras().getInt("fromChanel");
			if (fromChanel == FROM_RECENTLY_PLAYED) {// 从最近播放过来
				songList.clear();
				songList.addAll(plHelper.getSongs());
				if (songList != null && songList.size() > 0) {
					Message m = new Message();
					// arg1 is handed to adapter.setType in the handler: 0 marks recently played
					// rows and 2 marks favourite rows.
					m.arg1 = 0;// 0：最近播放
					m.what = SUCCESS;
					mHandler.sendMessage(m);
				} else {
					mHandler.obtainMessage(FAIL).sendToTarget();
				}
				title.setTitle(getResources().getString(R.string.m_myrecentlyplay));
			} else {// 从我喜欢的歌曲
				songList.clear();
				title.setTitle(getResources().getString(R.string.m_myfavorite));
				// The dialog is hidden again by the FAIL or SUCCESS_FIRST case of mHandler.
				showProgressDialog(R.string.wait,false);
				getStoreListFormServerFirst();
			}
		}
	}

	public void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setRightImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_MyAttentionSongDetailsActivity.this, UI_MusicPlayerActivity.class);
				startActivity(intent);
			}
		});

		listview.setOnScrollListener(onScroll_love);
	}

	private AbsListView.OnScrollListener onScroll_love = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// No request is made once the last page has arrived, while a request is still in
			// flight, or for the local list, which is not paged.
			if (over_love_song || isLoading_love || fromChanel == FROM_RECENTLY_PLAYED) {
				return;
			}
			// getCount includes the footer row, so this fires when the very last row is visible
			// and scrolling has stopped; the flag is set before the thread starts so further idle
			// events cannot start a second request.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isLoading_love = true;
				getStoreListFormServerLoading();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * A new footer view is inflated on every call, and loadingView_h always points to the latest
	 * one so removeFooter_1 can find it.
	 */
	private void addFooter_1(ListView listview) {
		isShowFooterView_h = true;
		inflater_loading_h = LayoutInflater.from(this);
		loadingView_h = inflater_loading_h.inflate(R.layout.m_loading, null);
		loading_pb_h = (ProgressBar) loadingView_h.findViewById(R.id.m_loading_pb);
		loading_pb_h.setVisibility(View.VISIBLE);
		loading_tv_h = (TextView) loadingView_h.findViewById(R.id.m_loading_tv);
		loading_tv_h.setVisibility(View.VISIBLE);
		loading_tv_h.setText("正在加载……");
		listview.addFooterView(loadingView_h);
	}

	private void removeFooter_1(ListView listview) {
		if (isShowFooterView_h) {
			// The footer stays only when the row count is an exact multiple of pageSize; for
			// example 20 songs plus the footer gives 21, and 21 % 20 = 1, so the footer is
			// removed.
			if (this.listview.getCount() % pageSize == 0) {// 还有更多数据
				return;
			} else {// 没数据了，去除底部加载
				listview.removeFooterView(loadingView_h);
				isShowFooterView_h = false;
			}
		}
	}

	/**
	 * 获取我喜欢的歌曲列表
	 */
	private void getStoreListFormServerFirst() {

		new Thread() {
			public void run() {
				try {
					if (nsc.checkNetWorkAvliable()) {
						// The page number and page size go to the server as strings, with "song"
						// as the item type; the first call asks for page 1.
						NetInterfaceStatusDataStruct nsdf = nif.getStoreList(AccountData.getInstance().getSessionId(), pageNo + "", pageSize + "", "song");
						if (nsdf != null) {
							if (nsdf.getStatus().equals("0")) {
								Message m = new Message();
								// On status "0" the server's list replaces songList outright, and
								// the handler then builds the adapter from it.
								songList = (ArrayList<SongListSongData>) nsdf.getObj();
								m.what = SUCCESS_FIRST;
								m.arg1 = 2;// 2：我喜欢的歌曲
								mHandler.sendMessage(m);

							} else {
								mHandler.obtainMessage(FAIL, nsdf.getStatus()).sendToTarget();
							}
						} else {
							mHandler.sendEmptyMessage(FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(FAIL);

					}
				} catch (Exception e) {
					// Any exception here is also reported as FAIL, so the progress dialog is still
					// dismissed.
					mHandler.sendEmptyMessage(FAIL);
				}

			}
		}.start();
		
	}

	/**
	 * 滚动到底部时加载更多
	 */
	private void getStoreListFormServerLoading() {
		
		new Thread(new Runnable() {
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable()) {
					// Reads the pageNo that the handler last advanced; after a full first page of
					// 20 songs this asks for page 2.
					nsdf = nif.getStoreList(AccountData.getInstance().getSessionId(), pageNo + "", pageSize + "", "song");
					if (nsdf != null) {
						// Status "0" appends the page and any other status reports a failure.
						if ("0".equals(nsdf.getStatus())) {
							Message m = new Message();
							m.what = SUCCESS_LOADING;
							m.obj = nsdf.getObj();
							mHandler.sendMessage(m);
						} else {
							mHandler.sendEmptyMessage(FAIL_LOADING);
						}
					} else {
						mHandler.sendEmptyMessage(FAIL_LOADING);
					}
				}

				else {
					mHandler.sendEmptyMessage(FAIL_LOADING);
				}
			};
		}).start();

	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FAIL:
				hideProgressDialog();
				stopPro(1);
				Toast.makeText(UI_MyAttentionSongDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				if (songList != null && songList.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					adapter = new MyAttentionSongsAdapter(UI_MyAttentionSongDetailsActivity.this, songList, refresh);
					adapter.setType(msg.arg1);
					listview.setAdapter(adapter);
				} else {
					Toast.makeText(UI_MyAttentionSongDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				stopPro(1);
				break;
			case YAOXM:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			// 滚动到底部加载更多
			case SUCCESS_LOADING:
				// Clearing the flag lets the next scroll to the bottom start another request.
				isLoading_love = false;
				removeFooter_1(listview);
				songList_loading = (ArrayList<SongListSongData>) msg.obj;
				if (songList_loading != null) {
					for(int i = 0;i < songList_loading.size();i ++){
						songList.add(songList_loading.get(i));
					}
					// A full page means more may follow, so the page number advances and the
					// footer returns; for example, 20 new songs move pageNo from 2 to 3, while 7
					// set over_love_song and stop paging.
					if (songList_loading.size() >= pageSize) {
						pageNo++;
						addFooter_1(listview);
						over_love_song = false;
					} else {
						over_love_song = true;
					}
					// The adapter is refreshed through the YAOXM case once the new songs are in
					// songList.
					mHandler.sendEmptyMessage(YAOXM);
				} else {
					// A null result ends this attempt without changing pageNo or over_love_song.
					Toast.makeText(UI_MyAttentionSongDetailsActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case FAIL_LOADING:
				isLoading_love = false;
				removeFooter_1(listview);
				Toast.makeText(UI_MyAttentionSongDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// 首次加载我喜欢的歌曲
			case SUCCESS_FIRST:
				hideProgressDialog();
				if (songList != null && songList.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					adapter = new MyAttentionSongsAdapter(UI_MyAttentionSongDetailsActivity.this, songList, refresh);
					// Uses the same full-page rule as loading more: 20 songs move pageNo from 1 to
					// 2 and show the footer, while fewer than 20 mark the list as complete.
					if(songList.size() >= pageSize){
						pageNo ++;
						addFooter_1(listview);
						over_love_song = false;
					}else {
						over_love_song = true;
					}
					adapter.setType(msg.arg1);
					listview.setAdapter(adapter);
				} else {
					Toast.makeText(UI_MyAttentionSongDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				stopPro(1);
			break;
			}
		}
	}

	/**
	 * Passed to each adapter so the adapter can ask for its own redraw.
	 */
	private RefreshListviewInterface refresh = new RefreshListviewInterface() {

		@Override
		public void notifyData() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (nif != null) {
			nif.close();
		}
		isPlayRandom = false;
		// Pairs with the registerReceiver call in initReceiver_1 made during onCreate.
		unregisterReceiver(receiver);
	}
	private class PlayBroadcaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each playback state change redraws the rows through YAOXM; "newone" passes the
			// filter but is not listed here.
			if("prepared".equals(action) 
					|| "started".equals(action) 
					|| "paused".equals(action)
					|| "stoped".equals(action)
					|| "nonet".equals(action)
					|| "error".equals(action)){
				mHandler.sendEmptyMessage(YAOXM);
			}
			// Only "started" spins the title icon; every other action received, "prepared"
			// included, stops it.
			if("started".equals(action)){
				title.musicPlayingRotate(context, true);
			}
			else{
				title.musicPlayingRotate(context, false);
			}
		}
	}
	
	/**
	 * Declared after the listeners that use it; they only read it when their callbacks run, by
	 * which point construction has set it.
	 */
	private MyHandler mHandler = new MyHandler();
	
	private void initReceiver_1() {

		receiver = new PlayBroadcaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("prepared");
		filter.addAction("error");
		filter.addAction("nonet");
		filter.addAction("paused");
		filter.addAction("started");
		filter.addAction("stoped");
		// "newone" only changes the title icon in onReceive and does not redraw the list.
		filter.addAction("newone");
		registerReceiver(receiver, filter);
		
		
	}
}
