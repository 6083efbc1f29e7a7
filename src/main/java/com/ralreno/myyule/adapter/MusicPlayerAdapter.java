/*
 * Lists the songs of one song list for the player screen, showing title and singer, with fallback
 * strings when either is empty, and a cursor on the current track's row. The cursor appears only
 * when three checks pass. The app's current song list must have this adapter's songList id, the
 * song at MusicService's current index must match the row's resId, and the service must be
 * playing, buffering or paused. mHandler takes delete results: FAILS stops the progress display
 * and shows a failure toast, while SUCCESS first removes the row at arg1 and refreshes. The
 * context must be a BaseActivity for the handler's casts to work.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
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

public class MusicPlayerAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Rows shown; the handler removes from this list on a successful delete.
	 */
	public ArrayList<SongListSongData> mList;
	private LayoutInflater inflater;
	public SongListData songList;

	/**
	 * Values for the what field of messages sent to mHandler.
	 */
	public static final int FAILS = 1;
	public static final int SUCCESS = 2;

	
	public MusicPlayerAdapter(Context c, ArrayList<SongListSongData> list, SongListData songList) {
		mContext = c;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.m_musicplayerlist_item, null);            
			holder = new ViewHolder();
			holder.cursor = (ImageView) convertView.findViewById(R.id.m_tempsonglist_item_cursor);
			holder.songname = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_singer);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.m_tempsonglist_item_delete);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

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

        // An empty current-song queue, or a negative index from the service, means no track is
        // current, so the cursor stays hidden.
        if(MyApplication.getInstance().getCurrentSongs().size() == 0){
           holder.cursor.setVisibility(View.INVISIBLE);
        }else{
        	if((MusicService.getInstance().getCurrentIndex()<0)){
            	holder.cursor.setVisibility(View.INVISIBLE);
            }else if(MyApplication.getInstance().songList.getId().equals(songList.getId())
            		&&mList.get(position).getResId().equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId())){
	        	// On the matching row, paused and buffering still count, so the current track
	        	// stays marked while it is not sounding.
	        	if(MusicService.getInstance().isMusicPlaying() || (MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING) 
	        			|| (MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED)){
		        	holder.cursor.setVisibility(View.VISIBLE);
				}else{
		        	holder.cursor.setVisibility(View.INVISIBLE);
				}
			}else{
	        	holder.cursor.setVisibility(View.INVISIBLE);
			}
        }
		return convertView;
	}
	
	static class ViewHolder{
		ImageView cursor;
		TextView songname;
		TextView singer;
		LinearLayout delete;
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the adapter.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    int what = msg.what;
		    switch(what){
		    case FAILS:
		    	((BaseActivity)mContext).stopPro(1);
	    		((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.m_del_song)+mContext.getString(R.string.fail));
		    	break;
		    case SUCCESS:               
		    	// arg1 must hold the list index of the deleted song; removing it shifts later rows
		    	// down by one.
		    	mList.remove(msg.arg1);
				notifyDataSetChanged();
				((BaseActivity)mContext).stopPro(1);
	    		((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.m_del_song)+mContext.getString(R.string.success));
		    	break;
		    }
		}
	};
}
