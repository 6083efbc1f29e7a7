/*
 * Lists the user's song lists, marks the one the music service is playing from, and lets titled
 * lists be deleted. A delete tap first resets the service if that list is the one playing and
 * shows a progress indicator. A worker thread then asks the server to delete the list and, on
 * status "0", removes the list from the local database. The outcome comes back to mHandler as
 * SUCCESS, carrying the list, or as FAILS. The handler runs on the main thread, hides progress,
 * shows a toast and, on success, drops the entry from mList and refreshes.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.SonglistHelper;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<SongListData> mList;
	private LayoutInflater in;
	private SonglistHelper dbHelper;
	/**
	 * These are the message codes sent to mHandler; other codes are ignored.
	 */
	public static final int FAILS = 1;
	public static final int SUCCESS = 2;
	public PlaylistAdapter(Context context,ArrayList<SongListData> list) {
		mContext = context;
		mList = list;
		in = LayoutInflater.from(mContext);
		// The database helper is tied to the username that is logged in when the adapter is built.
		dbHelper = new SonglistHelper(AccountData.getInstance().getUsername());
	}
	@Override
	public int getCount() {
		// Unlike the domain adapter, this one assumes mList is not null.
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
			holder.cursor = (ImageView) convertView.findViewById(R.id.m_tempsonglist_item_cursor);
			holder.songname = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_songname);
			holder.singer = (TextView) convertView.findViewById(R.id.m_tempsonglist_item_singer);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.m_tempsonglist_item_delete);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An untitled list shows the default playlist name and hides delete. INVISIBLE keeps the
		// button's space, so rows stay aligned.
		if(!StringUtils.isNull(mList.get(position).getTitle())){
			holder.songname.setText(mList.get(position).getTitle());
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.songname.setText(mContext.getString(R.string.m_default_playlist));
			holder.delete.setVisibility(View.INVISIBLE);
		}
		
		// The row layout is shared with song rows, so the singer line is hidden for playlists.
		holder.singer.setVisibility(View.GONE);
		final SongListData songList = mList.get(position);
		// The cursor appears only on the application's current list, and only while the service is
		// playing, buffering or paused. Both ids must be non-null for this comparison.
		if(songList.getId().equalsIgnoreCase(MyApplication.getInstance().songList.getId())){
			if(MusicService.getInstance().isMusicPlaying()||MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING || MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED){
				holder.cursor.setVisibility(View.VISIBLE);
			}else{
				holder.cursor.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.cursor.setVisibility(View.INVISIBLE);
		}
		
		// The listener is set again on every bind so that it captures this row's songList and not
		// one left over from a recycled row.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The playback reset happens before the server call, so it takes effect even when
				// the delete later fails.
				if(songList.getId().equalsIgnoreCase(MyApplication.getInstance().songList.getId())){
					//如果删除的歌单是正在播的，停掉播放，并重置本地变量值
					MusicService.getInstance().setCurrenetIndex(-1);
					MusicService.getInstance().dataForDeleted = new SongListSongData();
				}
				((BaseActivity)mContext).startPro(R.id.topLayout);
				// The network call runs off the main thread, and results go back through mHandler
				// because views and mList are only changed there.
				new Thread(){
					public void run() {
						NetInterface ni = new NetInterface(mContext, new HttpPostNew.ExceptionInterface() {
							@Override
							public void handleException() {
								mHandler.sendEmptyMessage(FAILS);
							}
						});
						NetInterfaceStatusDataStruct nsdf = ni.deleteSongList(
														AccountData.getInstance().getSessionId(), songList.getId());
						if(nsdf != null){
							// Status "0" means the server deleted the list; any other status, a
							// null reply or the exception callback all end in FAILS.
							if(nsdf.getStatus().equals("0")){
								// The local row is removed only after the server has confirmed the
								// delete.
								dbHelper.deleteSongList(songList.getId());
								Message m = new Message();
								m.what = SUCCESS;
								// obj carries the deleted song list itself, not its row index.
								m.obj = songList;
								mHandler.sendMessage(m);
							}else {
								mHandler.sendEmptyMessage(FAILS);
							}
						}else {
							mHandler.sendEmptyMessage(FAILS);
						}
					};
				}.start();
			}
		});
		
		return convertView;
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * adapter, which here must be the UI thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.m_del_songlist) + mContext.getString(R.string.success));
				// Removing by object rather than by index still finds the right entry if rows
				// shifted between the tap and the reply.
				mList.remove(msg.obj);
				notifyDataSetChanged();
				break;
			case FAILS:
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.m_del_songlist) + mContext.getString(R.string.fail));
			default:
				break;
			}
		};
	};
	
	static class ViewHolder {
		ImageView cursor;
		TextView songname;
		TextView singer;
		LinearLayout delete;
	}
	public interface UpdateListforDelete{
        public void refreshList();
    }
}
