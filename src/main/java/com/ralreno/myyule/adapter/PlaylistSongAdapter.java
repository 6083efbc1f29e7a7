/*
 * Shows the songs of one song list in one of three styles chosen by type. It highlights the row of
 * the song that is currently playing. A row counts as playing only if the application's current
 * list is this adapter's songList and the row's resId matches the song at the service's current
 * index. The service must also be playing, buffering or paused. The original text colors are
 * captured when a row is inflated so that style 0 can undo a yellow highlight when the row is
 * reused. mHandler removes a row by the index in arg1, hides progress and shows a toast.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

public class PlaylistSongAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<SongListSongData> mList;
	private LayoutInflater in;
	public SongListData songList;
	public static final int SUCCESS = 2;
	public static final int FAILS = 1;
	//用于区分是在哪里调用
	public static int typeByMyMusic = 0;
	public static int typeByMusicPlayer = 1;
	public static int typeByPopupwindow = 2;
	/**
	 * Any type other than 0, 1 or 2 skips the styling block, so a reused row keeps its earlier
	 * visibility and colors.
	 */
	private int type = -1;
	

	public PlaylistSongAdapter(Context context, ArrayList<SongListSongData> list, SongListData songList, int type){														
		this.mContext = context;
		this.mList = list;
		this.type = type;
		in = LayoutInflater.from(mContext);
		this.songList = songList;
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
		ViewHolder holder;
		if(convertView == null) {
			convertView = in.inflate(R.layout.m_tempsonglist_item, null);
			holder = new ViewHolder();
			holder.playlist_rl = (LinearLayout)convertView.findViewById(R.id.playlist_rl);
			holder.cursor = (ImageView) convertView.findViewById(R.id.m_tempsonglist_item_cursor);
			holder.songname = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_singer);
			holder.delete = convertView.findViewById(R.id.m_tempsonglist_item_delete);
			holder.songplay = (ImageView)convertView.findViewById(R.id.m_tempsonglist_item_play);
			holder.songtime = (TextView)convertView.findViewById(R.id.m_tempsonglist_item_time);
			// The colors are captured once per inflated row, before any recoloring, and are later
			// used to restore style 0 after a highlight.
			holder.songnameColors = holder.songname.getTextColors();
			holder.singerColors = holder.singer.getTextColors();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Style 0 shows the delete area and restores the captured colors; the play icon and time
		// stay hidden.
		if(type == 0){
			holder.songplay.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.songname.setTextColor(holder.songnameColors);
			holder.singer.setTextColor(holder.singerColors);
			holder.songtime.setVisibility(View.GONE);
		}else if(type == 1){
			holder.songplay.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.songtime.setVisibility(View.GONE);
			holder.songname.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.singer.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.songtime.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if(type == 2){
			holder.songplay.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.songtime.setVisibility(View.GONE);
			holder.songname.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.singer.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.songtime.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		// TextUtils.isEmpty treats null and "" the same, so either one shows the placeholder
		// title.
		if(!TextUtils.isEmpty(mList.get(position).getTitle())){
			holder.songname.setText(mList.get(position).getTitle());
		}else{
			holder.songname.setText(mContext.getString(R.string.m_songname));
		}
		
		if(!TextUtils.isEmpty(mList.get(position).getNickName())){
			holder.singer.setText(mList.get(position).getNickName());
		}else{
			holder.singer.setText(mContext.getString(R.string.m_singer2));
		}
		
		// With no current songs only the cursor is hidden here. The play icon was already set to
		// GONE by each of the three styles.
		if(MyApplication.getInstance().getCurrentSongs().size() != 0){
			// A negative index, such as the -1 set when the playing list is deleted, means nothing
			// is current.
			if(MusicService.getInstance().getCurrentIndex() < 0){
				holder.cursor.setVisibility(View.INVISIBLE);
				holder.songplay.setVisibility(View.GONE);
			}else {
				// Any exception here, such as an index beyond the current songs or a null id, is
				// treated as "not playing".
				try {
					// For example, if the current list and this list share id A, the service index
					// is 2, and this row's resId equals the resId of current song 2, the row is
					// the one playing.
					if(MyApplication.getInstance().songList.getId().equals(songList.getId()) && mList.get(position).getResId().equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId())){
						if(MusicService.getInstance().isMusicPlaying()||MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING || MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED){
							// Style 0 never shows the play icon, even on the playing row.
							if(type != 0){
								holder.songplay.setVisibility(View.VISIBLE);
							}
							holder.cursor.setVisibility(View.VISIBLE);
							// Yellow is undone on the next bind: styles 1 and 2 set white again
							// and style 0 restores the captured colors.
							holder.songname.setTextColor(mContext.getResources().getColor(R.color.yellow));
							holder.singer.setTextColor(mContext.getResources().getColor(R.color.yellow));
						}else {
							holder.cursor.setVisibility(View.INVISIBLE);
							holder.songplay.setVisibility(View.GONE);
						}
					}else {
						holder.cursor.setVisibility(View.INVISIBLE);
						holder.songplay.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					holder.cursor.setVisibility(View.INVISIBLE);
					holder.songplay.setVisibility(View.GONE);
				}
				
			}
		}else {
			holder.cursor.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView cursor;
		TextView songname;
		TextView singer;
		// the row's delete area, a LinearLayout as the other adapters of the row read it
		View delete;
		ImageView songplay;
		TextView songtime;
		LinearLayout playlist_rl;
		ColorStateList songnameColors;
		ColorStateList singerColors;
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// arg1 is an int, so this calls ArrayList.remove(int) and removes by position,
				// unlike PlaylistAdapter, which removes by object.
				mList.remove(msg.arg1);
				notifyDataSetChanged();
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.m_del_song) + mContext.getString(R.string.success));
				break;
			case FAILS:
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.m_del_song) + mContext.getString(R.string.fail));
			default:
				break;
			}
		};
	};
}
