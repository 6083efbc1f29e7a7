/*
 * Shows the songs of one album. onCreate registers a playback broadcast receiver, inflates the
 * layout and reads the album id and display fields from the launching intent. It then requests
 * album info on a worker thread. Worker threads post results to mHandler on the main thread: a
 * successful info result stores the album and starts the second request for the song list, whose
 * result builds the list adapter. Playback broadcasts refresh the adapter and toggle the title's
 * rotating music icon. The static random-play flag is cleared and the receiver unregistered in
 * onDestroy.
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
import com.ralreno.myyule.adapter.SomeAlbumSongAdapter;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.DateUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

public class UI_AlbumDetailsActivity extends BaseActivity {

	private TitleView title;
	private ListView listview;
	private String albumName;
	private String logo;
	private String albumId;
	private String name_time;
	/**
	 * Result codes for the song-list request; the 2001–2005 codes below serve the album-info
	 * request, and YAOXM asks for a list redraw after a playback event.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAIL = 1002;
	public static final int NONETWORK = 1003;
	public static final int OTHER = 1005;
	public final static int YAOXM = 5001;
	private NetInterface nif;
	private NetworkStatusCheck nsc;
	private AlbumData album;
	private ArrayList<SongListSongData> list;
	private SomeAlbumSongAdapter adapter;
	private PlayBroadcaseReceiver receiver;
	// 是否是随机播放
	public static boolean isPlayRandom = false;
	//接口回调方法，刷新列表
	private RefreshListviewInterface refresh = new RefreshListviewInterface() {
		
		@Override
		public void notifyData() {
			// The adapter exists only after the song list has arrived, so calls made before that
			// are ignored.
			if(adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	public static boolean getIsPlayRandom() {
		return isPlayRandom;
	}

	public static void setIsPlayRandom(boolean isPlayRandom) {
		UI_AlbumDetailsActivity.isPlayRandom = isPlayRandom;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: nif and nsc must exist before setValue starts a request, and the layout
		// must be set before initView looks up views that setValue then uses.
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
				// network exceptions are ignored here
			}
		});
	}
	public void initContentView() {
		setContentView(R.layout.m_ui_albumsongs);
	}
	public void initView() {
		title = (TitleView) findViewById(R.id.album_title);
		listview = (ListView) findViewById(R.id.ui_albumsong_listview);
		// The icon starts out matching the player's state when the screen opens; later changes
		// arrive through the receiver.
		if(MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING) {
			title.musicPlayingRotate(UI_AlbumDetailsActivity.this, true);
		}else {
			title.musicPlayingRotate(UI_AlbumDetailsActivity.this, false);
		}
	}
	
	public void setValue() {
		// The intent values give an immediate title. albumName, logo and name_time are later
		// overwritten when album info arrives.
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			albumId = b.getString("albumId");
			albumName = b.getString("albumName");
			name_time = b.getString("name_time");
			logo = b.getString("logo");
			title.setTitle(albumName);
			getAlbumInfo();
		}
	}
	
	public void setOnListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(UI_AlbumDetailsActivity.this,UI_MusicPlayerActivity.class);
				i.putExtra("type",2);
				startActivity(i);
			}
		});
	}
	private void getAlbumDetails() {
		new Thread(new Runnable() {
			public void run() {
				// Without a network it posts NONETWORK and returns before the progress indicator
				// is started.
				if (!nsc.checkNetWorkAvliable()) {
					mHandler.obtainMessage(NONETWORK).sendToTarget();
					return;
				}
				startPro(R.id.topLayout);				
				NetInterfaceStatusDataStruct nsds = nif.getSongsByAlbumId(albumId);
				// When nsds is null no message is posted. Status "0" carries the song list in
				// getObj, "1" means failure, and any other status maps to OTHER.
				if (nsds != null) {
					if ("0".equals(nsds.getStatus())) {
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = nsds.getObj();
						mHandler.sendMessage(msg);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.obtainMessage(FAIL).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(OTHER);
					}
				}
			}
		}).start();
	}
	public static final int SUCCESS_INFO = 2001;
	public static final int FAIL_INFO = 2002;
	public static final int NONETWORK_INFO = 2003;
	public static final int OTHER_INFO = 2005;
	
	/**
	 * First of the two chained requests. Its success case calls getAlbumDetails, so album is set
	 * before the song adapter is built with it.
	 */
	private void getAlbumInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!nsc.checkNetWorkAvliable()) {
					mHandler.obtainMessage(NONETWORK).sendToTarget();
					return;
				}
				startPro(R.id.topLayout);				
				NetInterfaceStatusDataStruct nsds = nif.getAlbumInfo(albumId);
				// When nsds is null no message is posted. Status "0" carries an AlbumData in
				// getObj.
				if (nsds != null) {
					if ("0".equals(nsds.getStatus())) {
						Message msg = new Message();
						msg.what = SUCCESS_INFO;
						msg.obj = nsds.getObj();
						mHandler.sendMessage(msg);
					} else if ("1".equals(nsds.getStatus())) {
						mHandler.obtainMessage(FAIL_INFO).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(OTHER_INFO);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(nif != null) {
			nif.close();
		}
		setIsPlayRandom(false);
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}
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
	private class PlayBroadcaseReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// These six state changes trigger a list redraw through the handler. "newone" is
			// registered too, but it only reaches the icon branch below.
			if ("prepared".equals(action)
					|| "started".equals(action)
					|| "paused".equals(action)
					|| "stoped".equals(action)
					|| "nonet".equals(action)
					|| "error".equals(action)
					) {
				mHandler.sendEmptyMessage(YAOXM);
			}
			// Every action except "started", including "newone", stops the rotation.
			if("started".equals(action)) {
				title.musicPlayingRotate(context, true);
			}else
				title.musicPlayingRotate(context, false);
			
		}
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS: // 成功
				// An empty or null list shows a toast and leaves the list view unchanged. The
				// unchecked cast relies on getSongsByAlbumId returning an ArrayList of
				// SongListSongData.
				list = (ArrayList<SongListSongData>) msg.obj;
				if(list != null && list.size()>0) {
					listview.setVisibility(View.VISIBLE);
					adapter = new SomeAlbumSongAdapter(UI_AlbumDetailsActivity.this, list,album,refresh);
					listview.setAdapter(adapter);
				}else {
					Toast.makeText(UI_AlbumDetailsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				stopPro(1);
				break;
			case FAIL: // 失败
				stopPro(1);
				Toast.makeText(UI_AlbumDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case NONETWORK: // 没网
				Toast.makeText(UI_AlbumDetailsActivity.this, "无网络", Toast.LENGTH_SHORT).show();
				break;
			case OTHER: // 其他情况
				stopPro(1);
				break;
				
			case SUCCESS_INFO: // 成功
				album = (AlbumData) msg.obj;
				albumName = album.getTitle();
				logo = album.getLog();
				// A blank create time gives just the nickname. Otherwise the time is parsed with
				// Long.valueOf, which throws on non-numeric text, and formatted, so nickname A and
				// formatted time T give "A | T".
				if(StringUtils.isNull(album.getCreateTime())){
					name_time = album.getNickName();
				}else{
					String time = DateUtil.getDataFromLong(Long.valueOf(album.getCreateTime()));
					name_time = album.getNickName()+" | "+time;
				}
					// The song-list request starts only after the album info succeeds.
					getAlbumDetails();
				
				break;
			case FAIL_INFO: // 失败
				stopPro(1);
				break;
			case NONETWORK_INFO: // 没网
				Toast.makeText(UI_AlbumDetailsActivity.this, "无网络", Toast.LENGTH_SHORT).show();
				break;
			case OTHER_INFO: // 其他情况
				stopPro(1);
				break;
			// Redraws the rows so they reflect the new playback state. The adapter check covers
			// broadcasts that arrive before the list is loaded.
			case YAOXM:
				if(adapter!= null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	
	
	/**
	 * The handler is created with the activity on the main thread, so messages posted by the
	 * worker threads are handled there and may touch views.
	 */
	private MyHandler mHandler = new MyHandler();
}
