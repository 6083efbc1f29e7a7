/*
 * Searches club entries by keyword and shows them in a single-page ViewPager list that loads more
 * rows as the user scrolls. onCreate builds the views, registers a receiver that keeps the title's
 * music icon in step with player broadcasts, and runs an empty-key search. getOneOfThree (first
 * page) and getOneLoading (later pages) call NetInterface.clubList on worker threads and post
 * Messages to mHandler, which updates the progress, list and empty views on the UI thread. They
 * share list_user, pageNo_user, key_user, the guard flag_loading_user, over_user and the footer
 * tracked by isShowFooter_user. setDefault resets that state before each new search.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.RecommendTribeAdapter;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.data.ClubData;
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
 * 搜索_部落页
 */
public class UI_TribesSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{

	private EditText et_search_word;//search输入框

	private ImageView iv_search_delete;//删除按钮
	private TextView tv_search_go;//搜索按钮

	private ViewPager viewPager;

	// ---user---------
	private LayoutInflater inflater, inflater_loading_u;
	// ----------------
	private View view_user, loadingView_u;
	private ListView vp_user_lv;
	private LinearLayout vp_user_pb;
	private ProgressBar loading_pb_u;
	private TextView vp_user_none, loading_tv_u;

	private ArrayList<ClubData> list_user;
	private ArrayList<ClubData> list_user_loading;

	// 用户列表的适配器
	private RecommendTribeAdapter adapter_user;
	// 用户列表最后可见索引
	private int visibleLastIndex_user;

	private ArrayList<View> view_list = new ArrayList<View>();
	private NetworkStatusCheck nsc;
	private NetInterface ni;

	/**
	 * pageSize is both the request size and the end-of-data test: a page with fewer than 20 rows
	 * means no further page is requested.
	 */
	private int pageNo = 1, pageSize = 20;// 第一页，默认20项

	private TitleView title;
	
	/**
	 * Next page number for scroll loads; it goes up by one for each full page received and is
	 * reset to 1 before a new search.
	 */
	private int pageNo_user = 1;
	/**
	 * Keyword of the current search, kept so scroll loads ask for more rows of the same query.
	 */
	private String key_user = "";

	/**
	 * isShowFooter_user tells whether loadingView_u is attached to the list; over_user becomes
	 * true once a short or empty page arrives.
	 */
	private boolean isShowVP = false, isShowFooter_user = false, over_user = false;

	/**
	 * Message codes for mHandler; obj holds either the result list (success codes) or the marker
	 * "usr".
	 */
	public final static int SUCCESS_GET_USER = 1004,LOADING_USER = 1007;
	public final static int NONETWORK_LOADING = 2001, FAILS = 2002,NONETWORK = 20001;
	public final static int TIMEOUT = 3001,TIMEOUT_LOADING = 3002;

