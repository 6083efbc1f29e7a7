/*
 * Binds the songs of one user song list to ListView rows; row 0 carries a header with the list
 * name and buttons to download or play all songs. Each row shows the title, the nickname, a
 * playing cursor and an inline SongMenu. Only one menu is kept open: menuPosition tracks it, and a
 * scan of the holders stored on the items collapses the others. Row views are reused through a
 * ViewHolder kept in the view tag, and tapping a song area plays it through PlaylistController and
 * redraws the list.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.activity.RefreshListviewInterface;
import com.ralreno.myyule.activity.UI_AlbumDetailsActivity;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.widget.SongMenu;

import java.util.ArrayList;

public class MySongsListAdapter extends BaseAdapter {	
	private Context mContext;
	private ArrayList<SongListSongData> mList;
	private String songSum;
	/**
	 * Shown in the row-0 header after passing through StringUtils.repNull.
	 */
	private String songlistName;
	private LayoutInflater in;
	private RefreshListviewInterface mRefresh;
	/**
	 * Index of the row whose menu is expanded; -1 means none.
	 */
	private int menuPosition=-1;

	public MySongsListAdapter(Context c, ArrayList<SongListSongData> list,String songlistName,String songSum,
			RefreshListviewInterface refresh) {
		this.mContext = c;
		this.mList = list;
		this.mRefresh = refresh;
		this.songlistName = songlistName;
		this.songSum = songSum;
		in = LayoutInflater.from(mContext);
	}
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder = null;
		// Lookups run only when a row is inflated; recycled views bring back their holder through
		// the tag.
		if (convertView == null) {
			convertView = in.inflate(
					R.layout.m_ui_mysonggroup_item, null);
			holder = new ViewHolder();
			holder.rl_up = (RelativeLayout) convertView
					.findViewById(R.id.ui_albumsong_item_up);
			holder.iv_album_logo = (ImageView) convertView
					.findViewById(R.id.ui_albumsong_item_up_rl_iv);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.cover);
			holder.tv_play_all = (ImageView) convertView
					.findViewById(R.id.ui_albumsong_item_playall);
			holder.downloadalbum = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_downloadalbum);
			holder.fansnum = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_fansnnum);
			holder.listennum = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_listennum);
			holder.view_line = convertView.findViewById(R.id.ui_albumsong_line);
			holder.MySongsListAdapter_ll = (LinearLayout) convertView
					.findViewById(R.id.ui_albumsong_item_song_singer);
			holder.iv_cursor = (ImageView) convertView
					.findViewById(R.id.ui_albumsong_item_cursor);
			holder.tv_songname = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_songname);
			holder.tv_singer = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_singer);
			holder.menuV = (SongMenu)convertView.findViewById(R.id.menuLL);
			holder.menuIV=(ImageView)convertView.findViewById(R.id.menu);
			holder.album_nick_name = (TextView) convertView.findViewById(R.id.album_nick_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder!=null){
			// The item keeps this holder so the menu toggle can find and collapse other open
			// menus.
			mList.get(position).setHolder(holder);
		}
	
		// Only row 0 shows the header and divider; other rows set them GONE so that recycled
		// header views do not repeat the header.
		if (position==0) {
			holder.rl_up.setVisibility(View.VISIBLE);
			holder.downloadalbum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The download button passes the whole backing list, not only the first song.
					PlaylistController.download(mList,mContext);
				}
			});
			holder.album_nick_name.setText(StringUtils.repNull(songlistName));
			holder.view_line.setVisibility(View.VISIBLE);
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());
			
			holder.tv_play_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap sets the static random-play flag and plays the whole list;
					// while the flag stays set, taps only show a short toast.
					if (!UI_AlbumDetailsActivity.getIsPlayRandom()) {
						UI_AlbumDetailsActivity.setIsPlayRandom(true);
						ArrayList<SongListSongData> songs = mList;
						PlaylistController.play(songs);
					} else {
						Toast.makeText(mContext, "正在播放该专辑", Toast.LENGTH_SHORT).show();
					}
				}
			});

			
		}else {
			holder.rl_up.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.GONE);
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());
		}
		SongListSongData song=mList.get(position);
		// Rebound on every bind with a fixed last argument of 1; refresh redraws the list, and
		// deleteSong does nothing here.
		holder.menuV.setSong(song,true,new SongMenu.DeleteSongListener() {
			
			@Override
			public void refresh() {
				notifyDataSetChanged();
			}
			
			@Override
			public void deleteSong() {
			}
		},position,mList,1);
		if(holder.menuV.getVisibility()==View.GONE){
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		}else{
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		}
		// The cursor is recomputed on every bind because recycled rows keep their earlier
		// visibility.
		if(PlaylistController.isPlaying(mList.get(position).getResId())){
			holder.iv_cursor.setVisibility(View.VISIBLE);
		}else {
			holder.iv_cursor.setVisibility(View.INVISIBLE);
		}
		holder.MySongsListAdapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongListSongData md = mList.get(position);
				// Only a song that isExist and isPlaying both report is left alone; otherwise play
				// is called and the list is redrawn so the cursor follows.
				if(PlaylistController.isExist(md.getResId())){
					if(!PlaylistController.isPlaying(md.getResId())){
						PlaylistController.play(md);
						notifyDataSetChanged();
					}
				}else{
					PlaylistController.play(md);
					notifyDataSetChanged();
				}
			}
		});
		// holder is reassigned in this method, so the listener captures a final copy.
		final ViewHolder holder1=holder;
		holder.menuIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening records this position, shows the menu and collapses any other visible
				// one; closing resets menuPosition to -1.
				if(holder1.menuV.getVisibility()==View.GONE){
					menuPosition=position;
					holder1.menuV.setVisibility(View.VISIBLE);
					holder1.menuIV.setImageResource(R.drawable.ic_collapse);
					for(int i=0; i<mList.size(); i++){
						ViewHolder holder2=mList.get(i).getHolder();
						if(holder2==null){continue;}
						if(holder1==holder2){continue;}
						if(holder2.menuV.getVisibility()==View.VISIBLE){
							holder2.menuV.setVisibility(View.GONE);
							holder2.menuIV.setImageResource(R.drawable.m_ic_expand);
						}
					}
				}else{
					menuPosition=-1;
					holder1.menuV.setVisibility(View.GONE);
					holder1.menuIV.setImageResource(R.drawable.m_ic_expand);
				}
			}
		});
		// This step runs last so that the stored menuPosition, not the recycled view's earlier
		// state, decides whether this row's menu is open.
		if(menuPosition==position){
			holder.menuV.setVisibility(View.VISIBLE);
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		}else{
			holder.menuV.setVisibility(View.GONE);
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		}
		return convertView;
	}
}
