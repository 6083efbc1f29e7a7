/*
 * Caches the child views of an album song row. SomeAlbumSongAdapter fills the header, song and
 * menu fields and stores each instance on its song, so opening one row's menu can collapse the
 * menus of other rows. The fields are package-private and are assigned directly by adapters in
 * this package.
 */
package com.ralreno.myyule.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.myyule.widget.SongMenu;

public class ViewHolder {
		
		TextView tv_play;
		ImageView tv_play_all;//播放全部
		TextView tv_singer;
		TextView tv_songname;
		TextView album_nick_name;
		TextView listennum;
		TextView fansnum;
		TextView downloadalbum;
		ImageView iv_cursor;
		ImageView iv_album_logo;
		ImageView cover;
		RelativeLayout rl_up;
		View view_line;
		
		SongMenu menuV;
        ImageView menuIV;
  
        
        LinearLayout rl_play_ll;
        
        LinearLayout SomeAlbumSongAdapter_ll;
        LinearLayout ListsongAdapter_ll;
        LinearLayout myattentionsongs_ll;
        LinearLayout MySongsListAdapter_ll;
        
	}
