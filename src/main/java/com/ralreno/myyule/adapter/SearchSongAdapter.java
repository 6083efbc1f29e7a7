/*
 * Fills a search-result list with song rows, each showing title, artist, a playing indicator and a
 * collapsible SongMenu loaded with that song. Tapping a row asks PlaylistController to play the
 * song unless it is already playing, then refreshes the list so the indicator moves. The
 * menuPosition field is shared by all rows: the menu button's listener updates it, and every
 * getView call then expands only the row whose position matches it.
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
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.widget.SongMenu;

import java.util.ArrayList;

public class SearchSongAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<SearchSongAlbum> mList ;
	
	public SearchSongAdapter(Context c, ArrayList<SearchSongAlbum> list) {
		mContext = c;
		mList = list;
	}

	public int getCount() {
		return mList.size() ;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse their ViewHolder from the view tag, so both listeners are attached again
	 * on every bind; this keeps a recycled view from acting on the position it showed before.
	 */
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.m_search_item_song, null);

			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.search_item_song_song_cursor);
			holder.song = (TextView) convertView
					.findViewById(R.id.search_item_song_song_singler);
			holder.singer = (TextView) convertView
					.findViewById(R.id.search_item_song_song_singlerer);
			holder.menuLL = (SongMenu)convertView.findViewById(R.id.menuLL);
			
			holder.menu = (ImageView)convertView.findViewById(R.id.menu);
			holder.ll = (LinearLayout)convertView.findViewById(R.id.listsong_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.song.setText(mList.get(position).getTitle());
		holder.singer.setText(mList.get(position).getNickName());
		// The indicator is updated only when rows are bound, which is why the play paths below
		// call notifyDataSetChanged.
		if(PlaylistController.isPlaying(mList.get(position).getResId())){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.INVISIBLE);
		}
		// The SongMenu gets a SongListSongData copy of this row's fields, so its actions work on
		// the song currently shown in the row.
		SongListSongData song = new SongListSongData() ;
		
		song.setResId(mList.get(position).getResId());
		song.setUserId("");
		song.setNickName("");
		song.setTitle(mList.get(position).getTitle());
		song.setNickName(mList.get(position).getNickName());
		song.setLogo(mList.get(position).getLogo());
		
		
		holder.menuLL.setSong(song);
		if(holder.menuLL.getVisibility() == View.GONE){
			holder.menu.setImageResource(R.drawable.m_ic_expand);
		}else{
			holder.menu.setImageResource(R.drawable.ic_collapse);
		}
		
		
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongListSongData md = new SongListSongData();
				md.setNickName(mList.get(position).getNickName());
				md.setLogo(mList.get(position).getLogo());
				md.setResId(mList.get(position).getResId());
				md.setTitle(mList.get(position).getTitle());
				md.setPath("");
				// A song that is already in the playlist and already playing is left alone, with
				// no refresh; a song that is in the playlist but not playing, or not in the
				// playlist at all, is played and the list is redrawn.
				if(PlaylistController.isExist(md.getResId())){
					
					if(!PlaylistController.isPlaying(md.getResId())){
						PlaylistController.play(md);
						notifyDataSetChanged() ;
					}
				}else{
					PlaylistController.play(md);
					notifyDataSetChanged() ;
				}
				
			}
		});
		
		
		// A final copy is needed because holder is assigned in two branches and the anonymous
		// listener cannot capture it directly.
		final ViewHolder holder1 = holder;
		holder.menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(holder1.menuLL.getVisibility() == View.GONE){
					// Expanding records this row and redraws the whole list, so a row that was
					// open before fails the check below and collapses. Collapsing only resets the
					// field and changes this row's own views.
					menuPosition = position;
					holder1.menuLL.setVisibility(View.VISIBLE);
					notifyDataSetChanged() ;
					holder1.menu.setImageResource(R.drawable.ic_collapse);
				}else{
					menuPosition = -1;
					holder1.menuLL.setVisibility(View.GONE);
					holder1.menu.setImageResource(R.drawable.m_ic_expand);
				}
				
			}
		});
		// This check decides the final menu state on each bind. For example, with menuPosition 3,
		// row 3 is expanded and every other row is collapsed, including a recycled view that last
		// showed row 3.
		if(menuPosition == position){
			holder.menuLL.setVisibility(View.VISIBLE);
			holder.menu.setImageResource(R.drawable.ic_collapse);
		}else{
			holder.menuLL.setVisibility(View.GONE);
			holder.menu.setImageResource(R.drawable.m_ic_expand);
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView song;
		TextView singer;
		SongMenu menuLL;
		LinearLayout ll;
		ImageView menu;
	}
	
	private int menuPosition = -1;//为了不要点击一个菜单导致所有菜单随之展开

}
