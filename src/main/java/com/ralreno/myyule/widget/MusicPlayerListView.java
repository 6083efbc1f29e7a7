/*
 * Inflates a playlist page whose ListView shows the application's current song list through a
 * PlaylistSongAdapter in player mode. Tapping a row sends that song to PlaylistController to play.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.PlaylistSongAdapter;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

public class MusicPlayerListView extends LinearLayout {
	private Context mContext;
	private ListView m_musicplayer_listview;
	public PlaylistSongAdapter psAdapter;
	private ArrayList<SongListSongData> songs;
	
	
	public MusicPlayerListView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MusicPlayerListView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		init();
	}
	
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.m_playlist_viewpager_layout,
				this);

		m_musicplayer_listview = (ListView) findViewById(R.id.m_musicplayer_listview);
		songs = new ArrayList<SongListSongData>();
		// This replaces the empty list just created, so the adapter and the click listener share
		// the application's own list object.
		songs = MyApplication.getInstance().getCurrentSongs();
		psAdapter = new PlaylistSongAdapter(mContext, songs, new SongListData(), PlaylistSongAdapter.typeByMusicPlayer);
		m_musicplayer_listview.setAdapter(psAdapter);
		m_musicplayer_listview.setOnItemClickListener(m_musicListOnItemClickListener);
	}
	
private AdapterView.OnItemClickListener m_musicListOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes songs directly because the adapter was built on that same list.
				SongListSongData md = songs.get(position);
				if (md != null) {
					// A song already in the playlist plays only if it is not the one playing, and
					// then the adapter refreshes. A song not in the playlist is played without a
					// refresh.
					if (PlaylistController.isExist(md.getResId())) {
						if(!PlaylistController.isPlaying(md.getResId())){
							PlaylistController.play(md);
							psAdapter.notifyDataSetChanged();
						}
					} else {
						PlaylistController.play(md);
					}
				}
		}
	};
}
