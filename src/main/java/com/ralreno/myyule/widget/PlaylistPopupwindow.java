/*
 * Builds a full-screen popup that lists the local playlist, with a play-mode toggle and a close
 * control, and plays the tapped song through MusicService. init must run first: it inflates the
 * layout, loads songs from PlaylistHelper into the adapter, wires the listeners and registers a
 * receiver for the "prepared" broadcast, which refreshes the list through mHandler.
 * showMusicPlayerPopupwindow wraps that view in a new PopupWindow on each call. It re-registers
 * the receiver if a previous dismiss released it.
 */
package com.ralreno.myyule.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.PlaylistSongAdapter;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.PlaylistHelper;
import com.ralreno.oncon.data.db.SonglistSongsHelper;

import java.util.ArrayList;

public class PlaylistPopupwindow {
	private Context mContext;
	/** 音乐播放列表 */
	private PopupWindow popupwindow;
	private LayoutInflater in;
	private View view;
	private SonglistSongsHelper slsHelper;
	/**
	 * 本地歌单
	 */
	private PlaylistHelper plHelper;
	private ArrayList<SongListSongData> songs;
	private PlaylistSongAdapter psAdapter;
	private TextView play_mode;
	private ListView listview;
	private MyReceiver receiver;
	private TextView  clear_empty_tv;
	
	/**
	 * Message 0 comes from MyReceiver. Going through the handler runs notifyDataSetChanged on the
	 * thread whose looper created this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (psAdapter != null) {
					psAdapter.notifyDataSetChanged();
				}
				break;
			}

		}
	};
	
	public PlaylistPopupwindow(Context context) {
		mContext = context;
	}

	/**
	 * Order matters: the helpers must exist before setValue reads songs, and the views must be
	 * found before setValue and setOnListener use them.
	 */
	public void init() {
		in = LayoutInflater.from(mContext);
		view = in.inflate(R.layout.m_playlist, null);
		slsHelper = new SonglistSongsHelper(AccountData.getInstance()
					.getUsername());
		plHelper = new PlaylistHelper(AccountData.getInstance()
				.getUsername());
		initView();
		setValue();
		setOnListener();
		iniReceiver();
		
	}

	public void initView() {
		listview =(ListView) view.findViewById(R.id.m_tempsonglist_listview);
		clear_empty_tv=(TextView)view.findViewById(R.id.clear_empty_tv);
		play_mode=(TextView)view.findViewById(R.id.play_mode);
		
		
	}
	
	public void setValue () {
		songs = new ArrayList<SongListSongData>();
		// Copies the stored playlist into a new list, so later database changes are not shown
		// until setValue runs again.
		songs.addAll(plHelper.getSongs());
		psAdapter=new PlaylistSongAdapter(mContext,songs,new SongListData(),PlaylistSongAdapter.typeByPopupwindow);
		listview.setAdapter(psAdapter);
		listview.setOnItemClickListener(plOnItemClickListener);
		// Picks the icon for the service's current mode. A mode other than these three leaves the
		// background unchanged.
		if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
			play_mode.setBackgroundResource(R.drawable.m_play_mode_random);
		} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()){
			play_mode.setBackgroundResource(R.drawable.m_play_mode_order);
		} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Psingle.ordinal()){
			play_mode.setBackgroundResource(R.drawable.m_play_mode_single);
		}

	}
	
	public void setOnListener() {
		listview.setOnItemClickListener(plOnItemClickListener);
		clear_empty_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
				
			}
		});
		play_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The service chooses the next mode, and the icon is then set from whatever mode
				// it reports.
				MusicService.getInstance().setMode();
				if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
					play_mode.setBackgroundResource(R.drawable.m_play_mode_random);
				} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()){
					play_mode.setBackgroundResource(R.drawable.m_play_mode_order);
				} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Psingle.ordinal()){
					play_mode.setBackgroundResource(R.drawable.m_play_mode_single);
				}
			
			}
		});
		
	}

	/** 歌曲列表点击事件 */
	AdapterView.OnItemClickListener plOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // Uses the adapter's own list, so the tapped position indexes the same list that is
			 // handed to MyApplication.
			 closeMusicPlayerPopupwindow();

			 //播放音乐
			 MusicService.getInstance().stopMusic();

			 MyApplication.getInstance().setCurrentSongs(psAdapter.mList, psAdapter.songList);
			 MusicService.getInstance().setCurrenetIndex(position);
			 MusicService.getInstance().playMusic();
		}

	};
	//显示歌单的popupwindow
	public PopupWindow showMusicPlayerPopupwindow() {
			// A new window is made on every call and returned without being shown; the caller
			// decides where to display it.
			popupwindow = new PopupWindow(mContext);
			popupwindow.setContentView(view);
			popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupwindow.setFocusable(true);
			popupwindow.setTouchable(true);
			popupwindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupwindow.setBackgroundDrawable(dw);
			popupwindow.setAnimationStyle(R.style.music_popwin_anim_style);
			// receiver is null after a previous dismiss released it. The refresh redraws the rows,
			// because broadcasts were not received while the popup was hidden.
			if (receiver == null) {
				iniReceiver();
				if (psAdapter != null) {
					psAdapter.notifyDataSetChanged();
				}
			}
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					releaseReceiver();
				}
			});
			// Taps that end above the top edge of the list root count as taps on the empty area
			// and close the popup. Returning true consumes every touch on the container.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = view.findViewById(R.id.m_tempsonglist_root).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupwindow.dismiss();
						}
					}
					return true;
				}
			});
		return popupwindow;
	}

	/** 关闭播放列表 */
	private void closeMusicPlayerPopupwindow() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();

		}
	}
	
	/**
	 * 初始化receiver
	 */
	private void iniReceiver(){
		// Unregistering first keeps at most one receiver registered, so calling init and then show
		// does not register it twice.
		releaseReceiver();
		receiver=new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("prepared");
		mContext.registerReceiver(receiver, filter);
	}

	/**
	 * Nulling the field marks the receiver as released, which show checks before registering
	 * again; a second call does nothing.
	 */
	private void releaseReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("prepared")) {
				mHandler.sendEmptyMessage(0);
			} 

		}
	
	}
}
