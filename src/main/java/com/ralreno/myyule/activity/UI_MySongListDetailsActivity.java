/*
 * Shows the songs of one song list, chosen by the id, name and song count passed in the starting
 * intent. setValue reads the songs from the local store and posts SUCCESS or FAIL to MyHandler.
 * The adapter is only built when SUCCESS is handled, after onCreate has returned. A playback
 * receiver, registered at the start of onCreate and removed in onDestroy, asks the handler to
 * redraw the rows when the player's state changes and keeps the title animation in step.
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
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.MySongsListAdapter;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.SonglistSongsHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * 
 * 歌单详情
 * 
 *
 */
public class UI_MySongListDetailsActivity extends BaseActivity{
	
	public static final int SUCCESS = 1001;
	public static final int FAIL = 1002;
	/**
	 * Message code that only redraws the existing adapter's rows; the receiver sends it on
	 * playback state changes.
	 */
	public static final int YAOXM = 5001;
	private ListView listview;
	private TitleView title;
	private MySongsListAdapter adapter;
	
	private String songlistId;
	private String songlistName;
	private String songSum;
	private String logo;
	private ArrayList<SongListSongData> songListData = new ArrayList<SongListSongData>();
	//接口
	private NetInterface nif;
	private NetworkStatusCheck nsc;
	private SonglistSongsHelper slsHelper;
	/**
	 * Static, so it is shared by every instance and keeps its value beyond this screen until
	 * onDestroy resets it to false.
	 */
	public static boolean isPlayRandom = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		// Registered here and unregistered in onDestroy, so the rows follow playback for the whole
		// life of the screen, including while it is in the background.
		initReceiver_1();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	
	public void initController(){
		nsc = new NetworkStatusCheck(this);
		nif = new NetInterface(this, new HttpPostNew.ExceptionInterface() {
			
			@Override
			public void handleException() {
			}
		});
		slsHelper = new SonglistSongsHelper(AccountData.getInstance().getUsername());
	}
	
	public void initContentView(){
		setContentView(R.layout.m_ui_mysongs);
	}
	
	public void initView(){
		title = (TitleView) findViewById(R.id.album_title);
		listview = (ListView) findViewById(R.id.ui_albumsong_listview);
		// The animation is set once from the player's current state; later changes arrive through
		// the receiver.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			title.musicPlayingRotate(UI_MySongListDetailsActivity.this, true);
		}else {
			title.musicPlayingRotate(UI_MySongListDetailsActivity.this, false);
		}
	}
	
	public void setValue(){
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			songlistId = b.getString("songlistId");
			songlistName = b.getString("songlistName");
			songSum = b.getString("songSum");
			// If the id fails this check, no message is posted, so no adapter is set and only the
			// title is filled in.
			if (!StringUtils.isNull(songlistId)) {
				songListData.clear();
				// The store's result replaces the field, so the handler later reads whatever it
				// returned, which may be null.
				songListData = slsHelper.getSongsByListid(songlistId);
				if(songListData != null && songListData.size() > 0){
					Message m = new Message();
					m.what = UI_MySongListDetailsActivity.SUCCESS;
					// This message is handled only after onCreate returns, by which point listview
					// and title exist.
					mHandler.sendMessage(m);
				}else{
					mHandler.obtainMessage(UI_MySongListDetailsActivity.FAIL).sendToTarget();
				}
			}
			title.setTitle(StringUtils.repNull(songlistName));
		}
		
	}
	
	public void setOnListener(){
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_MySongListDetailsActivity.this, UI_MusicPlayerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(nif != null)
			nif.close();	
		isPlayRandom = false;
		unregisterReceiver(receiver);
	}
	
	/**
	 * 初始化广播
	 */
	private void initReceiver_1(){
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
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 使用ListView加载数据
			case SUCCESS:
				if(songListData != null && songListData.size() > 0){
					listview.setVisibility(View.VISIBLE);
					// The refresh callback lets the adapter ask this screen to redraw its rows.
					adapter = new MySongsListAdapter(UI_MySongListDetailsActivity.this, songListData, songlistName,songSum,refresh);
					listview.setAdapter(adapter);
				}else{
					Toast.makeText(UI_MySongListDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				stopPro(1L);
				break;
			case FAIL:
				stopPro(1L);
				Toast.makeText(UI_MySongListDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case YAOXM:
				// A state change can arrive before any SUCCESS, while adapter is still null.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	private MyHandler mHandler = new MyHandler();
	
	/**
	 * 刷新列表数据
	 */
	private RefreshListviewInterface refresh = new RefreshListviewInterface(){
 
		@Override
		public void notifyData() {
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 播放状态改变时的广播接收器
	 * 
	 *
	 */
	private PlayBroadcaseReceiver receiver;
	private class PlayBroadcaseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// newone is registered but does not redraw the rows; it only reaches the animation
			// branch below.
			if("prepared".equals(action)
			||"started".equals(action)
			||"paused".equals(action)
			||"stoped".equals(action)
			||"nonet".equals(action)
			||"error".equals(action)){
				//发送消息刷新列表的播放状态
				mHandler.sendEmptyMessage(YAOXM);
			}
			
			//根据状态处理播放面板
			if("started".equals(action)){
				title.musicPlayingRotate(context, true);
			}else{
				title.musicPlayingRotate(context, false);
			}
		}
	}
}
