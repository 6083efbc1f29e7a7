/*
 * Shows two horizontally scrolling lists, one of newly published songs and one of albums, fetched
 * from the server, and keeps the song rows' play controls in step with the music service. onCreate
 * finds the views and shows a progress indicator. When the network is up, it starts a worker
 * thread that requests songs and then starts a second thread for albums. Each thread reports back
 * through mHandler with a message code, and the handler fills the rows on the main thread, hides a
 * failed section and dismisses the progress. The f_song and f_album flags together decide when
 * both requests have failed, and a broadcast receiver registered last updates song rows and the
 * title icon on playback events.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.DateUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.SongAlbumLinearLayout;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

public class UI_PublishActivity extends BaseActivity {
	
	private TitleView title;
	private LinearLayout songll;
	private LinearLayout albumll;
	/**
	 * Sent as the page-size argument of both requests, so each section asks for up to 30 items.
	 */
	private String pageSize = "30";
	private NetInterface nis;
	private NetInterface nia;
	private NetworkStatusCheck nsc;
	private TextView title_song,title_album;
	private HorizontalScrollView hs_song,hs_album;
	private ArrayList<SongListSongData> songList = new ArrayList<SongListSongData>();
	private ArrayList<AlbumData> albumList = new ArrayList<AlbumData>();
	private PlayBroadcaseReceiver receiver;
	/**
	 * Starts true and turns false when the matching request fails or returns an unknown status;
	 * the failure toast needs both flags false, so one failed section alone only hides itself.
	 */
	private boolean f_song = true;
	private boolean f_album = true;
	
	public static final int SUCCESS_SONG = 1001;
	public static final int FAILS_SONG = 1002;
	public static final int SUCCESS_ALBUM = 1003;
	public static final int FAILS_ALBUM = 1004;
	public static final int NONETWORK = 1005;
	public static final int TIMEOUT = 1006;
	public static final int OTHER = 1007;
	public static final int PLAYING = 2001;
	public static final int STOPED = 2002;
	/**
	 * Holds the song rows in the same order as songList, so index j in one matches index j in the
	 * other; the playback receiver relies on this, and album rows are never added here.
	 */
	private ArrayList<SongAlbumLinearLayout> lists = new ArrayList<SongAlbumLinearLayout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setValue, which reads nsc to check the network.
		initController();
		// The layout has to be set before initView looks up its views.
		initContentView();
		initView();
		setValue();
		setOnListener();
		initReceiverrrr();
	}
	public void initController() {
		nsc = new NetworkStatusCheck(UI_PublishActivity.this);
	}
	public void initContentView(){
		setContentView(R.layout.m_ui_publish_activity);
	}
	public void initView() {
		title = (TitleView) findViewById(R.id.publish_title);
		songll = (LinearLayout) findViewById(R.id.publish_newsong);
		albumll = (LinearLayout) findViewById(R.id.publish_newalbum);
		title_song = (TextView) findViewById(R.id.publish_tv_song);
		title_album = (TextView) findViewById(R.id.publish_tv_album);
		hs_song = (HorizontalScrollView) findViewById(R.id.publish_hs_song);
		hs_album = (HorizontalScrollView) findViewById(R.id.publish_hs_album);
		
		// Sets the title icon's initial rotation from the current player state; later changes come
		// through the receiver.
		if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(UI_PublishActivity.this, true);
		}else {
			title.musicPlayingRotate(UI_PublishActivity.this, false);
		}
	}
	public void setValue() {
		// The progress is dismissed by whichever handler case ends the load; if the network is
		// down, NONETWORK stops it at once.
		startPro(R.id.m_publish_root);
		if(nsc.checkNetWorkAvliable()) {
			getSongs();
		}else {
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
				Intent intent = new Intent(UI_PublishActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}
	public void getSongs() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				nis = new NetInterface(UI_PublishActivity.this,new HttpPostNew.ExceptionInterface() {
					@Override
					public void handleException() {
						hideSong();
					}
				});
				nsdf = nis.getSomesong(pageSize, "", "");
				// A null result sends no message for songs, but albums are still requested below.
				if (nsdf != null) {
					// Status "0" carries the list in getObj, "1" sends FAILS_SONG, and any other
					// status marks songs as failed and sends OTHER.
					if ("0".equals(nsdf.getStatus())) {
						Message m = new Message();
						m.what = SUCCESS_SONG;
						m.obj = nsdf.getObj();
						mHandler.sendMessage(m);
					}else if("1".equals(nsdf.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_SONG);
					}else {
						f_song = false;
						mHandler.sendEmptyMessage(OTHER);
					}
				}
				// Albums load only after the song request returns, since this check runs on the
				// same worker thread after it.
				if(nsc.checkNetWorkAvliable()) {
					getAlbums();
				}else {
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		}).start();
	}
	public void getAlbums() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
				nia = new NetInterface(UI_PublishActivity.this,new HttpPostNew.ExceptionInterface() {
					@Override
					public void handleException() {
						hideAlbum();
						mHandler.sendEmptyMessage(TIMEOUT);
					}
				});
				nsdf = nia.getSomeAlbum(pageSize, "", "");
				if (nsdf != null) {
					if ("0".equals(nsdf.getStatus())) {
						Message m = new Message();
						m.what = SUCCESS_ALBUM;
						m.obj = nsdf.getObj();
						mHandler.sendMessage(m);
					}else if("1".equals(nsdf.getStatus())) {
						mHandler.sendEmptyMessage(FAILS_ALBUM);
					}else {
						f_album = false;
						mHandler.sendEmptyMessage(OTHER);
					}
				}
			}
		}).start();
	}
	public void hideSong() {
		title_song.setVisibility(View.GONE);
		hs_song.setVisibility(View.GONE);
	}
	public void hideAlbum() {
		title_album.setVisibility(View.GONE);
		hs_album.setVisibility(View.GONE);
	}
	public void showSong() {
		title_song.setVisibility(View.VISIBLE);
		hs_song.setVisibility(View.VISIBLE);
	}
	public void showAlbum() {
		title_album.setVisibility(View.VISIBLE);
		hs_album.setVisibility(View.VISIBLE);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_SONG:
				// Replaces songList with the received list; rows are appended to songll and lists
				// in the same loop so their indices stay aligned.
				f_song = true;
				showSong();
				songList = (ArrayList<SongListSongData>) msg.obj;
				if (songList != null) {
					for (int i = 0; i<songList.size(); i++) {
						SongAlbumLinearLayout songlinear = new SongAlbumLinearLayout(UI_PublishActivity.this);
						songlinear.setSong(songList.get(i));
						songll.addView(songlinear);
						lists.add(songlinear);
					}
				}
				// Stops the progress as soon as songs arrive, without waiting for albums.
				stopPro(1l);
				break;
			case FAILS_SONG:
				f_song = false;
				// f_song was just set false, so the failure toast shows only if albums have
				// already failed too; otherwise the progress stays until the album result.
				if (!f_song && !f_album) {
					stopPro(1l);
					toastToMessage("获取数据失败");
				}
				hideSong();
				break;
			case SUCCESS_ALBUM:
				f_album = true;
				showAlbum();
				albumList = (ArrayList<AlbumData>) msg.obj;
				if (albumList != null) {
					for (int i = 0; i<albumList.size(); i++) {
						String albumId = albumList.get(i).getResId();
						String albumName = albumList.get(i).getTitle();
						String name = albumList.get(i).getNickName();
						String time = "";
						// The publish time is formatted only when present; with none, time stays
						// "" and the click target shows just the name.
						if (!StringUtils.isNull(albumList.get(i).getPublishTime())) {
							time = DateUtil.getDataFromLong(Long.valueOf(albumList.get(i).getPublishTime()));
						}
						String logo = albumList.get(i).getLog();
						SongAlbumLinearLayout albumlinear = new SongAlbumLinearLayout(UI_PublishActivity.this);
						albumlinear.setAlbum(albumList.get(i));
						albumll.addView(albumlinear);
						// Album rows get a click listener but are not added to lists, so playback
						// broadcasts leave them alone.
						albumlinear.setOnClickListener(new AlbumClick(albumId, albumName, name, time, logo));
					}
				}
				stopPro(1l);
				break;
			case FAILS_ALBUM:
				f_album = false;
				if (!f_song && !f_album) {
					stopPro(1l);
					toastToMessage("获取数据失败");
				}
				hideAlbum();
				break;
			case NONETWORK:
				stopPro(1l);
				toastToMessage("无网络");
				break;
			case TIMEOUT:
				stopPro(1l);
				toastToMessage("连接超时");
				break;
			case OTHER:
				// OTHER shows no toast; it only stops the progress once both flags are false.
				if (!f_song && !f_album) {
					stopPro(1l);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Captures one album's fields when its row is built, so a click opens that album's detail
	 * screen without reading albumList again.
	 */
	class AlbumClick implements View.OnClickListener {
		public String albumId ;
		public String albumName;
		public String name;
		public String time;
		public String logo;
		public AlbumClick(String albumId,String albumName, String name,String time, String logo) {
			this.albumId = albumId;
			this.albumName = albumName;
			this.name = name;
			this.time = time;
			this.logo = logo;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UI_PublishActivity.this, UI_AlbumDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("albumId", albumId);
			bundle.putString("albumName", albumName);
			bundle.putString("logo", logo);
			// name_time joins name and time with " | ", e.g. name "A" and time "T" give "A | T";
			// with no time it is the name alone.
			if (StringUtils.isNull(time)) {
				bundle.putString("name_time", name);
			}else {
				bundle.putString("name_time", name + " | " + time);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes both request objects and empties the lists; the receiver is unregistered only if
		// initReceiverrrr created it.
		if(nis != null) nis.close();
		if(nia != null) nia.close();
		if(songList != null) songList.clear();
		if(albumList != null) albumList.clear();
		if (lists != null) {
			lists.clear();
		}
		if(receiver != null)
			unregisterReceiver(receiver);
	}
	private void initReceiverrrr() {
		receiver = new PlayBroadcaseReceiver();
		IntentFilter filter = new IntentFilter();
		// These are the playback events this screen reacts to; broadcasts with other actions never
		// reach the receiver.
		filter.addAction("prepared");
		filter.addAction("error");
		filter.addAction("nonet");
		filter.addAction("paused");
		filter.addAction("started");
		filter.addAction("stoped");
		filter.addAction("newone");
		registerReceiver(receiver, filter);
	}
	/**
	 * 接收状态
	 */
	private class PlayBroadcaseReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only these four actions refresh the song rows; error, nonet and newone reach only
			// the title update below.
			if ("prepared".equals(action) || "started".equals(action)||"paused".equals(action) || "stoped".equals(action))  {
				for (int j = 0; j < lists.size(); j++) {
					// With current index -1, the song is matched against dataForDeleted rather
					// than the current queue, and every row is checked.
					if (MusicService.getInstance().getCurrentIndex() == -1) {
						if (MusicService.getInstance().dataForDeleted.getResId().equals(songList.get(j).getResId())) {
							// A matching song that is buffering or playing gets setPaused, a
							// matching song in any other state is left as it is, and every
							// non-matching row gets setPlaying.
							if (MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING
									|| MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
								lists.get(j).setPaused();
								continue;
							}
							continue;
						}else {
							lists.get(j).setPlaying();
							continue;
						}
					}else {
						// With an empty current-song list no row is updated; otherwise the song at
						// the service's current index is compared with each row by resource id.
						if (MyApplication.getInstance().getCurrentSongs().size() > 0) {
							if (songList.get(j).getResId().equals(MyApplication
									.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId())) {
								if (MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING
										|| MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
									lists.get(j).setPaused();
								}else{
									// The matching row changes only for stopped or paused; any
									// other non-playing state leaves it unchanged.
									if (MusicService.getInstance().state == MusicService.MediaPlayState.STOPED ||MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED) {
										lists.get(j).setPlaying();
									}
								}
							}else {
								lists.get(j).setPlaying();
								
							}
						}
						
					}
				}
			}
			if ("nonet".equals(action)) {
			}
			// The icon rotates only on "started"; every other registered action, including
			// prepared, turns rotation off.
			if("started".equals(action)) 
				{
					title.musicPlayingRotate(context, true);
				}else 
				{
					title.musicPlayingRotate(context, false);
				}
		}
	}
}
