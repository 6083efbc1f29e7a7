/*
 * Binds a list of SongListSongData items to ListView rows and reuses row views through a
 * ViewHolder that each item also keeps a reference to. Row 0 also shows a play-all header. Every
 * row shows the title, the nickname, a playing cursor and an inline SongMenu that can be expanded.
 * Only one menu is kept open: menuPosition records the open row so getView can redraw it after
 * recycling, and opening a menu scans the holders stored on the items to collapse any other
 * visible one. Tapping a row's song area plays that song through PlaylistController and redraws
 * the list.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.activity.RefreshListviewInterface;
import com.ralreno.myyule.activity.UI_AlbumDetailsActivity;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.widget.SongMenu;

import java.util.ArrayList;

public class MyAttentionSongsAdapter extends BaseAdapter {	
	private Context mContext;
	private ArrayList<SongListSongData> mList;
	private LayoutInflater in;
	private RefreshListviewInterface mRefresh;
	/**
	 * Index of the row whose SongMenu is expanded, or -1 when none is; getView reads it last so
	 * recycled views show the right menu state.
	 */
	private int menuPosition=-1;
	/**
	 * Passed as the last argument of SongMenu.setSong for every row; it stays 0 until setType
	 * changes it and takes effect at the next getView.
	 */
	private int type = 0;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public MyAttentionSongsAdapter(Context c, ArrayList<SongListSongData> list,
			RefreshListviewInterface refresh) {
		mContext = c;
		mList = list;
		mRefresh = refresh;
		in = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are removed.
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder = null;
		// The findViewById lookups run only when a new row is inflated; a recycled convertView
		// brings back its holder through its tag.
		if (convertView == null) {
			convertView = in.inflate(R.layout.m_ui_myattention_item, null);
			holder = new ViewHolder();
			holder.rl_play_ll = (LinearLayout) convertView
					.findViewById(R.id.ui_albumsong_item_up);
			
			holder.tv_play = (TextView) convertView.findViewById(R.id.mode_play_all);
			holder.view_line = convertView.findViewById(R.id.ui_albumsong_line);
			holder.myattentionsongs_ll = (LinearLayout) convertView
					.findViewById(R.id.ui_albumsong_item_song_singer);
			holder.iv_cursor = (ImageView) convertView
					.findViewById(R.id.ui_albumsong_item_cursor);
			holder.tv_songname = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_songname);
			holder.tv_singer = (TextView) convertView
					.findViewById(R.id.ui_albumsong_item_singer);
			holder.menuV = (SongMenu)convertView.findViewById(R.id.menuLL);
			holder.menuIV=(ImageView)convertView.findViewById(R.id.menu);
			// 将子项中的控件保存在ViewHolder对象中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder!=null){
			// Each item keeps the holder last bound to it; the menu toggle below scans these
			// holders to collapse other open menus.
			mList.get(position).setHolder(holder);
		}
	
		// Only row 0 shows the header and divider; other rows set them GONE so a recycled header
		// row does not keep its header.
		if (position==0) {
			//第一项
			holder.rl_play_ll.setVisibility(View.VISIBLE);
			holder.view_line.setVisibility(View.VISIBLE);
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());
			
			holder.tv_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The static random-play flag on UI_AlbumDetailsActivity guards play-all: the
					// first tap sets it and plays the whole list, and later taps while it stays
					// set only show a short toast.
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
			//后面项
			holder.rl_play_ll.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.GONE);
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());
		}
		SongListSongData song=mList.get(position);
		// The menu is rebound to the current song and position on every bind; its refresh callback
		// redraws the list, and deleteSong does nothing here.
		holder.menuV.setSong(song,true,new SongMenu.DeleteSongListener() {
			
			@Override
			public void refresh() {
				notifyDataSetChanged();
			}
			
			@Override
			public void deleteSong() {
			}
		},position,mList,getType());
		if(holder.menuV.getVisibility()==View.GONE){
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		}else{
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		}
		// The cursor is recomputed on every bind because a recycled row keeps the visibility it
		// had for its earlier song.
		if(PlaylistController.isPlaying(mList.get(position).getResId())){
			holder.iv_cursor.setVisibility(View.VISIBLE);
		}else {
			holder.iv_cursor.setVisibility(View.INVISIBLE);
		}
		holder.myattentionsongs_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongListSongData md = mList.get(position);
				// Only a song that isExist and isPlaying both report is skipped; in every other
				// case play is called and the list is redrawn so the cursor moves.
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
				// Opening stores this position, shows the menu and collapses any other visible
				// menu. Closing resets menuPosition to -1, so after a redraw no row reopens.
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
		// This step runs last so that menuPosition decides the menu state, not the state a
		// recycled view had before.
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
