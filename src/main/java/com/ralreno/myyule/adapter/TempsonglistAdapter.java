/*
 * Lists the current play queue and lets a row be deleted from it. getView shows the title and
 * singer, falling back to fixed text when they are null. It shows the cursor only on the row whose
 * resId matches the queue entry at the service's current index while the service is playing,
 * buffering or paused. Delete removes matching entries from MyApplication's current songs, shifts
 * or clears the service index, and calls ufd so the owner can reload the list.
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
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

public class TempsonglistAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<SongListSongData> mList;
	private LayoutInflater in;
	/**
	 * Called after each removed queue entry, so removing two duplicates triggers two refreshes.
	 */
	public UpdateListforDelete ufd;

	public TempsonglistAdapter(Context context,ArrayList<SongListSongData> list,UpdateListforDelete ufd) {
		this.mContext = context;
		this.mList = list;
		this.ufd = ufd;
		in = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = in.inflate(R.layout.m_tempsonglist_item, null);
			holder = new ViewHolder();
			holder.cursor = (ImageView) convertView.findViewById(R.id.m_tempsonglist_item_cursor);
			holder.songname = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_singer);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.m_tempsonglist_item_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(!StringUtils.isNull(mList.get(position).getTitle()))holder.songname.setText(mList.get(position).getTitle());
		else holder.songname.setText("歌曲");
		if(!StringUtils.isNull(mList.get(position).getNickName()))holder.singer.setText(mList.get(position).getNickName());
		else holder.singer.setText("演唱者");
		// The cursor and the delete handler are set only while the queue is non-empty.
		if(MyApplication.getInstance().getCurrentSongs().size() != 0){
			// An index of -1 means no current song, so no row gets the cursor.
			if(MusicService.getInstance().getCurrentIndex() == -1){
				holder.cursor.setVisibility(View.INVISIBLE);
			}else{
				if (mList.get(position).getResId()
						.equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId())){
					if(MusicService.getInstance().isMusicPlaying() || MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING||
							MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED 
							){
						holder.cursor.setVisibility(View.VISIBLE);
						
					}else{
						holder.cursor.setVisibility(View.INVISIBLE);
					}
					
				}else{
					holder.cursor.setVisibility(View.INVISIBLE);
				}
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String delResId = mList.get(position).getResId();

					// With no current song, the index stays -1 and every queue entry with this
					// resId is removed. The loop runs from the end, so a removal does not shift
					// entries that are still unchecked.
					if(MusicService.getInstance().getCurrentIndex() == -1){
							MusicService.getInstance().setCurrenetIndex(-1);
							for (int i = MyApplication.getInstance().getCurrentSongs()
									.size() - 1; i >= 0; i--) {
								if (delResId.equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(i).getResId())){
										MyApplication.getInstance().getCurrentSongs().remove(i);
										ufd.refreshList();
								}
							} 
					
					}else{

				    if(MyApplication.getInstance().getCurrentSongs() != null && MyApplication.getInstance().getCurrentSongs().size() == 0){
				    	MyApplication.getInstance().getCurrentSongs().clear();
				    }
					// Runs backwards for the same reason. d is read from mList at the same index
					// before the removal.
					for (int i = MyApplication.getInstance().getCurrentSongs()
							.size() - 1; i >= 0; i--) {
						if (delResId.equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(i).getResId())){
								SongListSongData d = mList.get(i);
									MyApplication.getInstance().getCurrentSongs().remove(i);
									// i is compared with the service index, so mList must
									// share the queue's order. Deleting an earlier entry shifts
									// the index down, e.g. index 3 after deleting index 1
									// becomes 2, so it still names the same song.
									if(i == MusicService.getInstance().getCurrentIndex()){
										// Deleting the current song clears the index and hands the
										// removed song to the service in dataForDeleted.
										MusicService.getInstance().setCurrenetIndex(-1);
										MusicService.getInstance().dataForDeleted = d;
									}else if(i < MusicService.getInstance().getCurrentIndex()){
										MusicService.getInstance().setCurrenetIndex(MusicService.getInstance().getCurrentIndex()-1);
									}
								
								ufd.refreshList();
						}
					} 
					}
				}
			});
			
		}
				
		return convertView;
	}
	
	/**
	 * Implemented by the owner to reload its data after a queue entry is removed.
	 */
	public interface UpdateListforDelete {
		void refreshList();
	}
	
	/**
	 * Caches one row's views in the convertView tag, so findViewById runs only when a view is
	 * inflated.
	 */
	static class ViewHolder {
		ImageView cursor;
		TextView songname;
		TextView singer;
		LinearLayout delete;
	}

}
