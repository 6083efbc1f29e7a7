/*
 * Runs a search screen that shows one of three panels: a grid of hot words, a suggestion list
 * fetched as the user types, or a ViewPager of song, user and album results. Each network request
 * runs on a worker thread and posts a typed message to mHandler, which updates lists, footers and
 * the empty or progress views on the main thread. Songs load when a search starts, while albums
 * and users load once per search when first shown. Scrolling to a list's end fetches the next
 * page, and setDefault resets results and per-search flags between searches.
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
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.adapter.SearchAlbumAdapter;
import com.ralreno.myyule.adapter.SearchSongAdapter;
import com.ralreno.myyule.adapter.SearchTypeAdapter;
import com.ralreno.myyule.adapter.SearchUserAdapter;
import com.ralreno.myyule.adapter.TipsAdapter;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.SearchUser;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.data.Tips;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * 搜索界面，显示各类资源搜索结果
 */
public class UI_SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	// 标题栏
	private TitleView title;

	// 顶部搜索框
	private EditText et_search_word;
	/**
	 * Clears the query and returns to the hot words, but acts only when the box holds text that
	 * StringUtils.isNull does not reject.
	 */
	private ImageView iv_search_delete;
	/**
	 * Gets its click listener only from the text watcher or a hot-word click, so until one of
	 * those runs a tap on it does nothing.
	 */
	private TextView tv_search_go;

	// 热词界面
	private LinearLayout hotword_ll;
	/**
	 * setValue fills it from list_hw, and initView gives it a selector of ColorDrawable(0), which
	 * is fully transparent, so tapped hot words show no highlight.
	 */
	private GridView gv;
	/**
	 * Copied in this order into list_hw, and the grid's click handler reads list_hw by position,
	 * so the order here is also the display and lookup order.
	 */
	public static final String[] hotword = new String[] { "祝你平安", "亲亲宝贝", "误区",
			"super妈咪", "星期天", "我的天使", "烟", "不知不觉", "罗非鱼", "原来的美丽" };
	private ArrayList<String> list_hw;

	// viewPager分栏切换
	private TextView one;
	/**
	 * The tab labels do not follow page order: one shows page 0 (songs), two shows page 2 (albums)
	 * and three shows page 1 (users), because initView adds the views to view_list as song, user,
	 * album.
	 */
	private TextView two;
	private TextView three;
	private ViewPager viewPager;

	// tip界面
	private ListView lv_tips;

	// 功能类
	private NetInterface ni;
	/**
	 * Shared by every tip request, and both getTips and the search click close it while
	 * interrupting a running tip thread. Its exception handler is the empty exceptionInterface, so
	 * a failed tip request changes nothing on screen.
	 */
	private NetInterface ni_tip;
	private NetInterface ni_playone;
	/**
	 * Each worker thread checks it before any request. For results it posts NONETWORK or
	 * NONETWORK_LOADING when no network is reported, while tips just stop.
	 */
	private NetworkStatusCheck nsc;

	// 适配器
	private TipsAdapter adapter_tips;
	/**
	 * Each first-page result builds a new adapter, and load-more pages append to that same list
	 * and then call notifyDataSetChanged on the adapter.
	 */
	private SearchSongAdapter adapter_song;
	private SearchAlbumAdapter adapter_album;
	private SearchUserAdapter adapter_user;

	// 填充器
	private LayoutInflater inflater;
	private LayoutInflater inflater_loading_s;
	private LayoutInflater inflater_loading_a;
	private LayoutInflater inflater_loading_u;

	// 底部加载栏显示标识
	private boolean isShowFooter_song = false;
	/**
	 * Together with isShowFooter_song these flags record whether a list currently carries the
	 * loading footer, so removeFooter1 removes only a footer that addFooter1 added.
	 */
	private boolean isShowFooter_album = false;
	private boolean isShowFooter_user = false;

	// 存放分页列表数据
	private ArrayList<Tips> list_tips;
	private ArrayList<SearchSongAlbum> list_song;
	/**
	 * Holds the latest extra page until its items are copied onto list_song, and the album and
	 * user fields below do the same for their lists.
	 */
	private ArrayList<SearchSongAlbum> list_song_loading;
	private ArrayList<SearchSongAlbum> list_album;
	private ArrayList<SearchSongAlbum> list_album_loading;
	private ArrayList<SearchUser> list_user;
	private ArrayList<SearchUser> list_user_loading;

	// ViewPager的分页视图
	private ArrayList<View> view_list = new ArrayList<View>();
	private View view_song;
	private View view_album;
	private View view_user;

	// 空数据控件，进度框
	private TextView vp_song_none;
	/**
	 * Shown for an empty first page, while TIMEOUT and NONETWORK reuse these views with their own
	 * notice text.
	 */
	private TextView vp_album_none;
	private TextView vp_user_none;

	/**
	 * setDefault shows these progress panels while a search is pending, and the result, empty,
	 * timeout or no-network message hides them.
	 */
	private LinearLayout vp_song_pb;
	private LinearLayout vp_album_pb;
	private LinearLayout vp_user_pb;

	private ListView vp_song_lv;
	private ListView vp_album_lv;
	private ListView vp_user_lv;

	/**
	 * Holds the tabs and the ViewPager. Each of showHotWord, showTips and showViewPager makes one
	 * of hotword_ll, lv_tips and this visible and hides the other two.
	 */
	private LinearLayout search_result_ll;

	// 加载更多
	private TextView loading_tv_a;
	private TextView loading_tv_s;
	private TextView loading_tv_u;
	private ProgressBar loading_pb_a;
	private ProgressBar loading_pb_s;
	private ProgressBar loading_pb_u;
	/**
	 * addFooter1 inflates a new footer for each call and stores it here, and removeFooter1 can
	 * remove only the view currently stored.
	 */
	private View loadingView_s;
	private View loadingView_a;
	private View loadingView_u;

	// 相关变量
	private String word;
	/**
	 * Passed as the size argument of ni_tip.getTips for every suggestion request.
	 */
	private String tipSize = "8";
	/**
	 * Only getOneOfThree reads it and nothing assigns it, so first-page requests always ask for
	 * page 1, while later pages use the per-tab counters below.
	 */
	private int pageNo = 1;
	/**
	 * Serves as the requested page size and as the test for more data, so a page with 20 or more
	 * items enables load-more and a shorter page marks the tab finished. removeFooter1 also uses
	 * it as a modulus.
	 */
	private int pageSize = 20;
	/**
	 * Each search start resets these counters to 1, and each full page advances them. Example: a
	 * first page of 20 songs moves pageNo_song from 1 to 2, so the first scroll to the end
	 * requests page 2.
	 */
	private int pageNo_song = 1;
	private int pageNo_album = 1;
	private int pageNo_user = 1;
	/**
	 * These flags record whether tips or results are showing, and onKeyDown uses them to decide
	 * whether Back returns to the hot words or leaves the screen.
	 */
	private boolean isShowTips = false;
	private boolean isShowVP = false;
	/**
	 * The show-cursor methods set these flags and setDefault clears them, while isShowAlbum and
	 * isShowUser gate the one-time loads of those two tabs.
	 */
	private boolean isShowSong = false;
	private boolean isShowAlbum = false;
	private boolean isShowUser = false;

	// 播放广播接受
	private PlayBroadcaseReceiver receiver;

	// 对象
	private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {
		// Does nothing, so exceptions reported through ni_tip and ni_playone neither post a
		// message nor change the UI.
		@Override
		public void handleException() {
		}
	};
	
	private int visibleLastIndex_song = 0; // 最后的可视项索引  
	private int visibleLastIndex_album = 0; // 最后的可视项索引
	private int visibleLastIndex_user = 0; // 最后的可视项索引  
	/**
	 * True when the query came from a hot word or a suggestion rather than typing. While it is
	 * true the text watcher ignores edits, so setText on the box starts no tip request, and the
	 * album and user tabs search with word instead of the box text.
	 */
	private boolean flag_hotword = false;
	
	/**
	 * Mark that a tab's first page was already requested for this search, so switching back to the
	 * tab does not fetch it again. setDefault clears them.
	 */
	private boolean onlyone_song = false;
	private boolean onlyone_album = false;
	private boolean onlyone_user = false;

	// handler消息类型
	public static final int SUCCESS_GET_TIPS = 1001;
	public static final int SUCCESS_GET_SONG = 1002;
	public static final int SUCCESS_GET_ALBUM = 1003;
	public static final int SUCCESS_GET_USER = 1004;
	public static final int LOADING_SONG = 1005;
	public static final int LOADING_ALBUM = 1006;
	public static final int LOADING_USER = 1007;
	public static final int SUCCESS_GET_SONGINFO = 1008;
	/**
	 * NONETWORK_LOADING, FAILS and NONETWORK carry the tab type ("song", "album" or "usr") in
	 * msg.obj. When obj is null the handler shows only a toast and leaves every tab alone.
	 */
	public static final int NONETWORK_LOADING = 2001;
	public static final int FAILS = 2002;
	public static final int NONETWORK = 20001;
	public static final int TIMEOUT = 3001;
	/**
	 * TIMEOUT replaces a tab's content with a timeout notice, while TIMEOUT_LOADING keeps the
	 * loaded rows and only drops the footer and shows a toast.
	 */
	public static final int TIMEOUT_LOADING = 3002;
	public static final int GET_SONG_PATH = 4001;
	public static final int GET_SONG_PATH_FAILS = 4002;
	
	/**
	 * The broadcast receiver posts this to redraw the song rows after a player event.
	 */
	public static final int YAOXM = 5001;

	/**
	 * Built during activity construction on the main thread with that thread's looper, so every
	 * handleMessage call runs there, and worker threads reach the UI only by posting here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A non-empty list gets a new adapter and brings up the tips panel. A non-null empty
			// list changes nothing, and a null list falls back to the hot words.
			case SUCCESS_GET_TIPS:
				list_tips = (ArrayList<Tips>) msg.obj;
				if (list_tips != null && list_tips.size() > 0) {
					adapter_tips = new TipsAdapter(
							UI_SearchActivity.this, list_tips);
					lv_tips.setAdapter(adapter_tips);
					
					showTips();
				}

				if (list_tips == null) {
					isShowTips = false;
					hotword_ll.setVisibility(View.VISIBLE);
					lv_tips.setVisibility(View.GONE);
				}

				break;
			case SUCCESS_GET_SONG:
				list_song = (ArrayList<SearchSongAlbum>) msg.obj;
				// Handles the first song page; flag_loading_song false allows load-more and true
				// blocks it. Example with pageSize 20: 20 results advance pageNo_song to 2, add
				// the footer and allow load-more, while 12 results add no footer and set both
				// over_song and flag_loading_song.
				if (list_song != null && list_song.size() > 0) {
					adapter_song = new SearchSongAdapter(
							UI_SearchActivity.this, list_song);
					if (list_song.size() >= pageSize) {
						pageNo_song = pageNo_song + 1;
						flag_loading_song = false;
						// Adding the footer before setAdapter follows the ListView rule, on
						// earlier Android releases, that footers must be added first.
						addFooter1(vp_song_lv, "song");
						over_song = false;
					} else {
						over_song = true;
					}
					
					vp_song_lv.setAdapter(adapter_song);
					
					if (list_song.size() < pageSize) {
						flag_loading_song = true;
						over_song = true;
					}
					
					vp_song_pb.setVisibility(View.GONE);
					vp_song_lv.setVisibility(View.VISIBLE);
					vp_song_none.setVisibility(View.GONE);
				} else {
					flag_loading_song = true;
					vp_song_pb.setVisibility(View.GONE);
					vp_song_lv.setVisibility(View.GONE);
					vp_song_none.setVisibility(View.VISIBLE);
				}
				break;
			// Follows the same steps as the song case for the album page.
			case SUCCESS_GET_ALBUM:
				list_album = (ArrayList<SearchSongAlbum>) msg.obj;
				if (list_album != null && list_album.size() > 0) {
					adapter_album = new SearchAlbumAdapter(
							UI_SearchActivity.this, list_album);
					if (list_album.size() >= pageSize) {
						pageNo_album = pageNo_album + 1;
						flag_loading_album = false;
						addFooter1(vp_album_lv, "album");
						over_album = false;
					} else {
						over_album = true;
					}
					
					vp_album_lv.setAdapter(adapter_album);
					
					if (list_album.size() < pageSize) {
						flag_loading_album = true;
						over_album = true;
					}
					
					vp_album_pb.setVisibility(View.GONE);
					vp_album_lv.setVisibility(View.VISIBLE);
					vp_album_none.setVisibility(View.GONE);
				} else {
					flag_loading_album = true;
					vp_album_pb.setVisibility(View.GONE);
					vp_album_lv.setVisibility(View.GONE);
					vp_album_none.setVisibility(View.VISIBLE);
				}
				break;
			// Follows the same steps for users, and the user type string is "usr" everywhere,
			// including in the footer calls.
			case SUCCESS_GET_USER:
				list_user = (ArrayList<SearchUser>) msg.obj;
				if (list_user != null && list_user.size() > 0) {
					adapter_user = new SearchUserAdapter(
							UI_SearchActivity.this, list_user);
					if (list_user.size() >= pageSize) {
						pageNo_user = pageNo_user + 1;
						flag_loading_user = false;
						addFooter1(vp_user_lv, "usr");
						over_user = false;
					} else {
						over_user = true;
					}
					
					vp_user_lv.setAdapter(adapter_user);
					
					if (list_user.size() < pageSize) {
						flag_loading_user = true;
						over_user = true;
					}
					
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.VISIBLE);
					vp_user_none.setVisibility(View.GONE);
				} else {
					flag_loading_user = true;
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.GONE);
					vp_user_none.setVisibility(View.VISIBLE);
				}
				break;
			case LOADING_SONG:
				// A null list means setDefault cleared the results after this page was requested,
				// so the late page is dropped.
				if (list_song == null) {
					break;
				}
				// The footer comes off first and goes back on below only if this page is full,
				// which keeps it after the new rows. Example: 20 songs plus the footer give a
				// count of 21, and 21 % 20 = 1, so removal happens.
				removeFooter1(vp_song_lv, "song");
				list_song_loading = (ArrayList<SearchSongAlbum>) msg.obj;
				if (list_song_loading != null && list_song_loading.size() > 0) {
					if (list_song_loading.size() >= pageSize) {
						pageNo_song = pageNo_song + 1;
						flag_loading_song = false;
						addFooter1(vp_song_lv, "song");
						over_song = false;
					} else {
						over_song = true;
					}
					
					if (list_song_loading.size() < pageSize) {
						flag_loading_song = true;
						over_song = false;
					}
					
					// Appends to list_song, the list the current adapter was built with, and then
					// notifyDataSetChanged redraws the rows.
					for (int i = 0; i < list_song_loading.size(); i++) {
						list_song.add(list_song_loading.get(i));
					}
					adapter_song.notifyDataSetChanged();
				} else {
					// An empty extra page leaves load-more blocked and shows a no-more-data toast.
					flag_loading_song = true;
					toastToMessage("无更多数据");
				}
				break;
			case LOADING_ALBUM:
				if (list_album == null) {
					break;
				}
				removeFooter1(vp_album_lv, "album");
				list_album_loading = (ArrayList<SearchSongAlbum>) msg.obj;
				if (list_album_loading != null && list_album_loading.size() > 0) {
					if (list_album_loading.size() >= pageSize) {
						pageNo_album = pageNo_album + 1;
						flag_loading_album = false;
						addFooter1(vp_album_lv, "album");
						over_album = false;
					} else {
						over_album = true;
					}
					
					if (list_album_loading.size() < pageSize) {
						flag_loading_album = true;
						over_album = true;
					}
					
					for (int i = 0; i < list_album_loading.size(); i++) {
						list_album.add(list_album_loading.get(i));
					}
					adapter_album.notifyDataSetChanged();
				} else {
					flag_loading_album = true;
					toastToMessage("无更多数据");
				}
				break;
			case LOADING_USER:
				if (list_user == null) {
					break;
				}
				removeFooter1(vp_user_lv, "usr");
				list_user_loading = (ArrayList<SearchUser>) msg.obj;
				if (list_user_loading != null && list_user_loading.size() > 0) {
					if (list_user_loading.size() >= pageSize) {
						pageNo_user = pageNo_user + 1;
						flag_loading_user = false;
						addFooter1(vp_user_lv, "usr");
						over_user = false;
					} else {
						over_user = true;
					}
					
					if (list_user_loading.size() < pageSize) {
						flag_loading_user = true;
						over_user = true;
					}
					
					for (int i = 0; i < list_user_loading.size(); i++) {
						list_user.add(list_user_loading.get(i));
					}
					adapter_user.notifyDataSetChanged();
				} else {
					flag_loading_user = true;
					toastToMessage("无更多数据");
				}
				break;
			// Sets flag_loading back to false so a later scroll to the end retries, and takes off
			// the footer. The untagged form comes from playOne and only shows a toast.
			case NONETWORK_LOADING:
				if (!StringUtils.isNull((String) msg.obj)) {
					String sType = (String) msg.obj;
					if ("song".equalsIgnoreCase(sType)) {
						flag_loading_song = false;
						removeFooter1(vp_song_lv, "song");
					} else if ("album".equalsIgnoreCase(sType)) {
						flag_loading_album = false;
						removeFooter1(vp_album_lv, "album");
					} else if ("usr".equalsIgnoreCase(sType)) {
						flag_loading_user = false;
						removeFooter1(vp_user_lv, "usr");
					} 
				} else {
					toastToMessage("无网络");
				}
				break;
			// Handles a tagged failure like a load-more without network, and the untagged form
			// posted by playOne only shows a toast.
			case FAILS:
				if (!StringUtils.isNull((String) msg.obj)) {
					String stype = (String) msg.obj;
					if ("song".equalsIgnoreCase(stype)) {
						flag_loading_song = false;
						removeFooter1(vp_song_lv, "song");
					} else if ("album".equalsIgnoreCase(stype)) {
						flag_loading_album = false;
						removeFooter1(vp_album_lv, "album");
					} else if ("usr".equalsIgnoreCase(stype)) {
						flag_loading_user = false;
						removeFooter1(vp_user_lv, "usr");
					}
				} else {
					toastToMessage("获取数据失败");
				}
				break;
			// Posted by a first-page worker's handleException callback with the tab type. It hides
			// the spinner and the list and shows the notice in the empty view.
			case TIMEOUT:
				String timeoutType = (String) msg.obj;
				if ("song".equalsIgnoreCase(timeoutType)) {
					vp_song_pb.setVisibility(View.GONE);
					vp_song_lv.setVisibility(View.GONE);
					vp_song_none.setVisibility(View.VISIBLE);
					vp_song_none.setText("连接超时");

					flag_loading_song = false;
					removeFooter1(vp_song_lv, "song");
				} else if ("album".equalsIgnoreCase(timeoutType)) {
					vp_album_pb.setVisibility(View.GONE);
					vp_album_lv.setVisibility(View.GONE);
					vp_album_none.setVisibility(View.VISIBLE);
					vp_album_none.setText("连接超时");
					
					flag_loading_album = false;
					removeFooter1(vp_album_lv, "album");
				} else if ("usr".equalsIgnoreCase(timeoutType)) {
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.GONE);
					vp_user_none.setVisibility(View.VISIBLE);
					vp_user_none.setText("连接超时");
					
					flag_loading_user = false;
					removeFooter1(vp_user_lv, "usr");
				}
				break;
			case TIMEOUT_LOADING:
				String loadingType = (String) msg.obj;
				if ("song".equalsIgnoreCase(loadingType)) {
					flag_loading_song = false;
					removeFooter1(vp_song_lv, "song");
					toastToMessage("连接超时");
				} else if ("album".equalsIgnoreCase(loadingType)) {
					flag_loading_album = false;
					removeFooter1(vp_album_lv, "album");
					toastToMessage("连接超时");
				} else if ("usr".equalsIgnoreCase(loadingType)) {
					flag_loading_user = false;
					removeFooter1(vp_user_lv, "usr");
					toastToMessage("连接超时");
				}
				break;
			// Plays the song in msg.obj unless PlaylistController reports it both present and
			// already playing, so repeating the request does not restart it.
			case GET_SONG_PATH:
				SongListSongData sdata = (SongListSongData) msg.obj;
				if (PlaylistController.isExist(sdata.getResId())) {
					if (!PlaylistController.isPlaying(sdata.getResId())) {
						PlaylistController.play(sdata);
					}
				} else {
					PlaylistController.play(sdata);
				}
				break;
			case GET_SONG_PATH_FAILS:
				toastToMessage("获取数据失败");
				break;
			// Sent when a first-page request found no network; the tab then shows the
			// check-network notice in place of results.
			case NONETWORK:
				if (!StringUtils.isNull((String) msg.obj)) {
					String sType = (String) msg.obj;
					if ("song".equalsIgnoreCase(sType)) {
						vp_song_pb.setVisibility(View.GONE);
						vp_song_lv.setVisibility(View.GONE);
						vp_song_none.setVisibility(View.VISIBLE);
						vp_song_none.setText("请检查网络");
						
						flag_loading_song = false;
						removeFooter1(vp_song_lv, "song");
					} else if ("album".equalsIgnoreCase(sType)) {
						vp_album_pb.setVisibility(View.GONE);
						vp_album_lv.setVisibility(View.GONE);
						vp_album_none.setVisibility(View.VISIBLE);
						vp_album_none.setText("请检查网络");
						
						flag_loading_album = false;
						removeFooter1(vp_album_lv, "album");
					} else if ("usr".equalsIgnoreCase(sType)) {
						vp_user_pb.setVisibility(View.GONE);
						vp_user_lv.setVisibility(View.GONE);
						vp_user_none.setVisibility(View.VISIBLE);
						vp_user_none.setText("请检查网络");
						
						flag_loading_user = false;
						removeFooter1(vp_user_lv, "usr");
					}
				} else {
					toastToMessage("无网络");
				}
				break;
			// adapter_song stays null until the first song page arrives, so this refresh is
			// skipped before then.
			case YAOXM:
				if(adapter_song != null){
					adapter_song.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	// 搜索等待标志
	private boolean flag_loading_song = true;
	private boolean flag_loading_album = true;
	private boolean flag_loading_user = true;

	private boolean over_song = false;
	private boolean over_user = false;
	private boolean over_album = false;

	/**
	 * Call order matters: setContentView must run before initView looks up views, and setValue and
	 * setListener need those views. The receiver is registered first, but its callbacks run on the
	 * main thread after onCreate returns, when title is already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initController();
		initReceiver_1();
		initContent();
		initView();
		setValue();
		setListener();
	}

	/**
	 * Creates the shared tip and play NetInterface objects and the network checker, while each
	 * search request builds its own NetInterface.
	 */
	public void initController() {
		ni_tip = new NetInterface(UI_SearchActivity.this, exceptionInterface);
		ni_playone = new NetInterface(UI_SearchActivity.this, exceptionInterface);
		nsc = new NetworkStatusCheck(UI_SearchActivity.this);
	}

	public void initContent() {
		setContentView(R.layout.m_activity_search);
	}

	/**
	 * Inflates the three result pages and adds them in the order song, user, album, which fixes
	 * their page indices at 0, 1 and 2. The tab handlers and onPageSelected depend on that order.
	 */
	public void initView() {
		title = (TitleView) findViewById(R.id.search_title);

		et_search_word = (EditText) findViewById(R.id.search_et);
		tv_search_go = (TextView) findViewById(R.id.search_search);
		iv_search_delete = (ImageView) findViewById(R.id.search_delete);

		hotword_ll = (LinearLayout) findViewById(R.id.search_hotword_ll);
		gv = (GridView) findViewById(R.id.search_hotword);
		gv.setSelector(new ColorDrawable(0));
		lv_tips = (ListView) findViewById(R.id.search_tig_lv);

		one = (TextView) findViewById(R.id.detail_song);
		two = (TextView) findViewById(R.id.detail_album);
		three = (TextView) findViewById(R.id.detail_user);

		viewPager = (ViewPager) findViewById(R.id.search_vPager);
		inflater = LayoutInflater.from(this);

		search_result_ll = (LinearLayout) findViewById(R.id.search_detail_ll);

		view_song = inflater.inflate(R.layout.m_activity_search_song, null);
		vp_song_lv = (ListView) view_song.findViewById(R.id.vp_lv_song);
		vp_song_pb = (LinearLayout) view_song
				.findViewById(R.id.vp_lv_song_pbl);
		vp_song_none = (TextView) view_song.findViewById(R.id.vp_lv_song_nothing);

		view_album = inflater.inflate(R.layout.m_activity_search_album, null);
		vp_album_lv = (ListView) view_album.findViewById(R.id.vp_lv_album);
		vp_album_pb = (LinearLayout) view_album
				.findViewById(R.id.vp_lv_album_pbl);
		vp_album_none = (TextView) view_album.findViewById(R.id.vp_lv_album_nothing);

		view_user = inflater.inflate(R.layout.m_activity_search_user, null);
		vp_user_lv = (ListView) view_user.findViewById(R.id.vp_lv_user);
		vp_user_pb = (LinearLayout) view_user.findViewById(R.id.vp_lv_user_pbl);
		vp_user_none = (TextView) view_user.findViewById(R.id.vp_lv_user_nothing);

		view_list.add(view_song);
		view_list.add(view_user);
		view_list.add(view_album);

		viewPager.setAdapter(new SearchAdapter(view_list));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		
		// Sets the title's playing indicator from the player's current state, and
		// PlayBroadcaseReceiver keeps it updated afterwards.
		if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(this, true);
		} else {
			title.musicPlayingRotate(this, false);
		}
	}

	/**
	 * Fills the hot-word grid and installs the text watcher, so each later edit either requests
	 * suggestions or resets to the hot words.
	 */
	public void setValue() {
		// 初始化时显示热词界面
		hotword_ll.setVisibility(View.VISIBLE);
		lv_tips.setVisibility(View.GONE);
		search_result_ll.setVisibility(View.GONE);

		// 显示热词
		list_hw = new ArrayList<String>();
		for (int i = 0; i < hotword.length; i++) {
			list_hw.add(hotword[i]);
		}
		SearchTypeAdapter adapter_hw = new SearchTypeAdapter(
				UI_SearchActivity.this, list_hw);
		gv.setAdapter(adapter_hw);

		// 即时输入监听
		et_search_word.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher ignores edits made while flag_hotword is true, such as setText after
				// a hot-word or suggestion click.
				if (!flag_hotword) {
					// Each edit with text calls getTips, which interrupts any running tip thread
					// and starts a new one.
					if (!StringUtils.isNull(StringUtils.subString(s.toString()))) {
						// 显示提示
						getTips();

						// 点击搜索
						tv_search_go.setOnClickListener(new SearchOnClickListener());
					} else {
						// 初始化时显示热词界面
						showHotWord();
						// Emptying the box also clears the results and the per-search flags.
						setDefault();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 分页搜索单击事件
	 * */
	private class SearchOnClickListener implements View.OnClickListener {
		/**
		 * Starts a typed search: it resets the page counters, clears old results, shows the song
		 * page and fetches its first page. It first removes queued tip messages and stops a
		 * running tip thread, so a late suggestion list cannot cover the results.
		 */
		@Override
		public void onClick(View v) {
			// search content
			if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString()))) {
				flag_hotword = false;
				pageNo_song = 1;
				pageNo_album = 1;
				pageNo_user = 1;
				
				setDefault();
				
				// 显示结果显示界面(0代表歌曲界面)
				showViewPager();
				// 光标跳转
				showCursorSong();
				// 切换分页
				viewPager.setCurrentItem(0);
				
				mHandler.removeMessages(SUCCESS_GET_TIPS);
				if (tipThread != null && tipThread.isAlive()) {
					ni_tip.close();
					tipThread.interrupt();
				}
				
				// 执行搜索操作
				getOneOfThree("song", et_search_word.getText().toString());
			} else {
				toastToMessage("关键词不能为空");
			}
		}
	}

	public void setListener() {
		// 热词单击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets flag_hotword before setText below, so the watcher skips that change and
				// requests no tips.
				flag_hotword = true;
				pageNo_song = 1;
				pageNo_album = 1;
				pageNo_user = 1;
				
                // 显示结果显示界面(0代表歌曲界面)
				showViewPager();
				// 光标跳转
				showCursorSong();
				// 切换分页
				viewPager.setCurrentItem(0);
				// 分页加载数据
				getOneOfThree("song", list_hw.get(position));

				// Stores the hot word so the album and user tabs search with it.
				word = list_hw.get(position);
				et_search_word.setText(word);

				// 点击搜索
				tv_search_go.setOnClickListener(new SearchOnClickListener());
			}
		});

		title.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UI_SearchActivity.this.finish();
			}
		});

		// Opens the player screen with the extra "type" set to 2.
		title.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_SearchActivity.this,
						UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		// Each list gets its own scroll listener, and each listener drives load-more for its tab
		// alone.
		vp_song_lv.setOnScrollListener(osl_song);
		vp_album_lv.setOnScrollListener(osl_album);
		vp_user_lv.setOnScrollListener(osl_user);

		vp_album_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UI_SearchActivity.this,
						UI_AlbumDetailsActivity.class);
				// A position at or past the list size is the footer row. Example: with 20 albums
				// plus the footer, tapping the footer gives position 20, so the method returns.
				if (position >= list_album.size()) {
					return;
				}
				SearchSongAlbum data = list_album.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("albumId", data.getResId());
				bundle.putString("albumName", data.getTitle());
				bundle.putString("logo", data.getLogo());
				bundle.putString("name_time",
						data.getTitle() + " | " + data.getCreateTime());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		vp_user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= list_user.size()) {
					return;
				}
				// Users whose mobile value is empty do not open a profile.
				if (!TextUtils.isEmpty(list_user.get(position).mobile)) {
					Intent i = new Intent(UI_SearchActivity.this,
							UI_OtherDomainActivity.class);
					AttentionAndFansListData artist = new AttentionAndFansListData();
					artist.mobile = list_user.get(position).mobile;
					artist.nickName = list_user.get(position).getNickName();
					i.putExtra("artist", artist);
					startActivity(i);
				}
			}
		});
		// Only switches pages, since the song page already loaded when the search began.
		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 光标跳转
				showCursorSong();
				// 切换分页
				viewPager.setCurrentItem(0);
			}
		});

		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCursorAlbum();
				viewPager.setCurrentItem(2);
				
				// showCursorAlbum has just set isShowAlbum, so this loads albums once per search
				// whenever results show. setCurrentItem above may already have run onPageSelected
				// with the same check, and onlyone_album keeps the page from being fetched twice.
				if (isShowVP && isShowAlbum && !onlyone_album) {
					onlyone_album = true;
					if (!flag_hotword) {
						getOneOfThree("album",
								et_search_word.getText().toString());
					} else {
						getOneOfThree("album", word);
					}
				}
			}
		});

		three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 光标跳转
				showCursorUser();
				// 切换分页
				viewPager.setCurrentItem(1);
				
				// Uses the same once-per-search guard as the album tab, and onlyone_user stops a
				// second fetch after onPageSelected.
				if (isShowVP && isShowUser && !onlyone_user) {
					onlyone_user = true;
					if (!flag_hotword) {
						getOneOfThree("usr", et_search_word.getText().toString());
					} else {
						getOneOfThree("usr", word);
					}
				}
			}
		});

		iv_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新EditText，更新界面
				if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString()))) {
					et_search_word.setText("");
					showHotWord();
					setDefault();
				}
			}
		});

		lv_tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen suggestion becomes word and runs like a hot-word search, with
				// flag_hotword keeping the later setText from requesting tips.
				flag_hotword = true;
				pageNo_song = 1;
				pageNo_album = 1;
				pageNo_user = 1;
				word = StringUtils.subString(list_tips.get(position).getTitle());
				setDefault();
				
				// 显示结果显示界面(0代表歌曲界面)
				showViewPager();
				// 光标跳转
				showCursorSong();
				// 切换分页
				viewPager.setCurrentItem(0);

				getOneOfThree("song", word);
				et_search_word.setText(word);
			}
		});
	}

	/**
	 *  光标显示歌曲与数据显示
	 * */
	private void showCursorSong() {
		// The selected tab gets the m_item_search background and the other two get none. The album
		// and user variants below work the same way.
		one.setBackgroundResource(R.drawable.m_item_search);
		two.setBackgroundResource(0);
		three.setBackgroundResource(0);
		isShowSong = true;
	}

	/**
	 *  光标显示专辑与数据显示
	 * */
	private void showCursorAlbum() {
		one.setBackgroundResource(0);
		two.setBackgroundResource(R.drawable.m_item_search);
		three.setBackgroundResource(0);
		isShowAlbum = true;
	}

	/**
	 *  光标显示用户与数据显示
	 * */
	private void showCursorUser() {
		one.setBackgroundResource(0);
		two.setBackgroundResource(0);
		three.setBackgroundResource(R.drawable.m_item_search);
		isShowUser = true;
	}

	/**
	 *  显示热词界面，隐藏其他
	 * */
	private void showHotWord() {
		// Also clears flag_hotword, so typing in the box requests tips again.
		hotword_ll.setVisibility(View.VISIBLE);
		lv_tips.setVisibility(View.GONE);
		search_result_ll.setVisibility(View.GONE);
		
		flag_hotword = false;
	}

	/**
	 *  显示搜索提示界面，隐藏其他
	 * */
	private void showTips() {
		// Sets isShowVP to false, so Back now returns to the hot words and the album and user tab
		// handlers stop loading.
		hotword_ll.setVisibility(View.GONE);
		lv_tips.setVisibility(View.VISIBLE);
		search_result_ll.setVisibility(View.GONE);
		
		isShowTips = true;
		isShowVP = false;
	}

	/**
	 *  显示结果显示界面，隐藏其他
	 * */
	private void showViewPager() {
		hotword_ll.setVisibility(View.GONE);
		lv_tips.setVisibility(View.GONE);
		search_result_ll.setVisibility(View.VISIBLE);
		
		isShowTips = false;
		isShowVP = true;
		
		// Drops tip results still queued, so they cannot switch the screen back to the tips panel.
		mHandler.removeMessages(SUCCESS_GET_TIPS);
	}

	private Thread thread_playone;

	/**
	 * Fetches song details on a worker thread through ni_playone. A null reply, or a status other
	 * than "0" or "1", posts nothing.
	 */
	private void playOne(final String songId) {
		thread_playone = new Thread(new Runnable() {

			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable()) {
					nsdf = ni_playone.getSongInfo(songId);
					if (nsdf != null) {
						if ("0".equals(nsdf.getStatus())) {
							Message m = new Message();
							m.what = SUCCESS_GET_SONGINFO;
							m.obj = nsdf.getObj();
							mHandler.sendMessage(m);
						} else if ("1".equals(nsdf.getStatus())) {
							mHandler.sendEmptyMessage(FAILS);
						}
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK_LOADING);
				}
			}
		});
		thread_playone.start();
	}

	private Thread tipThread = null;

	/**
	 * Reads the box text inside the worker, so each request uses the text as it stands when the
	 * thread runs. Only status "0" posts a message, so no network or any other status leaves the
	 * current panel as it is.
	 */
	private void getTips() {
		// Interrupts the previous tip thread and closes ni_tip before the new thread reuses it.
		if (tipThread != null && tipThread.isAlive()) {
			tipThread.interrupt();
			ni_tip.close();
		}

		tipThread = new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nids = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable()) {
					nids = ni_tip.getTips("song", tipSize,
							StringUtils.subString(et_search_word.getText().toString()));
					if ("0".equals(nids.getStatus())) {
						Message m = new Message();
						m.what = SUCCESS_GET_TIPS;
						m.obj = nids.getObj();
						mHandler.sendMessage(m);
					}
				}
			}
		});

		tipThread.start();
	}

	/**
	 * Fetches the first page of one tab on a worker thread. A new NetInterface is made per call so
	 * its timeout callback posts TIMEOUT tagged with this type. A status of "1" posts the tab's
	 * result message with no list.
	 */
	private void getOneOfThree(final String type, final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nids = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable()) {
					NetInterface ni = null;
					if ("song".equals(type)) {
						ni = new NetInterface(UI_SearchActivity.this,
								new HttpPostNew.ExceptionInterface() {
									@Override
									public void handleException() {
										Message m = new Message();
										m.what = TIMEOUT;
										m.obj = "song";
										mHandler.sendMessage(m);
									}
								});
					} else if ("album".equals(type)) {
						ni = new NetInterface(UI_SearchActivity.this,
								new HttpPostNew.ExceptionInterface() {
									@Override
									public void handleException() {
										Message m = new Message();
										m.what = TIMEOUT;
										m.obj = "album";
										mHandler.sendMessage(m);
									}
								});
					} else if ("usr".equals(type)) {
						ni = new NetInterface(UI_SearchActivity.this,
								new HttpPostNew.ExceptionInterface() {
									@Override
									public void handleException() {
										Message m = new Message();
										m.what = TIMEOUT;
										m.obj = "usr";
										mHandler.sendMessage(m);
									}
								});
					}

					// Sends pageNo, which stays 1, so this method always fetches a first page. A
					// null reply posts nothing and leaves the tab as it is.
					nids = ni.doSearch(type, pageNo + "", pageSize + "", key);
					if (nids != null) {
						if ("0".equals(nids.getStatus())) {
							if ("usr".equals(type)) {
								Message m_u = new Message();
								m_u.what = SUCCESS_GET_USER;
								m_u.obj = nids.getObj();
								mHandler.sendMessage(m_u);
							} else if ("song".equals(type)) {
								Message m_s = new Message();
								m_s.what = SUCCESS_GET_SONG;
								m_s.obj = nids.getObj();
								mHandler.sendMessage(m_s);
							} else if ("album".equals(type)) {
								Message m_a = new Message();
								m_a.what = SUCCESS_GET_ALBUM;
								m_a.obj = nids.getObj();
								mHandler.sendMessage(m_a);
							}
						} else if ("1".equals(nids.getStatus())) {
							Message m_f = new Message();
							if ("usr".equals(type)) {
								m_f.what = SUCCESS_GET_USER;
							} else if ("song".equals(type)) {
								m_f.what = SUCCESS_GET_SONG;
							} else {
								m_f.what = SUCCESS_GET_ALBUM;
							}
							mHandler.sendMessage(m_f);
						}
					}
				} else {
					Message mn = new Message();
					mn.what = NONETWORK;
					mn.obj = type;
					mHandler.sendMessage(mn);
				}
			}
		}).start();
	}

	/**
	 *  加载更多监听
	 * @param type : 分页加载的类型，如用户，歌曲，专辑
	 * @param key : 相关搜索的关键词
	 * @param pageNo : 分页加载的页号
	 * @param pageSize : 每页的数据量
	 * */
	private void getOneLoading(final String type, final String key,
			final int pageNo, final int pageSize) {
		// Each branch posts exactly one message. When the reply is null or has another status, the
		// message keeps what 0, which the handler ignores, so that tab's flag_loading stays true
		// and load-more stays blocked until a new search.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterface ni = null;
				if ("song".equals(type)) {
					ni = new NetInterface(UI_SearchActivity.this,
							new HttpPostNew.ExceptionInterface() {
								@Override
								public void handleException() {
									Message m = new Message();
									m.what = TIMEOUT_LOADING;
									m.obj = "song";
									mHandler.sendMessage(m);
								}
							});
				} else if ("album".equals(type)) {
					ni = new NetInterface(UI_SearchActivity.this,
							new HttpPostNew.ExceptionInterface() {
								@Override
								public void handleException() {
									Message m = new Message();
									m.what = TIMEOUT_LOADING;
									m.obj = "album";
									mHandler.sendMessage(m);
								}
							});
				} else if ("usr".equals(type)) {
					ni = new NetInterface(UI_SearchActivity.this,
							new HttpPostNew.ExceptionInterface() {
								@Override
								public void handleException() {
									Message m = new Message();
									m.what = TIMEOUT_LOADING;
									m.obj = "usr";
									mHandler.sendMessage(m);
								}
							});
				}
				NetInterfaceStatusDataStruct nids = new NetInterfaceStatusDataStruct();
				if (type.equalsIgnoreCase("song")) {
					Message m = new Message();
					if (nsc.checkNetWorkAvliable()) {
						nids = ni.doSearch(type, pageNo + "", pageSize + "",
								key);
						if (nids != null) {
							if ("0".equals(nids.getStatus())) {
								m.what = LOADING_SONG;
								m.obj = nids.getObj();
							} else if ("1".equals(nids.getStatus())) {
								m.what = FAILS;
								m.obj = "song";
							}
						}
					} else {
						m.what = NONETWORK_LOADING;
						m.obj = "song";
					}
					mHandler.sendMessage(m);
				} else if (type.equalsIgnoreCase("album")) {
					Message m = new Message();
					if (nsc.checkNetWorkAvliable()) {
						nids = ni.doSearch(type, pageNo + "", pageSize + "",
								key);
						if (nids != null) {
							if ("0".equals(nids.getStatus())) {
								m.what = LOADING_ALBUM;
								m.obj = nids.getObj();
							} else if ("1".equals(nids.getStatus())) {
								m.what = FAILS;
								m.obj = "album";
							}
						}
					} else {
						m.what = NONETWORK_LOADING;
						m.obj = "album";
					}
					mHandler.sendMessage(m);
				} else if (type.equalsIgnoreCase("usr")) {
					Message m = new Message();
					if (nsc.checkNetWorkAvliable()) {
						nids = ni.doSearch(type, pageNo + "", pageSize + "",
								key);
						if (nids != null) {
							if ("0".equals(nids.getStatus())) {
								m.what = LOADING_USER;
								m.obj = nids.getObj();
							} else if ("1".equals(nids.getStatus())) {
								m.what = FAILS;
								m.obj = "usr";
							}
						}
					} else {
						m.what = NONETWORK_LOADING;
						m.obj = "usr";
					}
					mHandler.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 *  ViewPage的改变监听
	 * */
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 *  ViewPage的滑动监听
	 * */
	@Override
	public void onPageScrolled(int position, float offset_position,
			int offset_px) {
	}

	/**
	 *  ViewPage选中页监听
	 * */
	@Override
	public void onPageSelected(int position) {
		// Swiping triggers the same loads as tapping the tabs. Page 2 is albums and page 1 is
		// users because of view_list's order.
		if (position == 0) {
			showCursorSong();
		} else if (position == 2) {
			showCursorAlbum();
			
			if (isShowVP && isShowAlbum && !onlyone_album) {
				onlyone_album = true;
				if (!flag_hotword) {
					getOneOfThree("album",
							et_search_word.getText().toString());
				} else {
					getOneOfThree("album", word);
				}
			}
		} else if (position == 1) {
			showCursorUser();
			
			if (isShowVP && isShowUser && !onlyone_user) {
				onlyone_user = true;
				if (!flag_hotword) {
					getOneOfThree("usr", et_search_word.getText().toString());
				} else {
					getOneOfThree("usr", word);
				}
			}
		}
	}

	/**
	 *  重写系统的KeyDown事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from results or tips returns to the hot words and consumes the key; otherwise Back
		// goes to the default handling. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 如果不是在搜索结果或者提示界面
			if (!isShowVP && !isShowTips) {
				return super.onKeyDown(keyCode, event);
			}
			// 显示热词界面，释放查询记录，清空数据，清楚页面标识去，清楚搜索词标识
			showHotWord();
			if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString()))) {
				// Clearing the text fires the watcher, which runs showHotWord and setDefault
				// again.
				et_search_word.setText("");
			}

			setDefault();

		}
		return false;
	}

	/**
	 * Runs before each new search and on every return to the hot words. Nulling the result lists
	 * makes the handler drop load-more pages still in flight, and resetting the onlyone flags lets
	 * the album and user pages load again for the next search.
	 */
	private void setDefault() {
		// 释放查询记录，清空数据，清楚页面标识去，清楚搜索词标识，清楚分页标识位
		isShowVP = false;
		isShowTips = false;
		
		isShowSong = false;
		isShowAlbum = false;
		isShowUser = false;
		
		onlyone_song = false;
		onlyone_album = false;
		onlyone_user = false;
		
		// Shows the spinners and hides the lists, so the next search starts in a loading state.
		vp_song_lv.setVisibility(View.GONE);
		vp_song_pb.setVisibility(View.VISIBLE); 
		vp_song_none.setVisibility(View.GONE);
		
		vp_album_lv.setVisibility(View.GONE);
		vp_album_pb.setVisibility(View.VISIBLE);
		vp_album_none.setVisibility(View.GONE);
		
		vp_user_lv.setVisibility(View.GONE);
		vp_user_pb.setVisibility(View.VISIBLE);
		vp_user_none.setVisibility(View.GONE);
		
		// Footers come off only when removeFooter1's count test allows it.
		removeFooter1(vp_song_lv, "song");
		removeFooter1(vp_album_lv, "album");
		removeFooter1(vp_user_lv, "usr");
		
		if (list_tips != null) {
			list_tips.clear();
			list_tips = null;
			if (adapter_tips != null) {
				adapter_tips.notifyDataSetChanged();
			}
		}
		if (list_song != null) {
			list_song.clear();
			list_song = null;
			if (adapter_song != null) {
				adapter_song.notifyDataSetChanged();
			}
		}
		if (list_album != null) {
			list_album.clear();
			list_album = null;
			if (adapter_album != null) {
				adapter_album.notifyDataSetChanged();
			}
		}
		if (list_user != null) {
			list_user.clear();
			list_user = null;
			if (adapter_user != null) {
				adapter_user.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver unregistered at the end is the one initReceiver_1 registered in onCreate.
		super.onDestroy();

		if (list_tips != null) {
			list_tips.clear();
			list_tips = null;
		}
		if (list_song != null) {
			list_song.clear();
			list_song = null;
		}
		if (list_album != null) {
			list_album.clear();
			list_album = null;
		}
		if (list_user != null) {
			list_user.clear();
			list_user = null;
		}
		if (list_song_loading != null) {
			list_song_loading.clear();
			list_song_loading = null;
		}
		if (list_user_loading != null) {
			list_user_loading.clear();
			list_user_loading = null;
		}
		if (list_album_loading != null) {
			list_album_loading.clear();
			list_album_loading = null;
		}
		if (list_hw != null) {
			list_hw.clear();
			list_hw = null;
		}

		unregisterReceiver(receiver);
	}

	/**
	 *  添加正在加载更多的底栏
	 * @param 	type : song 歌曲 ， album ：专辑 ，usr 用户
	 * @param 	listview : 添加底栏的lisivew
	 * */
	
	public void addFooter1(ListView listview, String type) {
		// Pair each call with removeFooter1 before the next one. Every call inflates a new footer
		// and overwrites the stored view, and only the stored view can be removed.
		if ("song".equalsIgnoreCase(type)) {
			isShowFooter_song = true;
			inflater_loading_s = LayoutInflater.from(this);
			loadingView_s = inflater_loading_s.inflate(R.layout.m_loading, null);
			loading_pb_s = (ProgressBar) loadingView_s
					.findViewById(R.id.m_loading_pb);
			loading_pb_s.setVisibility(View.VISIBLE);
			loading_tv_s = (TextView) loadingView_s.findViewById(R.id.m_loading_tv);
			loading_tv_s.setVisibility(View.VISIBLE);
			loading_tv_s.setText("正在加载……");
			listview.addFooterView(loadingView_s);
		} else if ("album".equalsIgnoreCase(type)) {
			isShowFooter_album = true;
			inflater_loading_a = LayoutInflater.from(this);
			loadingView_a = inflater_loading_a.inflate(R.layout.m_loading, null);
			loading_pb_a = (ProgressBar) loadingView_a
					.findViewById(R.id.m_loading_pb);
			loading_pb_a.setVisibility(View.VISIBLE);
			loading_tv_a = (TextView) loadingView_a.findViewById(R.id.m_loading_tv);
			loading_tv_a.setVisibility(View.VISIBLE);
			loading_tv_a.setText("正在加载……");
			listview.addFooterView(loadingView_a);
		} else if ("usr".equalsIgnoreCase(type)) {
			isShowFooter_user = true;
			inflater_loading_u = LayoutInflater.from(this);
			loadingView_u = inflater_loading_u.inflate(R.layout.m_loading, null);
			loading_pb_u = (ProgressBar) loadingView_u
					.findViewById(R.id.m_loading_pb);
			loading_pb_u.setVisibility(View.VISIBLE);
			loading_tv_u = (TextView) loadingView_u.findViewById(R.id.m_loading_tv);
			loading_tv_u.setVisibility(View.VISIBLE);
			loading_tv_u.setText("正在加载……");
			listview.addFooterView(loadingView_u);
		}
	}

	/**
	 *  移除增加的底栏
	 * @param 	type : song 歌曲 ， album ：专辑 ，usr 用户
	 * @param 	listview : 添加过底栏的lisivew
	 * */
	public void removeFooter1(ListView listview, String type) {
		// Removes the footer only when the list count, which includes the footer row, is not a
		// multiple of pageSize. Example: 20 songs plus the footer give 21, and 21 % 20 = 1, so
		// removal happens; at a count that is a multiple of 20 the footer and its flag stay.
		if ("song".equalsIgnoreCase(type)) {
			if (isShowFooter_song) {
				if (listview.getCount() % pageSize != 0) {
					listview.removeFooterView(loadingView_s);
					isShowFooter_song = false;
				}
			}
		} else if ("album".equalsIgnoreCase(type)) {
			if (isShowFooter_album) {
				if (listview.getCount() % pageSize != 0) {
					listview.removeFooterView(loadingView_a);
					isShowFooter_album = false;
				}
			}
		} else if ("usr".equalsIgnoreCase(type)) {
			if (isShowFooter_user) {
				if (listview.getCount() % pageSize != 0) { 
					listview.removeFooterView(loadingView_u);
					isShowFooter_user = false;
				}
			}
		} 
	}
	
	/**
	 * 歌曲列表滑动时的监听，实现向下滑动，分页加载歌曲 
	 * */
	private AbsListView.OnScrollListener osl_song = new AbsListView.OnScrollListener() {  
		  
        // Requests the next page when scrolling stops with the last row, or the footer, in view.
        // It skips the request when over_song marks the results complete or flag_loading_song
        // marks a request running or blocked. The flag is set before the thread starts, so
        // repeated scroll stops send no duplicate requests.
        @Override  
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	adapter_song.getCount();
            
            if (!over_song && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                    && view.getLastVisiblePosition() == view.getCount() - 1) {   
            	if (!flag_loading_song) {
            		flag_loading_song = true;
            		
       				// Uses the box text, which hot-word and suggestion clicks set to word, so both
       				// paths query the same term.
       				getOneLoading("song", 
       					et_search_word.getText().toString(), 
       					pageNo_song, 
       					pageSize);
            	}
            }   
        }  
  
        @Override  
        public void onScroll(AbsListView view, int firstVisibleItem,   
                int visibleItemCount, int totalItemCount) {   
            // Example: a first visible item of 5 with 8 items showing gives an index of 12.
            visibleLastIndex_song = firstVisibleItem + visibleItemCount - 1;  
        }  
    };
    
    /**
	 * 专辑列表滑动时的监听，实现向下滑动，分页加载专辑 
	 * */
    private AbsListView.OnScrollListener osl_album = new AbsListView.OnScrollListener() {  
        
        @Override  
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	// Uses the same trigger and guard as the song list, applied to albums.
        	adapter_album.getCount();
            
            if (!over_album && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                    && view.getLastVisiblePosition() == view.getCount() - 1) {   
            	if (!flag_loading_album) {
            		flag_loading_album = true;
            		
        			getOneLoading("album", 
        					et_search_word.getText().toString(), 
        					pageNo_album, 
        					pageSize);
            	}
            }   
        }  
  
        @Override  
        public void onScroll(AbsListView view, int firstVisibleItem,   
                int visibleItemCount, int totalItemCount) {   
            visibleLastIndex_album = firstVisibleItem + visibleItemCount - 1;
        }  
    };
    
    /**
   	 * 用户列表滑动时的监听，实现向下滑动，分页加载用户 
   	 * */
    private AbsListView.OnScrollListener osl_user = new AbsListView.OnScrollListener() {  
        
        @Override  
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	// Uses the same trigger and guard as the song list, applied to users.
        	adapter_user.getCount();
            
            if (!over_user && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                    && view.getLastVisiblePosition() == view.getCount() - 1) {   
            	if (!flag_loading_user) {
            		flag_loading_user = true;
            		
        			getOneLoading("usr", 
        					et_search_word.getText().toString(), 
        					pageNo_user, 
        					pageSize);
            	}
            }   
        }  
  
        @Override  
        public void onScroll(AbsListView view, int firstVisibleItem,   
                int visibleItemCount, int totalItemCount) {   
            visibleLastIndex_user = firstVisibleItem + visibleItemCount - 1;     
        }  
    };
	
	/**
	 * For the six listed actions it posts YAOXM to redraw the song rows. The title indicator spins
	 * only on "started", and any other received action, including "newone", stops it.
	 */
	private class PlayBroadcaseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("prepared".equals(action) || "started".equals(action) || "paused".equals(action) || "stoped".equals(action) || "nonet".equals(action) || "error".equals(action)) {
				mHandler.sendEmptyMessage(YAOXM);
			}
			if ("started".equals(action)) {
				title.musicPlayingRotate(context, true);
			} else {
				title.musicPlayingRotate(context, false);
			}
		}
		
	}
	
	/**
	 * Registers for seven player action strings, and onDestroy performs the matching unregister.
	 */
	private void initReceiver_1() {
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
	}
}
