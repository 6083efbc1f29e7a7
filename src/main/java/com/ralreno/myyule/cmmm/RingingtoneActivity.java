/*
 * Shows three ringtone tabs in a ViewPager (recommended tones, charts and the ring box) and plays
 * a preview stream for a tapped tone. Each fetch runs on a new worker thread, which posts a
 * Message whose what code selects a branch in mHandler. The handler runs on the main thread, and
 * it is where lists, adapters and the visibility of each tab's list, progress layout and empty
 * text change. onCreate builds the views, starts the SDK init check and loads the first recommend
 * page. The chart and ring box tabs load once, on first visit, while the recommend and chart tabs
 * fetch further pages when scrolled to the bottom.
 */
package com.ralreno.myyule.cmmm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.cmmm.adapter.RingboxAdapter;
import com.ralreno.myyule.cmmm.adapter.RingtoneChartAdapter;
import com.ralreno.myyule.cmmm.adapter.RingtoneRecommendAdapter;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.RingtoneData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements the page listener so that swiping the pager runs the same tab switch and first load
 * as tapping a tab label.
 */
public class RingingtoneActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Set to the newest activity in initController and handed out by getInstance.
	 */
	public static RingingtoneActivity instance = null;
	private LayoutInflater in_re, in_chart, in_ringbox;
	private ListView re_lv, ch_lv, rb_lv;
	private LinearLayout re_ll, ch_ll, rb_ll;
	private TextView re_tv, ch_tv, rb_tv;

	private View view_re, view_chart, view_ringbox;
	/**
	 * Order matters: index 0 is recommend, 1 is chart and 2 is ring box, matching onPageSelected
	 * and the showCursor methods.
	 */
	private ArrayList<View> view_list = new ArrayList<View>();

	/**
	 * Rebuilt from tones on each successful GETRINGBOX reply.
	 */
	public RingboxAdapter adapter_ringbox;

	/**
	 * What codes that the worker threads post to mHandler; the _LOADING codes report an appended
	 * page rather than a first page.
	 */
	public static final int INIT = 9999, CHECK = 8888, GETCHART = 1001, GETRINGBOX = 1002, GETRECOMMEND_SUCCESS = 1003,
			GetRECOMMEND_FAILS = 1004, GETRECOMMEND_SUCCESS_LOADING = 1005, GetRECOMMEND_FAILS_LOADING = 1006,
			NONETWORK = 1009, SUCCESS_ADDRESS = 2001, GETCHART_LOADING = 10011;
	/**
	 * Static, so it is shared by all instances; it becomes true when the init check finds an
	 * existing environment or initCmmEnv returns code "0", and getInitFlag reads it.
	 */
	private static boolean flagInit = false;
	/**
	 * Result code that responses from the SDK must carry before their data is used; any other code
	 * shows the response's message instead.
	 */
	public static final String SUCCESS = "000000";
	private NetworkStatusCheck nsc;
	private NetInterface ni;
	private TextView ringingtone_recommend, ringingtone_list, ringingtone_mine;
	private TitleView title;
	private LinearLayout ll;
	private ViewPager viewpager;
	private TextView ringingtone_recommend_cursor, ringingtone_list_cursor,
			ringingtone_mine_cursor;
	/**
	 * Next chart page to request, starting at 1; it advances only after a full page arrives.
	 */
	private int chartPageNum = 1;
	/**
	 * A page with fewer rows than this is treated as the last one.
	 */
	private int pageSize = 20;
	/**
	 * Ring box rows, indexed by position in getAddress and in the SUCCESS_ADDRESS branch.
	 */
	private List<ToneInfo> tones;
	/**
	 * infos backs adapter_chart, and each page loaded later is appended into it from
	 * infos_loading.
	 */
	private List<ChartInfo> infos, infos_loading;
	private int pageNo_re = 1;
	/**
	 * Backs adapter_re, and later pages are appended to it in place.
	 */
	private ArrayList<RingtoneData> recommends;
	private List<RingtoneData> recommends_loading;

	// loading
	private View loading_View;
	private TextView loading_tv;
	private ProgressBar loading_pb;
	private LayoutInflater loading_inflater;

	/**
	 * Passed to NetInterface; its callback does nothing.
	 */
	private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {

		@Override
		public void handleException() {
		}

	};
	private RingtoneChartAdapter adapter_chart;
	private RingtoneRecommendAdapter adapter_re;
	/**
	 * Set when a tab's first load starts; the chart and ring box flags are checked before fetching
	 * so that revisiting a tab does not reload it.
	 */
	private boolean flagOneRe = false;
	private boolean flagOneCh = false;
	private boolean flagOneRb = false;

	/**
	 * Records whether a loading footer is attached, so a load-more reply knows whether to remove
	 * it.
	 */
	private boolean isShowFooterView_re = false, isShowFooterView_ch = false;

	/**
	 * Created during construction on the main thread, so every message from the worker threads is
	 * handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT: {
					// The map from initCmmEnv; code "0" counts as success, and any other code
					// shows desc.
					Hashtable<String, String> ht = (Hashtable<String, String>) msg.obj;
					String code = ht.get("code");
					String desc = ht.get("desc");
					if (code.equals("0")) {
						flagInit = true;
					} else {
						flagInit = false;
						Toast.makeText(MyApplication.getInstance(), desc, Toast.LENGTH_SHORT).show();
					}
					// Hides the progress shown by setValue or the CHECK branch, whatever the
					// result.
					stopPro(1);
				}
					break;
				case CHECK: {
					// When no environment exists yet, the progress stays up and initThread runs;
					// its INIT reply ends the progress.
					boolean initIsExist = (Boolean) msg.obj;
					if (initIsExist) {
						flagInit = true;
						stopPro(1);
					} else {
						startPro(R.id.ringingtone_all);
						initThread();
					}
				}
					break;
				case GETCHART: {
					ChartListRsp charts = (ChartListRsp) msg.obj;
					// A null reply shows the empty text, and setting flag_chart_loading keeps
					// scroll loading off.
					if (charts == null) {
						ch_lv.setVisibility(View.GONE);
						ch_ll.setVisibility(View.GONE);
						ch_tv.setVisibility(View.VISIBLE);
						flag_chart_loading = true;
					} else {
						String code = charts.getResCode();
						if (SUCCESS.equals(code)) {
							infos = charts.getChartInfos();
							if (infos != null && infos.size() > 0) {
								adapter_chart = new RingtoneChartAdapter(MyApplication.getInstance(), infos);
								// A full page means more may follow. For example, 20 rows move
								// chartPageNum from 1 to 2, add the footer and enable scroll
								// loading, while 7 rows set over_ch and add no footer. The footer
								// is added before setAdapter because older Android releases
								// require footers to be added first.
								if (infos.size() >= pageSize) {
									chartPageNum++;
									flag_chart_loading = false;
									addFooter(ch_lv);
									isShowFooterView_ch = true;
									over_ch = false;
								} else {
									over_ch = true;
								}
								ch_lv.setAdapter(adapter_chart);
								// Repeats the short-page test so that flag_chart_loading also
								// stays true, which keeps the scroll listener from requesting
								// more.
								if (infos.size() < pageSize) {
									flag_chart_loading = true;
									over_ch = true;
								}
								ch_lv.setVisibility(View.VISIBLE);
								ch_ll.setVisibility(View.GONE);
								ch_tv.setVisibility(View.GONE);
							} else {
								ch_lv.setVisibility(View.GONE);
								ch_ll.setVisibility(View.GONE);
								ch_tv.setVisibility(View.VISIBLE);
							}

						} else {
							// A non-success code shows the response's message.
							ch_lv.setVisibility(View.GONE);
							ch_ll.setVisibility(View.GONE);
							ch_tv.setVisibility(View.VISIBLE);
							Toast.makeText(MyApplication.getInstance(), charts.getResMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
					break;
				// The ring box has no paging, so each reply replaces the whole list.
				case GETRINGBOX: {
					CrbtListRsp ringbox = (CrbtListRsp) msg.obj;
					if (ringbox == null) {
						rb_lv.setVisibility(View.GONE);
						rb_ll.setVisibility(View.GONE);
						rb_tv.setVisibility(View.VISIBLE);
					} else {
						String code = ringbox.getResCode();
						if (SUCCESS.equals(code)) {
							tones = ringbox.getToneInfos();
							if (tones != null && tones.size() > 0) {
								adapter_ringbox = new RingboxAdapter(MyApplication.getInstance(), tones);
								rb_lv.setAdapter(adapter_ringbox);
								rb_lv.setVisibility(View.VISIBLE);
								rb_ll.setVisibility(View.GONE);
								rb_tv.setVisibility(View.GONE);
							} else {
								rb_lv.setVisibility(View.GONE);
								rb_ll.setVisibility(View.GONE);
								rb_tv.setVisibility(View.VISIBLE);
							}
						} else {
							rb_lv.setVisibility(View.GONE);
							rb_ll.setVisibility(View.GONE);
							rb_tv.setVisibility(View.VISIBLE);
							Toast.makeText(MyApplication.getInstance(), ringbox.getResMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
					break;
				// First recommend page, with the same full-page rule as the chart: 20 rows advance
				// pageNo_re to 2 and add the footer before re_lv gets its adapter.
				case GETRECOMMEND_SUCCESS:
					recommends = (ArrayList<RingtoneData>) msg.obj;
					if (recommends != null && recommends.size() > 0) {
						adapter_re = new RingtoneRecommendAdapter(MyApplication.getInstance(), recommends);
						if (recommends.size() >= pageSize) {
							addFooter(re_lv);
							pageNo_re++;
							isShowFooterView_re = true;
							flag_re_loading = false;
							over_re = false;
						} else {
							over_re = true;
						}
						if (recommends.size() < pageSize) {
							flag_re_loading = true;
							over_re = true;
						}
						re_lv.setAdapter(adapter_re);
						re_lv.setVisibility(View.VISIBLE);
						re_ll.setVisibility(View.GONE);
						re_tv.setVisibility(View.GONE);
					} else {
						re_lv.setVisibility(View.GONE);
						re_ll.setVisibility(View.GONE);
						re_tv.setVisibility(View.VISIBLE);
					}
					break;
				// First-page failure: the empty text is shown, and flag_re_loading keeps its
				// initial true, so no scroll loading starts.
				case GetRECOMMEND_FAILS:
					Toast.makeText(MyApplication.getInstance(), "获取数据失败", Toast.LENGTH_SHORT).show();
					re_lv.setVisibility(View.GONE);
					re_ll.setVisibility(View.GONE);
					re_tv.setVisibility(View.VISIBLE);
					break;
				// recommend load
				case GETRECOMMEND_SUCCESS_LOADING:
					// getCount() includes the footer row. With 20 rows and the footer it is 21,
					// and 21 % 20 is 1, so the footer is removed before the new page is handled.
					if (isShowFooterView_re && re_lv.getCount() % pageSize != 0) {
						removeFooter(re_lv);
						isShowFooterView_re = false;
					}
					recommends_loading = (List<RingtoneData>) msg.obj;
					if (recommends_loading != null && recommends_loading.size() > 0) {
						// Same rule as the first page: a full page re-adds the footer and
						// re-enables loading, while a short page ends paging.
						if (recommends_loading.size() >= pageSize) {
							addFooter(re_lv);
							pageNo_re++;
							isShowFooterView_re = true;
							flag_re_loading = false;
							over_re = false;
						} else {
							over_re = true;
						}
						if (recommends_loading.size() < pageSize) {
							flag_re_loading = true;
							over_re = true;
						}
						// Appends into recommends, the list adapter_re was built with, and then
						// notifies the adapter.
						for (int i = 0; i < recommends_loading.size(); i++) {
							recommends.add(recommends_loading.get(i));
						}
						adapter_re.notifyDataSetChanged();
					} else {
						// On an empty page no flag is reset, so flag_re_loading stays true from
						// the scroll listener and no further page is requested.
						Toast.makeText(MyApplication.getInstance(), "没有更多歌曲了", Toast.LENGTH_SHORT).show();
					}
					break;
				case GetRECOMMEND_FAILS_LOADING:
					// The same footer removal as on success; flag_re_loading stays true, so scroll
					// loading stops after a failure.
					if (isShowFooterView_re && re_lv.getCount() % pageSize != 0) {
						removeFooter(re_lv);
						isShowFooterView_re = false;
					}
					Toast.makeText(MyApplication.getInstance(), "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case NONETWORK:
					Toast.makeText(MyApplication.getInstance(), "请检查网络连接", Toast.LENGTH_SHORT).show();
					break;
				case SUCCESS_ADDRESS: {
					CrbtPrelistenRsp cprsp = (CrbtPrelistenRsp) msg.obj;
					// A null reply only hides the progress started in getAddress.
					if (cprsp == null) {
						stopPro(1);
					} else {
						if (SUCCESS.equals(cprsp.getResCode())) {
							String url = cprsp.getStreamUrl();
							// msg.arg1 carries the clicked row position set by getAddress, and it
							// indexes recommends, or tones when msg.arg2 is 1 (a ring box row).
							String songid = msg.arg2 == 1 ? tones.get(msg.arg1).getToneID() : recommends.get(msg.arg1).getResID();
							String songName = msg.arg2 == 1 ? tones.get(msg.arg1).getToneName() : recommends.get(msg.arg1).getTitle();
							String singer = msg.arg2 == 1 ? "" : recommends.get(msg.arg1).getNickName();

							// Builds a playlist entry whose path is the preview stream URL,
							// flagged as a ringtone and given an empty logo.
							SongListSongData md = new SongListSongData();
							md.setResId(songid);
							md.setTitle(songName);
							md.setNickName(singer);
							md.setPath(url);
							md.setLogo("");
							md.setRingtone(true);
							// A tone already in the playlist is played only if it is not the one
							// playing now; otherwise it is left as it is. The recommend adapter is
							// refreshed after each play call.
							if (PlaylistController.isExist(md.getResId())) {
								if (!PlaylistController.isPlaying(md.getResId())) {
									PlaylistController.play(md);
									if (adapter_re != null) adapter_re.notifyDataSetChanged();
								}
								stopPro(1);
							} else {
								PlaylistController.play(md);
								if (adapter_re != null) adapter_re.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(MyApplication.getInstance(), cprsp.getResMsg(), Toast.LENGTH_SHORT).show();
						}
						// Hides the progress on every non-null reply, whether or not it succeeded.
						stopPro(1);
					}
				}
					break;
				// chart load
				case GETCHART_LOADING: {
					// The same footer test as the recommend list: for example, 20 chart rows plus
					// the footer give 21, so the footer is removed before the new page is
					// appended.
					if (isShowFooterView_ch && ch_lv.getCount() % pageSize != 0) {
						removeFooter(ch_lv);
						isShowFooterView_ch = false;
					}
					ChartListRsp charts_loading = (ChartListRsp) msg.obj;
					// A null reply leaves the footer off and keeps scroll loading disabled.
					if (charts_loading == null) {
						flag_chart_loading = true;
					} else {
						String code = charts_loading.getResCode();
						if (SUCCESS.equals(code)) {
							infos_loading = charts_loading.getChartInfos();
							if (infos_loading != null && infos_loading.size() > 0) {
								// New rows go into infos, the list the chart adapter was created
								// with, before it is notified.
								for (int i = 0; i < infos_loading.size(); i++) {
									infos.add(infos_loading.get(i));
								}
								adapter_chart.notifyDataSetChanged();
								// A full page advances chartPageNum and adds a fresh footer; a
								// shorter one sets over_ch.
								if (infos_loading.size() >= pageSize) {
									chartPageNum++;
									flag_chart_loading = false;
									addFooter(ch_lv);
									isShowFooterView_ch = true;
									over_ch = false;
								} else {
									over_ch = true;
								}
								if (infos.size() < pageSize) {
									flag_chart_loading = true;
									over_ch = true;
								}
								ch_lv.setVisibility(View.VISIBLE);
								ch_ll.setVisibility(View.GONE);
								ch_tv.setVisibility(View.GONE);
							} else {
								// An empty page keeps scroll loading off and tells the user there
								// is nothing more.
								flag_chart_loading = true;
								Toast.makeText(MyApplication.getInstance(), "没有更多数据", Toast.LENGTH_SHORT).show();
							}

						} else {
							// On an error code flag_chart_loading keeps the true value set by the
							// scroll listener, so no further automatic load happens.
							Toast.makeText(MyApplication.getInstance(), charts_loading.getResMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * True while a page request is in flight or while loading is off; it starts true so that
	 * nothing loads before a full first page arrives.
	 */
	private boolean flag_re_loading = true;
	/**
	 * Becomes true once a short page shows the list is complete.
	 */
	private boolean over_re = false;

	private AbsListView.OnScrollListener scroll_re = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when the last row (the footer, if shown) is visible, scrolling has
			// stopped, the list is not complete and no request is pending. The flag is set before
			// the call, so another idle event cannot start a second request for the same page.
			if (!over_re && view.getLastVisiblePosition() == view.getCount() - 1
					&& scrollState == SCROLL_STATE_IDLE && !flag_re_loading) {
				flag_re_loading = true;
				getRecommend_loading();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {
		}
	};
	/**
	 * Chart counterparts of flag_re_loading and over_re, with the same rules.
	 */
	private boolean flag_chart_loading = true;
	private boolean over_ch = false;
	private int visibleLastIndex_chart;
	private int visibleLastIndex_re;

	private AbsListView.OnScrollListener scroll_chart = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Same trigger as the recommend list, using the chart flags and chartPageNum.
			if (!over_ch && view.getLastVisiblePosition() == view.getCount() - 1
					&& scrollState == SCROLL_STATE_IDLE && !flag_chart_loading) {
				flag_chart_loading = true;
				getChart_loading();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {
			visibleLastIndex_chart = firstVisibleItem + visibleItemCount - 1;
		}
	};

	/**
	 * Reports the shared init result; it stays false until a CHECK or INIT reply sets it.
	 */
	public static boolean getInitFlag() {
		return flagInit;
	}

	public static RingingtoneActivity getInstance() {
		return instance;
	}

	/**
	 * The order is needed: the network objects and views must exist before setValue starts threads
	 * and before initListener attaches to the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initView();
		setValue();
		initListener();
	}

	public void initController() {
		nsc = new NetworkStatusCheck(MyApplication.getInstance());
		// Published here so that getInstance returns this activity once it has been created.
		instance = this;
		// Used by the recommend fetches with the no-op exception callback.
		ni = new NetInterface(this, exceptionInterface);
	}

	public void initContentView() {
		setContentView(R.layout.m_ui_ringingtone);
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.ringingtone_title);
		ll = (LinearLayout) findViewById(R.id.ringingtone_ll);
		ringingtone_recommend = (TextView) findViewById(R.id.ringingtone_recommend);
		ringingtone_recommend_cursor = (TextView) findViewById(R.id.ringingtone_recommend_cursor);
		ringingtone_list = (TextView) findViewById(R.id.ringingtone_list);
		ringingtone_list_cursor = (TextView) findViewById(R.id.ringingtone_list_cursor);
		ringingtone_mine = (TextView) findViewById(R.id.ringingtone_mine);
		ringingtone_mine_cursor = (TextView) findViewById(R.id.ringingtone_mine_cursor);
		viewpager = (ViewPager) findViewById(R.id.ringingtone_vPager);
		in_re = LayoutInflater.from(MyApplication.getInstance());
		in_chart = LayoutInflater.from(MyApplication.getInstance());
		in_ringbox = LayoutInflater.from(MyApplication.getInstance());

		// Each tab page is inflated without a parent; SearchAdapter takes them from view_list.
		view_re = in_re.inflate(R.layout.m_ringingtone_recommend_listview, null);
		view_chart = in_chart.inflate(R.layout.m_ringingtone_list_listview, null);
		view_ringbox = in_ringbox.inflate(R.layout.m_ringingtone_mine_listview, null);

		// Each page holds a list, a progress layout and an empty-text view; the handler shows
		// exactly one of the three.
		re_lv = (ListView) view_re.findViewById(R.id.ringing_recommend_listview);
		re_ll = (LinearLayout) view_re.findViewById(R.id.ringing_recommend_pbl);
		re_tv = (TextView) view_re.findViewById(R.id.ringing_recommend_nothing);

		ch_lv = (ListView) view_chart.findViewById(R.id.ringing_list_listview);
		ch_ll = (LinearLayout) view_chart.findViewById(R.id.ringing_list_pbl);
		ch_tv = (TextView) view_chart.findViewById(R.id.ringing_list_nothing);

		rb_lv = (ListView) view_ringbox.findViewById(R.id.ringing_mine_listview);
		rb_ll = (LinearLayout) view_ringbox.findViewById(R.id.ringing_mine_pbl);
		rb_tv = (TextView) view_ringbox.findViewById(R.id.ringing_mine_nothing);

		view_list.add(view_re);
		view_list.add(view_chart);
		view_list.add(view_ringbox);

		// The pager's page indices follow the order of view_list.
		viewpager.setAdapter(new SearchAdapter(view_list));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(this);
	}

	private void setValue() {
		// The progress stays up until the CHECK or INIT reply hides it, while the first recommend
		// page is fetched at the same time.
		startPro(R.id.ringingtone_all);
		initCheck();
		showCursorRe();
		getRecommend();
	}

	private void initListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the player screen with the extra "type" set to 2.
				Intent intent = new Intent(RingingtoneActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		ringingtone_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCursorRe();
			}
		});
		ringingtone_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a label also moves the pager, so onPageSelected may run too; whichever
				// runs first sets flagOneCh, and the other then skips the fetch.
				showCursorCh();
				if (!flagOneCh) {
					getChart();
				}
			}
		});
		ringingtone_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same one-time fetch rule for the ring box, guarded by flagOneRb.
				showCursorRb();
				if (!flagOneRb) {
					getRingBox();
				}
			}
		});
		re_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the row count is the loading footer, which has no data.
				if (position >= recommends.size()) {
					return;
				}
				getAddress(position, false);
			}
		});
		ch_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Also skips the footer row, which has no chart behind it.
				if (position >= infos.size()) {
					return;
				}
				ChartInfo ci = infos.get(position);
				// Opens the chart detail screen, identified by the chart's code and name.
				Intent intent = new Intent(RingingtoneActivity.this, RingingtoneListDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("chartCode", ci.getChartCode());
				bundle.putString("chartName", ci.getChartName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		rb_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 播放
				getAddress(position, true);
			}
		});

		re_lv.setOnScrollListener(scroll_re);
		ch_lv.setOnScrollListener(scroll_chart);
	}

	/**
	 * The network call runs on a new thread. The position travels in arg1, and arg2 is 1 for a ring
	 * box row, so the handler can find the same row in recommends or tones.
	 */
	public void getAddress(final int position, final boolean ringbox) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without a network only the toast appears, and no progress is started.
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.ringingtone_all);
					CrbtPrelistenRsp rsp = RingbackManagerInterface.getCrbtPrelisten(MyApplication.getInstance(),
							ringbox ? tones.get(position).getToneID() : recommends.get(position).getColoringRingID()[1]);
					Message m = new Message();
					m.what = SUCCESS_ADDRESS;
					m.obj = rsp;
					m.arg1 = position;
					m.arg2 = ringbox ? 1 : 0;
					mHandler.sendMessage(m);
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Asks the SDK whether its environment is already set up and posts the answer as CHECK.
	 */
	private void initCheck() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean initIsExist = InitCmmInterface.initCheck(MyApplication.getInstance());
				Message m = new Message();
				m.what = CHECK;
				m.obj = initIsExist;
				mHandler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Sets up the SDK environment and posts the resulting map as INIT.
	 */
	private void initThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> h = InitCmmInterface.initCmmEnv(MyApplication.getInstance());
				Message m = new Message();
				m.what = INIT;
				m.obj = h;
				mHandler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Fetches recommend page pageNo_re, which is 1 on the first call. Status "0" posts the result
	 * object, which the handler casts to a list of RingtoneData; any other status posts a failure
	 * code.
	 */
	public void getRecommend() {
		flagOneRe = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = ni.getRingtoneList("cm", "update", pageNo_re + "", pageSize + "");
					String status = nsdf.getStatus();
					if ("0".equals(status)) {
						Message m = new Message();
						m.what = GETRECOMMEND_SUCCESS;
						m.obj = nsdf.getObj();
						mHandler.sendMessage(m);
					} else {
						mHandler.sendEmptyMessage(GetRECOMMEND_FAILS);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * The same request as getRecommend, but the replies use the _LOADING codes, and the handler
	 * has already advanced pageNo_re after the previous full page.
	 */
	public void getRecommend_loading() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsdf = ni.getRingtoneList("cm", "update", pageNo_re + "", pageSize + "");
					String status = nsdf.getStatus();
					if ("0".equals(status)) {
						Message m = new Message();
						m.what = GETRECOMMEND_SUCCESS_LOADING;
						m.obj = nsdf.getObj();
						mHandler.sendMessage(m);
					} else {
						mHandler.sendEmptyMessage(GetRECOMMEND_FAILS_LOADING);
					}
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Fetches chart page chartPageNum and posts the reply as it is, null included; the handler
	 * checks the result code.
	 */
	private void getChart() {
		flagOneCh = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					ChartListRsp rep = MusicQueryInterface.getChartInfo(MyApplication.getInstance(), chartPageNum,
							pageSize);
					Message m = new Message();
					m.what = GETCHART;
					m.obj = rep;
					mHandler.sendMessage(m);
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Uses the chartPageNum that the previous full page advanced, and posts GETCHART_LOADING so
	 * that rows are appended.
	 */
	private void getChart_loading() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					ChartListRsp rep = MusicQueryInterface.getChartInfo(MyApplication.getInstance(), chartPageNum,
							pageSize);
					Message m = new Message();
					m.what = GETCHART_LOADING;
					m.obj = rep;
					mHandler.sendMessage(m);
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Fetches the whole ring box in one request, with no paging.
	 */
	public void getRingBox() {
		flagOneRb = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					CrbtListRsp rsp = RingbackManagerInterface.getCrbtBox(MyApplication.getInstance());
					Message m = new Message();
					m.what = GETRINGBOX;
					m.obj = rsp;
					mHandler.sendMessage(m);
				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}

	/**
	 * Inflates a new footer on each call and keeps only the latest one in loading_View, which
	 * removeFooter passes to removeFooterView.
	 */
	@Override
	public void addFooter(ListView listview) {
		loading_inflater = LayoutInflater.from(MyApplication.getInstance());
		loading_View = loading_inflater.inflate(R.layout.loading, null);
		loading_pb = (ProgressBar) loading_View.findViewById(R.id.loading_pb);
		loading_pb.setVisibility(View.VISIBLE);
		loading_tv = (TextView) loading_View.findViewById(R.id.loading_tv);
		loading_tv.setVisibility(View.VISIBLE);
		loading_tv.setText("正在加载……");
		listview.addFooterView(loading_View);
	}

	@Override
	public void removeFooter(ListView listview) {
		listview.removeFooterView(loading_View);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Swipes and tab taps share the cursor methods and the one-time fetches for the chart and ring
	 * box tabs.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			showCursorRe();
		} else if (arg0 == 1) {
			showCursorCh();
			if (!flagOneCh) {
				getChart();
			}
		} else if (arg0 == 2) {
			showCursorRb();
			if (!flagOneRb) {
				getRingBox();
			}
		}

	}

	/**
	 * Marks the recommend label and its triangle; resource 0 clears the backgrounds of the other
	 * two tabs.
	 */
	private void showCursorRe() {
		viewpager.setCurrentItem(0);
		ringingtone_recommend.setBackgroundResource(R.drawable.m_item_ringtone_title_bg);
		ringingtone_list.setBackgroundResource(0);
		ringingtone_mine.setBackgroundResource(0);

		ringingtone_recommend_cursor.setBackgroundResource(R.drawable.m_triangle);
		ringingtone_list_cursor.setBackgroundResource(0);
		ringingtone_mine_cursor.setBackgroundResource(0);
	}

	/**
	 * Marks the chart tab, the same way showCursorRe marks the recommend tab.
	 */
	private void showCursorCh() {
		viewpager.setCurrentItem(1);
		ringingtone_recommend.setBackgroundResource(0);
		ringingtone_list.setBackgroundResource(R.drawable.m_item_ringtone_title_bg);
		ringingtone_mine.setBackgroundResource(0);

		ringingtone_recommend_cursor.setBackgroundResource(0);
		ringingtone_list_cursor.setBackgroundResource(R.drawable.m_triangle);
		ringingtone_mine_cursor.setBackgroundResource(0);
	}

	/**
	 * Marks the ring box tab, the same way showCursorRe marks the recommend tab.
	 */
	private void showCursorRb() {
		viewpager.setCurrentItem(2);
		ringingtone_recommend.setBackgroundResource(0);
		ringingtone_list.setBackgroundResource(0);
		ringingtone_mine.setBackgroundResource(R.drawable.m_item_ringtone_title_bg);

		ringingtone_recommend_cursor.setBackgroundResource(0);
		ringingtone_list_cursor.setBackgroundResource(0);
		ringingtone_mine_cursor.setBackgroundResource(R.drawable.m_triangle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the lists behind the adapters and hides any progress still shown.
		if (infos != null && infos.size() > 0)
			infos.clear();
		if (infos_loading != null && infos_loading.size() > 0)
			infos_loading.clear();
		if (tones != null && tones.size() > 0)
			tones.clear();
		if (recommends != null)
			recommends.clear();
		if (recommends_loading != null)
			recommends_loading.clear();
		stopPro(1);
	}
}
