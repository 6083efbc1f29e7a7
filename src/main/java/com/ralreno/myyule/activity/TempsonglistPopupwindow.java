/*
 * Builds a full-screen popup that lists the current song queue held by MyApplication and drives
 * playback through MusicService. The mode button cycles the play mode. Tapping a row plays that
 * song. A touch released above the list area closes the popup. init must run before
 * showMusicPlayerPopupwindow, because it inflates the view that the popup wraps. While that view
 * is attached to a window, a receiver listens for the "prepared" broadcast and posts message 0 to
 * mHandler, which redraws the list.
 */
package com.ralreno.myyule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ralreno.myyule.adapter.TempsonglistAdapter;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

public class TempsonglistPopupwindow {
	private Context mContext;
	private View view;
	private ListView listview;
	private ArrayList<SongListSongData> list;
	private TempsonglistAdapter adapter;
	private PopupWindow popupwindow;
	private TextView randomPlay;
	private MyReceiver receiver;
	private LayoutInflater in;
	/**
	 * Created without a Looper, so it runs on the looper of the thread that builds this object.
	 * Message 0 redraws the list. The null check covers an empty queue, where setValue never
	 * creates an adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	
	public TempsonglistPopupwindow(Context cx) {
		mContext = cx;
	}

	/**
	 * The receiver registered here follows the view's window attachment. It is dropped on detach,
	 * when the popup is dismissed, and registered again on re-attach, so showing the same instance
	 * again resumes list updates.
	 */
	public void init() {
		in = LayoutInflater.from(mContext);
		view = in.inflate(R.layout.m_tempsonglist, null);

		initView();
		setValue();
		setOnListener();
		
		iniReceiver();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (receiver == null) {
					iniReceiver();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				releaseReceiver();
			}
		});
	}

	/**
	 * The null check, plus clearing the field, keeps unregistering to one call per registration;
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private void releaseReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void initView() {
		randomPlay = (TextView) view.findViewById(R.id.m_tempsonglist_randomplay);
		listview = (ListView) view
				.findViewById(R.id.m_tempsonglist_listview);
	}

	public void setValue() {
		// Adapter and service share this queue. A row position is used directly as the service's
		// song index.
		list = MyApplication.getInstance().getCurrentSongs();
		// With an empty queue the list view gets no adapter and the adapter field stays null.
		if (list.size() > 0) {
			adapter = new TempsonglistAdapter(mContext, list, new TempsonglistAdapter.UpdateListforDelete() {
				
				@Override
				public void refreshList() {
					adapter.notifyDataSetChanged();
				}
			});
			listview.setAdapter(adapter);
		}
		
		// Picks the icon by comparing mode ordinals. A mode other than these three leaves the
		// background unchanged.
		if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
			randomPlay.setBackgroundResource(R.drawable.m_play_mode_random);
		} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Psingle.ordinal()) {
			randomPlay.setBackgroundResource(R.drawable.m_play_mode_single);
		} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()){
			randomPlay.setBackgroundResource(R.drawable.m_play_mode_order);
		}
	}

	public void setOnListener() {
		randomPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setMode advances the service's mode first, so the icon picked below shows the
				// new mode.
				MusicService.getInstance().setMode();
				
				if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
					randomPlay.setBackgroundResource(R.drawable.m_play_mode_random);
				} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Psingle.ordinal()) {
					randomPlay.setBackgroundResource(R.drawable.m_play_mode_single);
				} else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()){
					randomPlay.setBackgroundResource(R.drawable.m_play_mode_order);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stops the current track before moving the index, then starts playback at the
				// tapped row's position.
				MusicService.getInstance().stopMusic();
				MusicService.getInstance().setCurrenetIndex(position);
				
				MusicService.getInstance().playMusic();
			}
		});
	}

	public PopupWindow showMusicPlayerPopupwindow() {

		// A new PopupWindow wraps the same view on each call. Because it fills the screen, the
		// area above the list root acts as a backdrop.
		popupwindow = new PopupWindow(mContext);
		// 主界面加载
		popupwindow.setContentView(view);
		// 设置宽度
		popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		popupwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		 popupwindow.setFocusable(true);
		 popupwindow.setTouchable(true);
	        popupwindow.setOutsideTouchable(true);

	        // Colour 0 is fully transparent. Setting a background drawable lets touches outside
	        // the popup dismiss it.
	        ColorDrawable dw = new ColorDrawable(0);
	        popupwindow.setBackgroundDrawable(dw);

		popupwindow.setAnimationStyle(R.style.music_popwin_anim_style);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and getY are both relative to the inflated content view. With the root
				// top at 300, a release at y 120 dismisses the popup. Returning true consumes
				// every touch.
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
	
	private void iniReceiver() {
		// Releasing first means repeated calls never leave two receivers registered on the
		// context.
		releaseReceiver();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("prepared");
		mContext.registerReceiver(receiver, filter);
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
