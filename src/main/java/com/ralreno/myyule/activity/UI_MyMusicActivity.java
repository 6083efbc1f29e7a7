/*
 * Shows the user's music hub as one list: three fixed entries (recently played, favourites,
 * downloads), then the song lists stored locally for the current account, then an entry for
 * creating a new list. setValue builds that list once in onCreate and again whenever MyHandler
 * gets SUCCESS. SUCCESS is sent after the background sync thread finishes, or after the
 * create-list popup reports a change. Taps are routed by position, so the click listener depends
 * on the order in which setValue builds the rows. A broadcast receiver, live only between onResume
 * and onPause, keeps the title's playing animation in step with the player's state.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.MyMusicAdapter;
import com.ralreno.myyule.controller.SongListSynThread;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.download.DownloadManagerActivity;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.widget.SongListNewPopupWindow;
import com.ralreno.myyule.widget.SongListPopupWindow;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.SonglistHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * 
 * 我听
 *
 */
public class UI_MyMusicActivity extends BaseActivity{
	
	/**
	 * Message code that makes MyHandler rebuild the list; sent by the sync thread and by the
	 * create-list popup.
	 */
	public static final int SUCCESS = 1001;
	private TitleView title;
	private ListView m_mymusic_listview;
	private SongListSongData song;
	/**
	 * Rows shown by the adapter; setValue clears and refills this same instance, so the adapter
	 * and the click listener always read one list.
	 */
	private ArrayList<SongListData> songLists;
	
	//接口
	private NetInterface ni;	
	/**
	 * Local store of song lists, opened for the logged-in user's name.
	 */
	private SonglistHelper psHelper;
	
	private MyMusicAdapter plAdapter;
	private SongListPopupWindow pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initContentView must run before setValue, because setValue uses the list view, songLists
		// and psHelper created there.
		initContentView();
		setValue();
		setOnListener();
		// The song lists are kept on the server: mirror them, then show them again.
		new SongListSynThread() {
			@Override
			public void run() {
				// super.run() does the sync on this worker thread, so the rebuild only starts
				// after it returns; it goes through mHandler, which was created with the activity,
				// so setValue runs on the main thread.
				super.run();
				mHandler.sendEmptyMessage(SUCCESS);
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//播放状态改变时的广播接收器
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
		
		// The player state is read directly here because broadcasts sent while the screen was
		// paused were not received.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING){
			title.musicPlayingRotate(UI_MyMusicActivity.this, true);
		}else {
			title.musicPlayingRotate(UI_MyMusicActivity.this, false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	public void initContentView(){
		setContentView(R.layout.m_mymusiclist);
		title = (TitleView) findViewById(R.id.title);
		m_mymusic_listview = (ListView)findViewById(R.id.m_mymusic_listview);
		
		songLists = new ArrayList<SongListData>();
		psHelper = new SonglistHelper(AccountData.getInstance().getUsername());
	}
	
	public void setValue(){
		// Clearing first keeps repeated calls from stacking duplicate entries.
		songLists.clear();
		
		//我最近听
		SongListData m_myrecentlyplay = new SongListData();
		m_myrecentlyplay.setGroupName(this.getResources().getString(R.string.m_myrecentlyplay));
		songLists.add(m_myrecentlyplay);

		// 我喜欢
		SongListData m_myfavorite = new SongListData();
		m_myfavorite.setGroupName(this.getResources().getString(R.string.m_myfavorite));
		songLists.add(m_myfavorite);
		
		// 我的下载
		SongListData m_mydownload = new SongListData();
		m_mydownload.setGroupName(this.getResources().getString(R.string.m_download));
		songLists.add(m_mydownload);
		
		//歌单
		ArrayList<SongListData> datas = psHelper.findAll();
		// A null or empty result leaves just the three fixed entries and the create entry.
		if (datas != null && datas.size() > 0)
			songLists.addAll(datas) ;
		
		// 创建新的歌单
		SongListData m_new_songlist = new SongListData();
		m_new_songlist.setGroupName(this.getResources().getString(R.string.m_new_songlist));
		songLists.add(m_new_songlist);
		
		// The adapter is created on the first call only; later calls hand it the same list and
		// redraw.
		if(plAdapter == null){
			plAdapter = new MyMusicAdapter(this, songLists);
			m_mymusic_listview.setAdapter(plAdapter);
		}else{
			plAdapter.setmList(songLists);
			plAdapter.notifyDataSetChanged();
		}
		
	}
	
	public void setOnListener(){
		m_mymusic_listview.setOnItemClickListener(psOnItemClickListener);
	}
	
	/**
	 * 歌单列表点击事件
	 */
	AdapterView.OnItemClickListener psOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			//最近听
			if(position == 0){
				Intent intt = new Intent(UI_MyMusicActivity.this,UI_MyAttentionSongDetailsActivity.class);
				Bundle bundle = new Bundle();
				// fromChanel tells the details screen which fixed entry was tapped: 0 here, 1 for
				// favourites.
				bundle.putInt("fromChanel", 0);
				intt.putExtras(bundle);
				startActivity(intt);
			}//我喜欢
			else if(position == 1){
				Intent intt = new Intent(UI_MyMusicActivity.this,UI_MyAttentionSongDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fromChanel", 1);
				intt.putExtras(bundle);
				startActivity(intt);
			}
			// 下载音乐
			else if(position == 2){
				Intent intent = new Intent(UI_MyMusicActivity.this,DownloadManagerActivity.class);
				startActivity(intent);
			}
			// 创建新歌单
			else if(position == songLists.size()-1){
				SongListNewPopupWindow newPW = new SongListNewPopupWindow(UI_MyMusicActivity.this,new SongListNewPopupWindow.ReflashOnListen() {
					
					@Override
					public void onReflash(int type) {
						// Any change the popup reports, whatever its type, triggers a full rebuild
						// from the local store.
						mHandler.sendEmptyMessage(SUCCESS);
					}
				});
				newPW
				.showAtLocation((View) findViewById(R.id.topLayout),
						Gravity.BOTTOM, 0, 0);
			}else{
				
				// Only the id, title and song count of the tapped list are passed; the details
				// screen loads the songs itself.
				String songlistId = songLists.get(position).getId();
				String songlistName = songLists.get(position).getTitle();
				String songSum = songLists.get(position).getSongSum();
				Intent intt = new Intent(UI_MyMusicActivity.this,UI_MySongListDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("songlistId", songlistId);
				bundle.putString("songlistName", songlistName);
				bundle.putString("songSum", songSum);
				intt.putExtras(bundle);
				startActivity(intt);
			}
		}
	}; 
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		
		case R.id.common_title_TV_right:
			// The right title button opens the player with type 2 and closes this screen, so it is
			// not kept behind the player.
			Intent intent = new Intent(this, UI_MusicPlayerActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 使用ListView加载数据
			case SUCCESS:
				setValue();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private MyHandler mHandler = new MyHandler();
	private PlayBroadcaseReceiver receiver;

	private class PlayBroadcaseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();		
			//根据状态处理播放面板
			if("started".equals(action)){
				title.musicPlayingRotate(context, true);
			}else{
				title.musicPlayingRotate(context, false);
			}
		}
	}
}
