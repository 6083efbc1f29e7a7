/*
 * Shows one paged list of AttentionAndFansListData entries, chosen by the "type" intent extra, and
 * lets the user open an entry's domain page or the music player. onCreate runs its init steps in a
 * fixed order, and setValue then calls getHot to fetch page 1 on a worker thread. Each fetch
 * thread posts its outcome to mHandler, which builds or extends list_hot on the UI thread. The
 * scroll listener calls getHotLoading for the next page when the list rests at its last row.
 * pageNo_hot, over_hot and loading_hot carry the paging state between these steps, and a receiver
 * that is active only between onResume and onPause keeps the title's music icon in step with
 * playback.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.AttentionAndFansAdapter;
import com.ralreno.myyule.adapter.SearchAdapter;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;

public class UI_AttentionAndFansActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private NetworkStatusCheck nsc;
	private TitleView title;
	private ViewPager viewpager;
	private GridView pop_gv;
	private View pop_view;
	
	private NetInterface ni_hot;
	
	private View view_hot;

	private LayoutInflater in;
	private LayoutInflater pop_in;
	
	public static final int SUCCESS_HOT = 1001;
	public static final int FAILS_HOT = 1002;
	public static final int NONETWORK = 1003;
	public static final int TIMEOUT = 1004;
	public static final int SUCCESS_HOT_LOADING = 1005;
	public static final int FAILS_HOT_LOADING = 1006;
	public static final int OTHER = 2002;
	
	private PlayBroadcaseReceiver receiver;
	
	private AttentionAndFansAdapter adapter_hot;
	
	private SearchAdapter adapter;
	
	private ListView listview_hot;
	
	private ArrayList<AttentionAndFansListData> list_hot;
	
	private ArrayList<AttentionAndFansListData> list_hot_loading;
	
	private TextView pop_tv;
	
	private int pageNo_hot = 1;
	private int pageSize = 20;
	
	private ArrayList<View> list = new ArrayList<View>();
	
	private boolean over_hot = false;
	private boolean loading_hot = false;
	
	private boolean isShowFooterView_h=false;
	private LayoutInflater inflater_loading_h;
	private View loadingView_h;
	private TextView loading_tv_h;
	private ProgressBar loading_pb_h;

	private String instanceType ="0";

	private boolean isGetTypeSuccess = false;
	private boolean isFirstShowType = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initController reads instanceType before initView uses it, and
		// initView's findViewById calls need the layout that initContentView sets.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}

	public void initController() {
		nsc = new NetworkStatusCheck(this);
		// Any exception the HTTP layer reports becomes a TIMEOUT message, which shows a toast and
		// stops the progress indicator on the UI thread.
		ni_hot = new NetInterface(UI_AttentionAndFansActivity.this,new HttpPostNew.ExceptionInterface(){
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(TIMEOUT);
			}});
		in = LayoutInflater.from(UI_AttentionAndFansActivity.this);
		// The caller must supply a String extra "type". Without it instanceType becomes null and
		// initView's equals call throws. The same value is sent as the third argument of every
		// list request.
		instanceType = getIntent().getStringExtra("type");
	}

	public void initContentView() {
		setContentView(R.layout.m_ui_attention_and_fans_activity);
	}

	public void initView() {
		title = (TitleView) findViewById(R.id.fans_title);
		viewpager = (ViewPager) findViewById(R.id.fans_viewpager);
		
		view_hot = in.inflate(R.layout.m_artist_hot, null);
		listview_hot = (ListView) view_hot.findViewById(R.id.artist_hot_listview);
		
		// "0" selects the attention title and any other value selects the follow title.
		if(instanceType.equals("0")){
			title.setTitle(getResources().getString(R.string.fc_mydomain_attrntion));
		}else{
			title.setTitle(getResources().getString(R.string.fc_mydomain_follow));
		}
	}

	public void setValue() {
		// The pager holds only view_hot, so it has a single page and the page-change callbacks
		// below have nothing to do.
		list.add(view_hot);

		adapter = new SearchAdapter(list);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		
		viewpager.setOnPageChangeListener(UI_AttentionAndFansActivity.this);
		
		getHot();
	}

	public void setOnListener() {
		listview_hot.setOnScrollListener(onScroll_hot);
		listview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the loading footer has no data item behind it
				if(position < list_hot.size() && !TextUtils.isEmpty(list_hot.get(position).mobile)){
					Intent i = new Intent(UI_AttentionAndFansActivity.this,UI_OtherDomainActivity.class);
					// The cast requires AttentionAndFansListData to implement Serializable,
					// otherwise this line throws ClassCastException.
					i.putExtra("artist", (Serializable)list_hot.get(position));
					startActivity(i);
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
				Intent intent = new Intent(UI_AttentionAndFansActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
		        startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONETWORK:
				Toast.makeText(UI_AttentionAndFansActivity.this, "无网络", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS_HOT:
				list_hot = (ArrayList<AttentionAndFansListData>) msg.obj;
				if(null != list_hot){
					adapter_hot = new AttentionAndFansAdapter(UI_AttentionAndFansActivity.this, list_hot);
					
					// A full page means more may follow. With pageSize 20, a page of 20 items
					// moves pageNo_hot to 2 and adds the loading footer. A page of 13 sets
					// over_hot, which stops further scroll loads.
					if(list_hot.size() >= pageSize){
						pageNo_hot ++;
						addFooter_1(listview_hot, 0);
						over_hot = false;
					}else{
						over_hot = true;
					}
					
					listview_hot.setAdapter(adapter_hot);
				}else{
					Toast.makeText(UI_AttentionAndFansActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				// This pairs with the startPro call that getHot makes before its request.
				stopPro(1l);
				break;
			case FAILS_HOT:
				toastToMessage("获取数据失败");
				stopPro(1l);

				break;
			case SUCCESS_HOT_LOADING:
				// If the first page never arrived there is no adapter to extend, so the extra page
				// is dropped.
				if(list_hot == null){
					break;
				}
				removeFooter_1(listview_hot, 0);
				
				list_hot_loading = (ArrayList<AttentionAndFansListData>) msg.obj;
				if(list_hot_loading != null){
					// Items go into the same list the adapter was built on, so
					// notifyDataSetChanged is enough to show them.
					for(int i=0;i<list_hot_loading.size();i++){
						list_hot.add(list_hot_loading.get(i));
					}
					
					if(list_hot_loading.size() >= pageSize){
						pageNo_hot ++;
						addFooter_1(listview_hot, 0);
						over_hot = false;
					}else{
						over_hot = true;
					}
					adapter_hot.notifyDataSetChanged();
				}else{
					Toast.makeText(UI_AttentionAndFansActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case FAILS_HOT_LOADING:
				removeFooter_1(listview_hot, 0);
				Toast.makeText(UI_AttentionAndFansActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case TIMEOUT:
				Toast.makeText(UI_AttentionAndFansActivity.this,"连接超时", Toast.LENGTH_SHORT).show();
				stopPro(1l);
				break;
			// OTHER covers any status other than "0" or "1". It only stops the progress indicator,
			// without a message.
			case OTHER:
				stopPro(1l);
				break;
			default:
				break;
			}
		}
	};
	
	private void getHot(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				if(nsc.checkNetWorkAvliable()){
					startPro(R.id.m_artist_root);
					// pageNo_hot is still 1 here on the first call. It only advances after a full
					// page is handled on the UI thread.
					nsdf = ni_hot.getAttentionAndFansList(pageNo_hot+"", pageSize+"",instanceType);
					
					
					// A null result sends no message, so the handler is never told about this
					// request.
					if(null != nsdf){
						if("0".equals(nsdf.getStatus())){
							Message m = new Message();
							m.what = SUCCESS_HOT;
							m.obj = (ArrayList<AttentionAndFansListData>)nsdf.getObj();
							mHandler.sendMessage(m);
						}else if("1".equals(nsdf.getStatus())){
							mHandler.sendEmptyMessage(FAILS_HOT);
						}else{
							mHandler.sendEmptyMessage(OTHER);
						}
					}
				}else{
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}
	
	private void getHotLoading(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				if(nsc.checkNetWorkAvliable()){
					// The next page number was already advanced by the handler when the previous
					// full page arrived.
					nsdf = ni_hot.getAttentionAndFansList(pageNo_hot+"", pageSize+"",instanceType);
					
					if(null != nsdf){
						if("0".equals(nsdf.getStatus())){
							Message m = new Message();
							m.what = SUCCESS_HOT_LOADING;
							m.obj = (ArrayList<AttentionAndFansListData>)nsdf.getObj();
							mHandler.sendMessage(m);
						}else if("1".equals(nsdf.getStatus())){
							mHandler.sendEmptyMessage(FAILS_HOT_LOADING);
						}else{
							mHandler.sendEmptyMessage(OTHER);
						}
					}
				}else{
					mHandler.sendEmptyMessage(NONETWORK);
				}
				} finally {
					// The reset is posted after any result message from the same handler. The
					// queue keeps that order, so pageNo_hot and over_hot are updated before
					// scrolling can trigger another load. It runs on every path, including
					// exceptions, so a failed load can be retried.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							loading_hot = false;
						}
					});
				}
			}
		}).start();
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	private AbsListView.OnScrollListener onScroll_hot = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer. So with 20 items and the footer, the load starts only
			// when position 20 is visible and scrolling has stopped. loading_hot blocks a second
			// request until the worker's finally block clears it.
			if (!over_hot && !loading_hot && view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loading_hot = true;
				getHotLoading();
			}
		}
	};
	
	/**
	 * 增加底部的“加载更多数据”提示框
	 * 
	 * @param listview
	 * @param who
	 *            只处理0
	 */
	private void addFooter_1(ListView listview, final int who) {
		// Every call inflates a fresh footer and keeps it in loadingView_h, so removeFooter_1
		// always removes the most recently added one.
		if (who == 0) {
			isShowFooterView_h = true;
			inflater_loading_h = LayoutInflater.from(UI_AttentionAndFansActivity.this);
			loadingView_h = inflater_loading_h.inflate(R.layout.m_loading, null);
			loading_pb_h = (ProgressBar) loadingView_h.findViewById(R.id.m_loading_pb);
			loading_pb_h.setVisibility(View.VISIBLE);
			loading_tv_h = (TextView) loadingView_h.findViewById(R.id.m_loading_tv);
			loading_tv_h.setVisibility(View.VISIBLE);
			loading_tv_h.setText("正在加载……");
			listview.addFooterView(loadingView_h);
		}
	}
	
	/**
	 * 去掉底部的“加载更多数据”提示框
	 * 
	 * @param listview
	 * @param who
	 *            只处理0
	 */
	private void removeFooter_1(ListView listview, int who) {
		if (who == 0) {
			if (isShowFooterView_h) {
				// While the footer is shown, the item count is a multiple of pageSize and the
				// footer adds one. For example, 20 items plus the footer gives 21 % 20 = 1, so the
				// footer is removed.
				if (listview_hot.getCount() % pageSize != 0) {
					listview.removeFooterView(loadingView_h);
					isShowFooterView_h = false;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing ni_hot here goes with the NetInterface created in initController.
		if(ni_hot != null){
			ni_hot.close();
		}
		if (list_hot != null) {
			list_hot.clear();
			list_hot = null;
		}
		if (list_hot_loading != null) {
			list_hot_loading.clear();
			list_hot_loading = null;
		}
		// list is set to null, so nothing may touch the pager's view list after destroy.
		if(list != null){
			list.clear();
			list = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so broadcasts
		// are handled only while the activity is in front.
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

		// Broadcasts sent while paused are missed, so the icon is synced with the player's current
		// state on every resume.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			title.musicPlayingRotate(UI_AttentionAndFansActivity.this,true);
		}else{
			title.musicPlayingRotate(UI_AttentionAndFansActivity.this,false);
		}
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	private class PlayBroadcaseReceiver extends BroadcastReceiver{
        @Override
		public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            // Only "started" spins the icon. Every other registered action, such as "paused" or
            // "error", stops it.
            if("started".equals(action)){// 播放状态
            	title.musicPlayingRotate(context,true);
            }else{// 非播放状态
            	title.musicPlayingRotate(context,false);
            }
        }
    }
	
}
