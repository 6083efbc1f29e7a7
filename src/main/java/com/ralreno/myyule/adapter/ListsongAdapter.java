/*
 * Lists the songs of a song list, showing each song's title and singer, a cursor icon on the song
 * PlaylistController reports as playing, and a SongMenu that expands under the row. Each bind
 * stores its ViewHolder on the song object. When one menu is opened, those stored holders let it
 * reach the other rows and collapse any that are open. menuPosition remembers the expanded row so
 * that recycled views get the right menu state on their next bind. Tapping a row builds a copy of
 * the song with an empty path and passes it to PlaylistController.play unless that song is already
 * playing.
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

import com.myyule.android.R;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.widget.SongMenu;

import java.util.ArrayList;

public class ListsongAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<SongListSongData> mList;
	/**
	 * -1 means no menu is expanded.
	 */
	private int menuPosition = -1;	// 显示菜单的item的位置
	
	public ListsongAdapter(Context c, ArrayList<SongListSongData> list) {
		mContext = c;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m_listsong_item, null);
			holder = new ViewHolder();
			holder.iv_cursor = (ImageView) convertView.findViewById(R.id.listsong_item_iv); 
			holder.tv_songname = (TextView) convertView.findViewById(R.id.listsong_item_song);
			holder.tv_singer = (TextView) convertView.findViewById(R.id.listsong_item_singer);
			
			holder.menuV = (SongMenu) convertView.findViewById(R.id.menuLL);
			holder.menuIV = (ImageView) convertView.findViewById(R.id.menu); 
			holder.ListsongAdapter_ll=(LinearLayout) convertView.findViewById(R.id.listsong_item);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The song keeps the holder that last displayed it, so after recycling several songs can
		// point at the same holder.
		if(holder != null)
			mList.get(position).setHolder(holder);
		
		holder.tv_songname.setText(mList.get(position).getTitle());
		holder.tv_singer.setText(mList.get(position).getNickName());
		
        if(PlaylistController.isPlaying(mList.get(position).getResId())){
        	holder.iv_cursor.setVisibility(View.VISIBLE);
        }else{
        	holder.iv_cursor.setVisibility(View.INVISIBLE);
        }
        
        final SongListSongData song = mList.get(position);
		holder.menuV.setSong(song);
		if (holder.menuV.getVisibility() == View.GONE)
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		else
			holder.menuIV.setImageResource(R.drawable.ic_collapse);

		holder.ListsongAdapter_ll.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The copy carries only nickname, logo, resId and title, with an empty path.
				final SongListSongData md = new SongListSongData();
		    	md.setNickName(mList.get(position).getNickName());
		    	md.setLogo(mList.get(position).getLogo());
		    	md.setResId(mList.get(position).getResId());
		    	md.setTitle(mList.get(position).getTitle());
		    	md.setPath("");
		    	
		    	// A song already in the playlist and playing is left alone; any other song is
		    	// played, and the list refreshes so the cursor moves to it.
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
		final ViewHolder holder1 = holder;
		holder.menuIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder1.menuV.getVisibility() == View.GONE) {
					menuPosition = position;
					holder1.menuV.setVisibility(View.VISIBLE);
					holder1.menuIV.setImageResource(R.drawable.ic_collapse);

					// Walks every song's stored holder, skipping songs never bound and the tapped
					// row's own holder, and collapses any other menu still visible.
					for (int i = 0; i < mList.size(); i++) {
						ViewHolder holder = mList.get(i).getHolder();
						if (holder == null)
							continue;
						if (holder1 == holder)
							continue;
						if (holder.menuV.getVisibility() == View.VISIBLE) {
							holder.menuV.setVisibility(View.GONE);
							holder.menuIV.setImageResource(R.drawable.m_ic_expand);
						}
					}
				} else {
					menuPosition = -1;
					holder1.menuV.setVisibility(View.GONE);
					holder1.menuIV.setImageResource(R.drawable.m_ic_expand);
				}
			}
		});
		
		// Reapplies the menu state from menuPosition on every bind, overriding the icon chosen
		// earlier in this method, so recycled views do not keep another row's open menu.
		if (menuPosition == position) {
			holder.menuV.setVisibility(View.VISIBLE);
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		} else {
			holder.menuV.setVisibility(View.GONE);
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		}
		
		return convertView;
	}

	
}
