/*
 * Shows the user's joined tribes as a paged grid of four per page, and a list of recommended
 * tribes for a chosen type. onCreate runs its init steps in a fixed order, and setValue starts
 * getMyTribes on a worker thread, which then chains getRecommendTribe. Worker threads post results
 * to mHandler as message codes. The handler builds the pager pages, fills the recommended list,
 * shows or hides each section and stops the progress indicator. The flags f_song and f_album
 * record which request failed, and a registered broadcast receiver keeps the title's music-playing
 * animation in step with player broadcasts.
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
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.MyTribeAdapter;
import com.ralreno.myyule.adapter.MyTribePagerAdapter;
import com.ralreno.myyule.adapter.RecommendTribeAdapter;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.ClubData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.DateUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.SongAlbumLinearLayout;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

public class UI_TribesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Checked before the first load and again before the recommended request is chained.
	 */
	private NetworkStatusCheck nsc;
	
	private TitleView title;
	private LinearLayout searchll;
	
	private ViewPager vPager;
	
	private LinearLayout tribeTypell;
	
	private ListView recommendTribeLV;
	
	/**
	 * Each worker thread replaces this with a new interface, so onDestroy closes only the most
	 * recently created one.
	 */
	private NetInterface nis;
	private NetInterface nia;

	/**
	 * Sent as strings to clubList for the recommended list; pageNo stays 1 in the shown code.
	 */
	private int pageNo = 1;
	private String pageSize = "30";
	
	/**
	 * What codes mHandler switches on: a success and failure pair for each request, plus
	 * NONETWORK, TIMEOUT and OTHER for a status that is neither "0" nor "1".
	 */
	public final static int SUCCESS_MY_TRIBES = 1001,
			FAILS_MY_TRIBES = 1002,
			SUCCESS_TRIBE_TYPE = 1003,
			FAILS_TRIBE_TYPE = 1004,
			NONETWORK = 1005,
			TIMEOUT = 1006,
			OTHER = 1007,
			SUCCESS_RECOMMEND_TRIBE = 1008,
			FAILS_RECOMMEND_TRIBE = 1009;
	
	private PlayBroadcaseReceiver receiver;
	private TextView myTribeTV;
	
	/**
	 * Number of pager pages, rounded up from the tribe count divided by four.
	 */
	private int vPage ;
	/**
	 * These three lists run in parallel per page: one adapter, one grid view and one sublist of
	 * clubs.
	 */
	private ArrayList<MyTribeAdapter> MyTribeAdapters = new ArrayList<MyTribeAdapter>();
	private ArrayList<View> MyTribeGVs = new ArrayList<View>();
	private ArrayList<ArrayList<ClubData>> myTribes = new ArrayList<ArrayList<ClubData>>();
	
	//推荐的列表数据
	private RecommendTribeAdapter RecommendTribeAdapter;
	private ArrayList<ClubData> recommendTribes = new ArrayList<ClubData>();
	
	//类型的列表数据
	private ArrayList<AlbumData> albumList = new ArrayList<>();
	
	/**
	 * f_song follows the my-tribes request and f_album the recommended or type request. Both start
	 * true, so one failure alone shows no toast.
	 */
	private boolean f_song = true;
	private boolean f_album = true;
	
	//类型 1 ，官方 2.明星 3.学校
	private int type = 1;
	
	private ArrayList<SongAlbumLinearLayout> lists = new ArrayList<SongAlbumLinearLayout>();
	
	/**
	 * Message codes for play and pause states.
	 */
	public static final int PLAYING = 2001;// 播放
	public final static int STOPED = 2002;// 暂停
	
	/**
	 * Zero-size params keep the pager from taking space until the my-tribes data arrives and the
	 * handler replaces them.
	 */
	private android.widget.LinearLayout.LayoutParams vplp = new android.widget.LinearLayout.LayoutParams(0, 0);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: setValue needs nsc and the views, and setOnListener needs title and
		// searchll to be found first.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
		initReceiverrrr();
	}
	
	
	
	public void initController() {
		nsc = new NetworkStatusCheck(this);
	}
	
	public void initContentView() {
		this.setContentView(R.layout.m_ui_tribes_activity);
	}
	
	public void initView() {
		
		title = (TitleView)findViewById(R.id.title);
		searchll = (LinearLayout)findViewById(R.id.search_ll);
		vPager = (ViewPager)findViewById(R.id.my_tribe_vPager);
		vPager.setLayoutParams(vplp);
		
		tribeTypell = (LinearLayout)findViewById(R.id.tribe_type_ll);
		
		recommendTribeLV = (ListView)findViewById(R.id.recommend_tribe_lv);
		
		// The adapter is built on the recommendTribes list itself, so the handler changes that
		// list in place and notifies the adapter instead of swapping the list.
		RecommendTribeAdapter = new RecommendTribeAdapter(this, recommendTribes);
		recommendTribeLV.setAdapter(RecommendTribeAdapter);
		
		myTribeTV = (TextView)findViewById(R.id.my_tribe_tv);
		
		// Sets the initial spin state from the current player state; later changes come through
		// PlayBroadcaseReceiver.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			title.musicPlayingRotate(this, true);
    	}else{
    		title.musicPlayingRotate(this, false);
    	}
		
	}
	
	public void setValue() {
		// The indicator started here is stopped by the handler's stopPro(1) calls.
		startPro(R.id.root);
		if (nsc
				.checkNetWorkAvliable()) {
			getMyTribes();
		} else {
			// With no network, no request starts; the handler stops the progress indicator and
			// shows a toast.
			mHandler.sendEmptyMessage(NONETWORK);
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
				Intent intent = new Intent(UI_TribesActivity.this, UI_MusicPlayerActivity.class);
				// The player screen receives the extra "type" with the value 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			} 
		});
		
		searchll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UI_TribesActivity.this, UI_TribesSearchActivity.class);
				startActivity(intent);
			}
		});
	
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// The handler is created during activity construction, so these cases run on the main
			// thread and may touch views.
			switch (msg.what) {
			case SUCCESS_MY_TRIBES: {
						f_song = true;
						myTribes.clear();
						if ((ArrayList<ClubData>) msg.obj != null){
							
							showMyTribes();
							ArrayList<ClubData> list = (ArrayList<ClubData>) msg.obj;
							int listsize = list.size();
							// 每页 4 个部落
							vPage = listsize / 4 + (listsize % 4 == 0 ? 0 : 1);

							int lineheight = getResources().getDimensionPixelSize(R.dimen.m_my_tribe_height);
							if(vPage > 0){
								// Each page is a two-column grid. More than 2 tribes needs two
								// rows, so 3 tribes gets lineheight * 2 and 2 tribes gets one
								// line. All pages share this height.
								if(listsize > 2){
									vplp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, lineheight * 2);
								}else{
									vplp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, lineheight);
								}
								vPager.setLayoutParams(vplp);
							}
							for (int i = 0; i < vPage; i++) {
								ArrayList<ClubData> tribe = new ArrayList<ClubData>();
								myTribes.add(tribe);
								// Page i takes indices 4i to 4i+3, capped at listsize. With 9
								// tribes, page 2 holds only index 8.
								for (int j = (i * 4); j < (((i + 1) * 4)) && (j < listsize); j++) {
									tribe.add(list.get(j));
								}
								MyTribeAdapter adapter = new MyTribeAdapter(UI_TribesActivity.this, tribe);
								MyTribeAdapters.add(adapter);
								GridView gv = new GridView(UI_TribesActivity.this);
								
								// Two columns times the two-row height gives the four tribes per
								// page used in the division above.
								gv.setNumColumns(2);
								gv.setScrollContainer(false);
								gv.setVerticalSpacing(0);
								gv.setHorizontalSpacing(0);
								gv.setCacheColorHint(0);
								gv.setAdapter(adapter);
								MyTribeGVs.add(gv);
							}
							vPager.setVerticalFadingEdgeEnabled(false);
							vPager.setHorizontalFadingEdgeEnabled(false);
							vPager.setAdapter(new MyTribePagerAdapter(MyTribeGVs));
							
							
							vPager.setCurrentItem(0);
							vPager.setOnPageChangeListener(UI_TribesActivity.this);
						}
						
						// Runs even when msg.obj is null, so the progress indicator always stops
						// on this path.
						stopPro(1);
					};
					break;
				case FAILS_MY_TRIBES://请求我的部落失败
					// The failure toast appears only when the other request has failed too;
					// otherwise the section is just hidden.
					f_song = false;
					if(!f_song && !f_album){
						stopPro(1);
						toastToMessage("获取数据失败");
					}
					
					hideMyTribes();
					break;
				case SUCCESS_TRIBE_TYPE:
					f_album = true;
					showTribeType();
					// The list is replaced by the message payload and may become null, which the
					// null check below and onDestroy allow for.
					albumList = (ArrayList<AlbumData>) msg.obj;
					if(albumList != null){
						for(int i = 0; i < albumList.size(); i++){
							String albumId = albumList.get(i).getResId();// 传给接口的
							String albumName = albumList.get(i).getTitle();
							String name = albumList.get(i).getNickName();
							String time = "";
							// The publish time must be a decimal millisecond string, because
							// Long.valueOf parses it before formatting.
							if(!StringUtils.isNull(albumList.get(i).getPublishTime())){
								time =DateUtil.getDataFromLong(Long.valueOf(albumList.get(i).getPublishTime()));// 字符串格式时间
							}
							String logo = albumList.get(i).getLog();
							SongAlbumLinearLayout albumlinear = new SongAlbumLinearLayout(UI_TribesActivity.this);
							albumlinear.setAlbum(albumList.get(i));
							tribeTypell.addView(albumlinear);
							// Each row gets its own listener that holds the values read for that
							// album, so a click opens that row's album.
							albumlinear.setOnClickListener(new AlbumClick(albumId,albumName,name,time,logo));
						} 
						
					}
					
					stopPro(1);
					
					break;
				case FAILS_TRIBE_TYPE://类型请求失败
					f_album = false;
					if(!f_song && !f_album){
						stopPro(1);
						toastToMessage("获取数据失败");
					}
					hideTribeType();
					break;
				case SUCCESS_RECOMMEND_TRIBE://请求推荐部落成功
					// This shares f_album with the type request, so a success here clears an
					// earlier type failure for the toast check.
					f_album = true;
					showRecommendTribe();
					// Clearing and refilling the same list and then notifying keeps the adapter's
					// reference valid; a null payload leaves the list empty.
					recommendTribes.clear();
					if ((ArrayList<ClubData>) msg.obj != null){
						recommendTribes.addAll((ArrayList<ClubData>) msg.obj);
					}
					RecommendTribeAdapter.notifyDataSetChanged();
					stopPro(1);
					break;
				case FAILS_RECOMMEND_TRIBE://请求推荐部落失败
					f_album = false;
					if(!f_song && !f_album){
						stopPro(1);
						toastToMessage("获取数据失败");
					}
					hideRecommendTribe();
					stopPro(1);
					break;
				case NONETWORK:
					stopPro(1);
					toastToMessage("无网络");
					break;
				case TIMEOUT:
					stopPro(1);
					toastToMessage("连接超时");
					break;
				case OTHER:
					// OTHER stops progress only when both flags are false. Each worker sets its
					// own flag false before posting. If only the my-tribes status is unrecognised,
					// f_album is still true, so nothing happens.
					if(f_song || f_album){
						
					}else{
						stopPro(1);
					}
					break;
				default:
					break;
			}
		};
	};
	
	public void getMyTribes(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				
				// When the HTTP layer reports an exception, the callback hides the my-tribes
				// section.
				nis = new NetInterface(UI_TribesActivity.this, new HttpPostNew.ExceptionInterface() {

					@Override
					public void handleException() {
						hideMyTribes(); 
					}

				});
				nsdf = nis.myClubs("join", "1", "12");
				// A null result posts no message, but the recommended request below is still
				// chained.
				if(nsdf != null){
					if ("0".equals(nsdf.getStatus())) {
						Message m = new Message();
						m.what = SUCCESS_MY_TRIBES;
						m.obj = nsdf.getObj();
						mHandler.sendMessage(m);
					}else if("1".equals(nsdf.getStatus())){
						mHandler.sendEmptyMessage(FAILS_MY_TRIBES);
					}else{
						f_song = false;
						mHandler.sendEmptyMessage(OTHER);
					}
				}
				
				// The recommended request waits until the my-tribes call has returned, then starts
				// on its own thread.
				if(nsc.checkNetWorkAvliable()){
					getRecommendTribe();
				}
			}
		}).start();
	}
	
	
	public void getRecommendTribe(){
		startPro(R.id.root);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				
				nis = new NetInterface(UI_TribesActivity.this, new HttpPostNew.ExceptionInterface() {

					@Override
					public void handleException() {
						hideRecommendTribe(); 
					}

				});
				// Uses the type currently selected (1 official, 2 star, 3 school, 4 favor), with
				// the page fields above and an empty last argument.
				nsdf = nis.clubList(type + "", pageNo + "" , pageSize, "");
				// Unlike getMyTribes, a null result here counts as a failure, so the handler can
				// hide the list.
				if(nsdf==null){
					mHandler.sendEmptyMessage(FAILS_RECOMMEND_TRIBE);
					return;
				}
				if ("0".equals(nsdf.getStatus())) {
					Message m = new Message();
					m.what = SUCCESS_RECOMMEND_TRIBE;
					m.obj = nsdf.getObj();
					mHandler.sendMessage(m);
				}else if("1".equals(nsdf.getStatus())){
					mHandler.sendEmptyMessage(FAILS_RECOMMEND_TRIBE);
				}else{
					// The flag is cleared before posting OTHER so the handler's check sees this
					// failure.
					f_album = false;
					mHandler.sendEmptyMessage(OTHER);
				}
			}
		}).start();
	}
	
	private void hideMyTribes(){
		myTribeTV.setVisibility(View.GONE);
		vPager.setVisibility(View.GONE);
	}
	
	private void hideTribeType(){
		tribeTypell.setVisibility(View.GONE);
	}
	private void hideRecommendTribe(){
		recommendTribeLV.setVisibility(View.GONE);
	}
	
	private void showMyTribes(){
		myTribeTV.setVisibility(View.VISIBLE);
		vPager.setVisibility(View.VISIBLE);
	}
	
	private void showTribeType(){
		tribeTypell.setVisibility(View.VISIBLE);
	}
	private void showRecommendTribe(){
		recommendTribeLV.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever network interfaces are still held; threads that are still running keep
		// their own call in progress.
		if (nis != null) {
			nis.close();
		}
		if (nia != null) {
			nia.close();
		}
		
		if (myTribes != null) {
			myTribes.clear();
		}
		
		if (albumList != null) {
			albumList.clear();
		}
		
		if (lists != null) {
			lists.clear();
		}
		
		if (receiver != null) {
			// Unregisters the receiver registered in onCreate, so broadcasts stop reaching a
			// destroyed activity.
			this.unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * The page-change callbacks have no effect; the listener is attached only to meet the
	 * interface.
	 */
	@Override
	public void onPageSelected(int arg0) {
	}
	
	@Override
	public void onClick(View arg0) {
		// Each id sets the type code and starts a fresh recommended request, which restarts the
		// progress indicator.
		switch (arg0.getId()) {
		case R.id.school:
			type = 3;
			getRecommendTribe();
			break;
		case R.id.official:
			type = 1;
			getRecommendTribe();
			break;
		case R.id.star:
			type = 2;
			getRecommendTribe();
			break;
		case R.id.favor:
			type = 4;
			getRecommendTribe();
			break;

		default:
			break;
			
		}
	}
	
	/**
	 * These are the player action strings this screen listens for; PlayBroadcaseReceiver decides
	 * how each one affects the title.
	 */
	private void initReceiverrrr() {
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

	private class PlayBroadcaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "started" turns the spin on; every other registered action, such as "paused" or
			// "error", turns it off.
			if ("started".equals(action)) {
				title.musicPlayingRotate(context, true);
			} else {
				title.musicPlayingRotate(context, false);
			}
		}
	}
	
	/**
	 * Carries the album fields into the details screen.
	 */
	class AlbumClick implements View.OnClickListener{

		public String albumId;
		public String albumName;
		public String name;
		public String time;
		public String logo;
		
		public AlbumClick(String albumId, String albumName, String name, String time, String logo){
			this.albumId = albumId;
			this.albumName = albumName;
			this.name = name;
			this.time = time;
			this.logo = logo;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UI_TribesActivity.this, UI_AlbumDetailsActivity.class);
			Bundle extras = new Bundle();
			extras.putString("albumId", albumId);
			extras.putString("albumName", albumName);
			extras.putString("logo", logo);
			// "name_time" is the name alone when no time was parsed, or else "name | time".
			if(StringUtils.isNull(time)){
				extras.putString("name_time", name);
			}else{
				extras.putString("name_time", name + " | " + time);
			}
			intent.putExtras(extras);
			
			startActivity(intent);
		}
		
	}
	
}