	/** 播放器的广播接收 */
	private PlayBroadcaseReceiver receiver;

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity, the UI thread; worker threads only post to it and never touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			// Every FAILS message posted here carries "usr". A visible progress panel means the
			// first search failed, so the empty view is shown; otherwise a scroll load failed, so
			// the guard is cleared to allow a retry and the footer is dropped.
			case FAILS:
				if (!StringUtils.isNull((String) msg.obj))
				{
					String strs = (String) msg.obj;
					if (vp_user_pb.getVisibility() == View.VISIBLE)
					{
						vp_user_pb.setVisibility(View.GONE);
						vp_user_lv.setVisibility(View.GONE);
						vp_user_none.setVisibility(View.VISIBLE);// 获取数据失败
					}
					else
					{
						flag_loading_user = false;
						removeFooter1(vp_user_lv, strs);
					}

				}
				else
				{
					toastToMessage("获取数据失败");
				}
				break;
			// Replaces the whole list and adapter. Example: 20 rows equals pageSize, so
			// pageNo_user becomes 2, a footer is added and scrolling may load more; 7 rows sets
			// over_user and flag_loading_user, so no further request starts.
			case SUCCESS_GET_USER:
				list_user = (ArrayList<ClubData>) msg.obj;
				if (list_user != null && list_user.size() > 0)
				{
					adapter_user = new RecommendTribeAdapter(UI_TribesSearchActivity.this, list_user);
					if (list_user.size() >= pageSize)
					{
						pageNo_user++;
						flag_loading_user = false;
						// The footer is added before setAdapter, an order older platform versions
						// require for list footers.
						addFooter1(vp_user_lv, "usr");
						over_user = false;
					}
					else
					{
						over_user = true;
					}

					vp_user_lv.setAdapter(adapter_user);
					if (list_user.size() < pageSize)
					{
						flag_loading_user = true;
						over_user = true;
					}
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.VISIBLE);
					vp_user_none.setVisibility(View.GONE);
				}
				else
				{	
					// Empty or null result: the guard stays set so scrolling cannot start a load,
					// and the empty view is shown.
					flag_loading_user = true;
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.GONE);
					vp_user_none.setVisibility(View.VISIBLE);// 暂无
				}
				break;
		
			case LOADING_USER:
				// list_user is null after setDefault, so a page that arrives after a new search
				// began is dropped instead of being appended.
				if (list_user == null)
				{
					break;
				}
				// The old footer is removed first; it is added again below only when the page was
				// full and another may follow.
				removeFooter1(vp_user_lv, "usr");
				list_user_loading = (ArrayList<ClubData>) msg.obj;
				if (list_user_loading != null && list_user_loading.size() > 0)
				{
					if (list_user_loading.size() >= pageSize)
					{
						pageNo_user++;

						flag_loading_user = false;
						addFooter1(vp_user_lv,"usr");
						over_user = false;
					}
					else
					{
						over_user = true;
					}
					if (list_user_loading.size() < pageSize)
					{

						flag_loading_user = true;
						over_user = true;
					}
					// New rows go into list_user, the list given to adapter_user, and the adapter
					// is then notified to redraw.
					for (int i = 0; i < list_user_loading.size(); i++)
					{
						list_user.add(list_user_loading.get(i));
					}
					adapter_user.notifyDataSetChanged();
				}
				else
				{
					flag_loading_user = true;
					toastToMessage("无更多数据");
				}
				break;
		
			// A scroll load found no network: the guard is cleared so the next scroll to the
			// bottom tries again.
			case NONETWORK_LOADING:
				if (!StringUtils.isNull((String) msg.obj))
				{
					flag_loading_user = false;
					removeFooter1(vp_user_lv, "usr");
				}
				else
				{
					toastToMessage("无网络");
				}
				break;
			// Posted by the exception callback of the first-page request; the empty view shows the
			// timeout text in place of the list.
			case TIMEOUT:
				vp_user_pb.setVisibility(View.GONE);
				vp_user_lv.setVisibility(View.GONE);
				vp_user_none.setVisibility(View.VISIBLE);// 获取数据失败
				vp_user_none.setText("连接超时");
				
				flag_loading_user = false;
				removeFooter1(vp_user_lv, "usr");
				break;

			// Timeout of a scroll load: the rows already shown stay, and only the guard and footer
			// are reset.
			case TIMEOUT_LOADING:
				flag_loading_user = false;
				removeFooter1(vp_user_lv, "usr");
				toastToMessage("连接超时");
				break;
			// The first search found no network; the obj set by getOneOfThree leads to the hint on
			// the list.
			case NONETWORK:
				if (!StringUtils.isNull((String) msg.obj))
				{
					vp_user_pb.setVisibility(View.GONE);
					vp_user_lv.setVisibility(View.GONE);
					vp_user_none.setVisibility(View.VISIBLE);// 获取数据失败
					vp_user_none.setText("请检查网络");
					
					flag_loading_user = false;
					removeFooter1(vp_user_lv, "usr");

				}
				else
				{
					toastToMessage("无网络");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initContent must run before initView, since the views are looked up in that layout; the
		// receiver registered here is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		initController();
		initReceiver_1();
		initContent();
		initView();
		setValue();
		setListener();
	}

	public void initController()
	{
		nsc = new NetworkStatusCheck(UI_TribesSearchActivity.this);
	}

	public void initContent()
	{
		setContentView(R.layout.m_activity_searchtribes);
	}

	public void initView()
	{
		title = (TitleView) findViewById(R.id.search_title);
		et_search_word = (EditText) findViewById(R.id.search_et);
		tv_search_go = (TextView) findViewById(R.id.search_search);
		iv_search_delete = (ImageView) findViewById(R.id.search_delete);
		viewPager = (ViewPager) findViewById(R.id.search_vPager);

		// USER
		inflater = LayoutInflater.from(this);
		// The pager holds just this one inflated page, so every result view lives inside
		// view_user.
		view_user = inflater.inflate(R.layout.m_activity_search_user, null);
		vp_user_lv = (ListView) view_user.findViewById(R.id.vp_lv_user);
		vp_user_pb = (LinearLayout) view_user.findViewById(R.id.vp_lv_user_pbl);
		vp_user_none = (TextView) view_user.findViewById(R.id.vp_lv_user_nothing);

		view_list.add(view_user);

		viewPager.setAdapter(new SearchAdapter(view_list));

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// Sets the icon from the player's current state, since the receiver only hears about later
		// changes.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			title.musicPlayingRotate(this,true);
		}else{
			title.musicPlayingRotate(this,false);
		}
	}

	public void setValue()
	{
		// The empty key loads the unfiltered first page when the screen opens.
		getOneOfThree("");
	}

	public void setListener()
	{
		title.setLeftImageOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UI_TribesSearchActivity.this,UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		
		vp_user_lv.setOnScrollListener(osl_user);
		vp_user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});

		iv_search_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only acts when the field has a keyword: it clears it, resets paging and list
				// state, and reloads the unfiltered list.
				if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString())))
				{
					et_search_word.setText("");
					pageNo_user = 1;
					setDefault();
					getOneOfThree("");
				}
			}
		});

		tv_search_go.setOnClickListener(new SearchOnClickListener());

	}

	private class SearchOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The raw field text, not the StringUtils.subString result, is sent as the keyword.
			if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString())))
			{
				pageNo_user = 1;
				// 隐藏List，并清理List里的数据,重置footer
				setDefault();

				getOneOfThree(et_search_word.getText().toString());
			}
			else
			{
				toastToMessage("关键词不能为空");
			}
		}
	}

	/**
	 * key_user is set on the UI thread before the thread starts, so later scroll loads use the
	 * same keyword.
	 */
	private void getOneOfThree(final String key)
	{
		key_user = key;
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				NetInterfaceStatusDataStruct nids = new NetInterfaceStatusDataStruct();
				if (nsc.checkNetWorkAvliable())
				{
					// Request failures in NetInterface come back through this callback as a
					// TIMEOUT message.
					NetInterface ni = new NetInterface(UI_TribesSearchActivity.this, new HttpPostNew.ExceptionInterface()
					{

						@Override
						public void handleException()
						{
							Message m = new Message();
							m.what = TIMEOUT;
							m.obj = "usr";
							mHandler.sendMessage(m);
						}
					});
					nids = ni.clubList("0", pageNo + "", pageSize + "",key);

					if (nids != null)
					{
						Message m_u;
						// Status "0" carries the list in getObj; every other status is reported as
						// FAILS.
						if ("0".equals(nids.getStatus()))
						{
							m_u = new Message();
							m_u.what = SUCCESS_GET_USER;
							m_u.obj = nids.getObj();
							mHandler.sendMessage(m_u);
						}
						else if ("1".equals(nids.getStatus()))
						{
							Message m = new Message();
							m.what = FAILS;
							m.obj = "usr";
							mHandler.sendMessage(m);
						}
						else
						{
							Message m = new Message();
							m.what = FAILS;
							m.obj = "usr";
							mHandler.sendMessage(m);
						}
					}
				}
				else
				{
					// The obj marks the user list, so the NONETWORK case shows the hint on the list.
					Message mn = new Message();
					mn.what = NONETWORK;
					mn.obj = "usr";
					mHandler.sendMessage(mn);
				}
			}
		}).start();
	}

	/**
	 * The pageNo and pageSize parameters shadow the fields of the same names inside this method.
	 */
	private void getOneLoading(final String type, final String key, final int pageNo, final int pageSize)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				NetInterface ni = new NetInterface(UI_TribesSearchActivity.this, new HttpPostNew.ExceptionInterface()
				{

					@Override
					public void handleException()
					{
						Message m = new Message();
						m.what = TIMEOUT_LOADING;
						m.obj = "usr";
						mHandler.sendMessage(m);
					}
				});
				NetInterfaceStatusDataStruct nids = new NetInterfaceStatusDataStruct();

				// If nids is null or its status is neither "0" nor "1", this message stays a FAILS
				// report, so the footer is reset and scrolling can retry.
				Message m = new Message();
				m.what = FAILS;
				m.obj = "usr";
				if (nsc.checkNetWorkAvliable())
				{
					nids = ni.clubList("0", pageNo + "", pageSize + "",key);
					if (nids != null)
					{
							if ("0".equals(nids.getStatus()))
							{
								m.what = LOADING_USER;
								m.obj = nids.getObj();
							}
							else if ("1".equals(nids.getStatus()))
							{
								m.what = FAILS;
								m.obj = "usr";
							}
					}
				}
				else
				{
					m.what = NONETWORK_LOADING;
					m.obj = "usr";
				}
				// Exactly one result message is posted per call; the exception callback may post
				// TIMEOUT_LOADING as well.
				mHandler.sendMessage(m);
			}
		}).start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int arg0)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// When isShowVP is true, back clears the keyword and reloads instead of reaching super, so
		// the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			
			if (isShowVP)
			{
				if (!StringUtils.isNull(StringUtils.subString(et_search_word.getText().toString())))
				{
					et_search_word.setText("");
				}
				getOneOfThree("");
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * 隐藏List，并清理List里的数据,重置footer,用户
	 */
	private void setDefault()
	{

		// Shows the progress panel and hides the list, so a FAILS that arrives next is read as a
		// first-search failure.
		isShowVP = false;
		vp_user_lv.setVisibility(View.GONE);
		vp_user_pb.setVisibility(View.VISIBLE);
		vp_user_none.setVisibility(View.GONE);
		removeFooter1(vp_user_lv, "usr");
		if (list_user != null)
		{
			list_user.clear();
			// Setting list_user to null makes LOADING_USER ignore pages from the previous search.
			list_user = null;
			if (adapter_user != null)
			{
				adapter_user.notifyDataSetChanged();
			}
		}

	}

	/** 用户列表加载数据 */
	private boolean flag_loading_user = true;

	private AbsListView.OnScrollListener osl_user = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			
			adapter_user.getCount();

			// The last visible position includes the footer: with 20 rows plus footer, getCount is
			// 21, so loading starts when position 20 is shown and the list is idle.
			if (!over_user && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
			{
				if (!flag_loading_user)
				{
					flag_loading_user = true;

					getOneLoading("usr",key_user, pageNo_user, pageSize);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Index of the last row on screen, for example 5 + 8 - 1 = 12.
			visibleLastIndex_user = firstVisibleItem + visibleItemCount - 1;
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (list_user != null)
		{
			list_user.clear();
			list_user = null;
		}
		if (list_user_loading != null)
		{
			list_user_loading.clear();
			list_user_loading = null;
		}
		// Pairs with registerReceiver in initReceiver_1.
		unregisterReceiver(receiver);
	}

	// ///////////////////loading
	public void addFooter1(ListView listview, String type)
	{
		// User
		isShowFooter_user = true;
		// A new footer view is inflated on each call and kept in loadingView_u, the view
		// removeFooter1 later removes.
		inflater_loading_u = LayoutInflater.from(this);
		loadingView_u = inflater_loading_u.inflate(R.layout.m_loading, null);
		loading_pb_u = (ProgressBar) loadingView_u.findViewById(R.id.m_loading_pb);
		loading_pb_u.setVisibility(View.VISIBLE);
		loading_tv_u = (TextView) loadingView_u.findViewById(R.id.m_loading_tv);
		loading_tv_u.setVisibility(View.VISIBLE);
		loading_tv_u.setText("正在加载……");

		listview.addFooterView(loadingView_u);
	}

	public void removeFooter1(ListView listview, String type)
	{

		if (isShowFooter_user)
		{
			// Example: 21 rows (20 plus footer) gives 21 % 20 = 1, so the footer is removed and
			// the flag cleared; at 40 rows the footer stays attached.
			if (listview.getCount() % pageSize == 0)// 网络不稳定情况下，会出现BUG
			{

			}
			else
			{
				listview.removeFooterView(loadingView_u);
				isShowFooter_user = false;
			}
		}
	}
	
	private class PlayBroadcaseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Only "started" turns the rotation on; every other registered player action turns it
			// off.
			if ("started".equals(action))
			{
				title.musicPlayingRotate(context, true);
			}
			else
			{
				title.musicPlayingRotate(context, false);
			}
		}
	}
	
	/**
	 * 注册广播接收
	 */
	private void initReceiver_1()
	{

		receiver = new PlayBroadcaseReceiver();
		IntentFilter filter = new IntentFilter();
		// These actions come from player broadcasts; see onReceive for how each one sets the icon.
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
