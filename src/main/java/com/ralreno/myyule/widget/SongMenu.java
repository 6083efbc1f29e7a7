/*
 * A song action menu: a LinearLayout that adds a song to a user songlist, downloads it, shares it,
 * or deletes it from the list it was opened from. setSong supplies the song and delete context
 * that every button acts on, so it is called before any click. Network calls run on a plain Thread
 * or an AsyncTask, and their outcomes come back as the integer codes below, posted to mHandler.
 * mHandler then stops the progress indicator, shows a toast, dismisses the songlist popup, and
 * trims the caller's list through the shared songListData and position fields.
 */
package com.ralreno.myyule.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.ShareMenuUtil;
import com.ralreno.myyule.controller.GetSongpathController;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.ralreno.oncon.data.db.PlaylistHelper;
import com.ralreno.oncon.data.db.SonglistHelper;
import com.ralreno.oncon.data.db.SonglistSongsHelper;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.StorageUtils;

import java.util.ArrayList;

public class SongMenu extends LinearLayout{
	private SonglistSongsHelper dbHelper;
	private LinearLayout add;
	private LinearLayout download;
	private LinearLayout share;
	private SongListSongData song;
	/**
	 * Used by the add-to-songlist flow; its exception callback reports ADDFAILS.
	 */
	private NetInterface ni;
	/**
	 * Used by both delete flows; its exception callback reports DELETEFAILS.
	 */
	private NetInterface delNi;
	private SongListPopupWindow pw;
	private PlaylistHelper plHelper;
	private DeleteSongListener deleteSongListener;
	/**
	 * Index of the song in both songListData and the app's current play queue; -1 when opened
	 * through the one-argument setSong.
	 */
	private int position;
	private LinearLayout delete;
	/**
	 * 专辑列表上移除
	 */
	private ArrayList<SongListSongData> songListData;
	private TextView download_tv;
	private DownloadSongsHelper dsHelper;
	/**
	 * 删除来源，0：播放列表，1：歌单，2：收藏
	 */
	private int from = -1;
	/**
	 * Message codes for mHandler; worker threads send these instead of touching views themselves.
	 */
	private final int ADDFAILS = 1;
	private final int ADDSUCCESS = 2;
	private final int DELETEFAILS = 3;
	private final int DELETESUCCESS = 4;
	private final int REPERT_ADD_FAIL = 5;
	private final int DOWNLOAD_FINSH = 6;
	private final int DELETE_FORM_SERVER_SUCCESS = 7;
	private final int WAITING_INFO = 8;
	public SongMenu(Context context) {
		super(context);
		init();
	}

	public SongMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@SuppressLint("NewApi")
	public SongMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the layout, opens the three per-user database helpers keyed by the current
	 * username, and wires one click listener per button.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.m_widget_song_menu, this);
		dbHelper = new SonglistSongsHelper(AccountData.getInstance().getUsername());
		plHelper = new PlaylistHelper(AccountData.getInstance().getUsername());
		dsHelper = new DownloadSongsHelper(AccountData.getInstance().getUsername());
		add = (LinearLayout)findViewById(R.id.add);
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh popup is built on each click, with one button per songlist stored
				// locally; it is shown even when the user has no songlists.
				pw = new SongListPopupWindow((Activity) getContext());
				SonglistHelper helper = new SonglistHelper(AccountData.getInstance().getUsername());
				ArrayList<SongListData> datas = helper.findAll();
				if(datas != null && datas.size() > 0){
					for(final SongListData data : datas){
						pw.addButton(data.getTitle(), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								((BaseActivity)getContext()).startPro(R.id.topLayout);
								// Duplicates are rejected from the local table before any network
								// request is made.
								if(dbHelper.isExits(data.getId(), song.getResId())){
									mHandler.sendEmptyMessage(REPERT_ADD_FAIL);
								}else{
									new Thread(){
										public void run() {
												NetInterfaceStatusDataStruct nsdf = ni.addSong2Songlist(AccountData.getInstance().getSessionId(), song.getResId(), data.getId());
												if(nsdf != null){
													//成功
													if(nsdf.getStatus().equals("0")){
														// The song is stored under the target songlist only
														// for this insert, then its own songlistId is
														// restored; the songlist delete path reads
														// song.songlistId, so leaving the target id in place
														// would delete from the wrong list.
														String oldSonglistId = song.songlistId;
														song.songlistId = data.getId();
														dbHelper.addSong(song);
														song.songlistId = oldSonglistId;
														Message m = new Message();
														m.what = ADDSUCCESS;
														mHandler.sendMessage(m);
													}else{
														mHandler.sendEmptyMessage(ADDFAILS);
													}
												}else{
													mHandler.sendEmptyMessage(ADDFAILS);
												}
										};
									}.start();
								}
							}
						});
					}
				}
				pw.showAtLocation((View) ((Activity)getContext()).findViewById(R.id.topLayout), Gravity.CENTER, 0, 0);
			}
		});
		// Created after the add listener is set, but only read when a click runs, so it is ready
		// by then.
		ni = new NetInterface(getContext(), new HttpPostNew.ExceptionInterface() {
			
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(ADDFAILS);
			}
		});
		delNi = new NetInterface(getContext(), new HttpPostNew.ExceptionInterface() {
			
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(DELETEFAILS);
			}
		});
		download = (LinearLayout)findViewById(R.id.download);
		download_tv = (TextView) findViewById(R.id.download_tv);
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(song == null){
					return;
				}
				// A song already in the download table only triggers the downloaded toast.
				if (dsHelper.getSongBySongID(StringUtils.repNull(song.getResId()))) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINSH);
					return;
				}
				final ArrayList<DownloadData> downloadDatas = new ArrayList<DownloadData>();
				final DownloadData downloadData = new DownloadData();
				downloadData.FileName = song.getTitle();
				downloadData.FileAuthor = song.getNickName();
				downloadData.FileURL = com.ralreno.core.util.StringUtils.repNull(song.getPath());
				downloadData.FileSongId = song.getResId();
				downloadData.FileLogo = song.getLogo();
				downloadData.isLocal = "false";
				downloadData.localPath = "";
				downloadData.isRingtone = "";
				
				if (!com.ralreno.core.util.StringUtils.isNull(downloadData.FileURL)) {
					if(downloadData.FileURL.indexOf("http://") == -1){
						downloadData.FileURL = Constants.MEDIA_URL + downloadData.FileURL;
					}
					downloadDatas.add(downloadData);
					StorageUtils.dealDownloadUrl(downloadDatas, (Activity) getContext());
				}else{
					// With no stored path, the path is fetched by resId through the shared
					// GetSongpathController singleton, and the download is queued from its
					// callback.
					if (!StringUtils.isNull(song.getResId())){
						GetSongpathController.getInstance().setSongId(song.getResId());
						GetSongpathController.getInstance().setHandle(new GetSongpathController.HandleAfterGetSongpath() {
							@Override
							public void showSongpath(String songPath) {
								// The fetched path is always prefixed with MEDIA_URL; an empty
								// result queues nothing.
								if (!StringUtils.isNull(songPath)){
									song.setPath(Constants.MEDIA_URL+songPath);
									downloadData.FileURL = com.ralreno.core.util.StringUtils.repNull(song.getPath());
									downloadDatas.add(downloadData);
									StorageUtils.dealDownloadUrl(downloadDatas, (Activity) getContext());
								}
							}
							
							@Override
							public void showFails(GetSongpathController.ERRORSTATE e, String errorcode) {
								// Failures are ignored, so the user gets no message when the path
								// lookup fails.
								switch (e) {
								default:
									break;
								}
							}
						});
						GetSongpathController.getInstance().getSongpathThread();
					}
				}
			}
		});
		share = (LinearLayout)findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share popup is built with the report option turned off.
				ShareMenuUtil.getInstance((Activity) getContext()).setShowReport(false);
				String songName = song.getTitle();
				String songAuthor = song.getNickName();
				String songID = song.getResId();
				String songUrl = song.getPath();
				if (!StringUtils.isNull(songUrl)){
					if(songUrl.indexOf("http://") == -1 && songUrl.indexOf("https://") == -1){
						songUrl = Constants.MEDIA_URL + songUrl;
					}
				}
				String songlog = song.getLogo();
				if(songlog != null){
					if(songlog.indexOf("http://") == -1 && songlog.indexOf("https://") == -1){
						songlog = Constants.MEDIA_URL + songlog;
					}
				}
				// The share menu opens only when both the song id and a URL are present; otherwise
				// the click does nothing.
				if (!StringUtils.isNull(songID) && !StringUtils.isNull(songUrl)) {
					ShareMenuUtil.getInstance((Activity) getContext()).initBottomPopupWindowWithAudio(((Activity)getContext()).findViewById(R.id.topLayout), songID, songName, songName, "", songAuthor, songUrl, songlog, true, 21);
					ShareMenuUtil.getInstance((Activity) getContext()).showShareMenu();
				}
			}
		});
		delete = (LinearLayout)findViewById(R.id.delete_song);
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete works only when a list was passed to setSong, so the one-argument
				// overload makes this button a no-op.
				if(songListData != null){
					if(MyApplication.getInstance().getCurrentSongs() != null && MyApplication.getInstance().getCurrentSongs().size() == 0){
						MyApplication.getInstance().getCurrentSongs().clear();
					}
					// With no current track, the first queue entry whose resId matches the queue
					// entry at position is removed, and the index stays -1.
					if(MusicService.getInstance().getCurrentIndex() == -1){
						MusicService.getInstance().setCurrenetIndex(-1);
						for(int i=0;i<MyApplication.getInstance().getCurrentSongs().size();i++){
							if(MyApplication.getInstance().getCurrentSongs().size() > position && MyApplication.getInstance().getCurrentSongs().get(position).getResId().equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(i).getResId())){
								MyApplication.getInstance().getCurrentSongs().remove(i);
								break;
							}
						}
					}else{
						// The matched entry is found through the queue entry at position, not
						// through the menu's song field.
						for(int i=0;i<MyApplication.getInstance().getCurrentSongs().size();i++){
							if(MyApplication.getInstance().getCurrentSongs().size() > position && MyApplication.getInstance().getCurrentSongs().get(position).getResId().equalsIgnoreCase(MyApplication.getInstance().getCurrentSongs().get(i).getResId())){
								SongListSongData d = MyApplication.getInstance().getCurrentSongs().get(i);
								MyApplication.getInstance().getCurrentSongs().remove(i);
								// Deleting the playing track clears the index and hands the
								// removed entry to the service; deleting an earlier one shifts the
								// index down, for example index 5 with position 2 becomes 4.
								if(position == MusicService.getInstance().getCurrentIndex()){
									MusicService.getInstance().setCurrenetIndex(-1);
									MusicService.getInstance().dataForDeleted = d;
								}else if(position < MusicService.getInstance().getCurrentIndex()){
									MusicService.getInstance().setCurrenetIndex(MusicService.getInstance().getCurrentIndex() - 1);
								}
							}
						}
					}
				    // Playlist deletes are local only: a result other than -1 from the helper
				    // counts as success, and the caller's list is trimmed here before
				    // DELETESUCCESS is sent.
				    if (from == 0) {
						int i = plHelper.del(StringUtils.repNull(song.getResId()));
						if(i != -1){
							if(songListData != null){
								songListData.remove(position);
							}
							mHandler.obtainMessage(DELETESUCCESS).sendToTarget();
						}else{
							mHandler.sendEmptyMessage(DELETEFAILS);
						}
					}else if (from == 1) {
						// A songlist delete needs a songlist id; without one nothing happens, and
						// no progress indicator is started.
						if(!StringUtils.isNull(song.songlistId)){
							((BaseActivity)getContext()).startPro(R.id.topLayout);
							new DelSongListSongAsyncTask().execute(song.getResId(),song.songlistId);
						}
					}else if (from == 2){
						deleteFavorite(song.getResId());
					}
				}
			}
		});
	}

	/**
	 * isSHowDelete can only reveal the delete button, never hide it, and the label only switches
	 * to "downloaded"; neither is reset when the menu is reused for another song.
	 */
	public void setSong(SongListSongData song,boolean isSHowDelete,DeleteSongListener deleteSongListener,int position,ArrayList<SongListSongData> songListData,int from){
		this.song = song;
		this.deleteSongListener = deleteSongListener;
		this.position = position;
		this.songListData = songListData;
		this.from = from;
		if(isSHowDelete){
			delete.setVisibility(View.VISIBLE);
		}
		if(song != null){
			if(dsHelper.getSongBySongID(StringUtils.repNull(song.getResId()))){
				download_tv.setText(R.string.tab_downloaded);
			}
		}
	}
	
	public void setSong(SongListSongData song){
		// Defaults give a menu with no delete context: no listener, position -1, no list and from
		// -1.
		setSong(song, false, null, -1, null, -1);
	}
	
	public interface DeleteSongListener{
		public void deleteSong();
		public void refresh();
	}
	
	/**
	 * The Handler is bound to the looper of the thread that builds the view, normally the UI
	 * thread, so every toast and popup change happens there.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_FINSH:{
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.tab_downloaded));
				}break;
				case ADDFAILS:
					((BaseActivity)getContext()).stopPro(1);
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_add_song) + getContext().getString(R.string.fail));
					break;
				case REPERT_ADD_FAIL:
					((BaseActivity)getContext()).stopPro(1);
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_repeat_add_fail));
					break;
				case ADDSUCCESS:
					try {
						// Dismissal is wrapped because the popup's window may already be gone when
						// a late message arrives.
						if(pw != null && pw.isShowing()){
							pw.dismiss();
						}
					} catch (Exception e) {
					}
					((BaseActivity)getContext()).stopPro(1);
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_add_song) + getContext().getString(R.string.success));
					break;
				case DELETEFAILS:
					((BaseActivity)getContext()).stopPro(1);
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_del_song) + getContext().getString(R.string.fail));
					break;
				case DELETESUCCESS:
					try {
						if(pw != null && pw.isShowing()){
							pw.dismiss();
						}
					} catch (Exception e) {
					}
					((BaseActivity) getContext()).stopPro(1);
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_del_song) + getContext().getString(R.string.success));
					// Only success notifies the listener, and it calls refresh rather than
					// deleteSong.
					if(deleteSongListener != null){
						deleteSongListener.refresh();
					}
					break;
				case WAITING_INFO:
					((BaseActivity)getContext()).toastToMessage(getContext().getString(R.string.m_info_waiting));
					break;
				// The songlist or favorite list is trimmed here, on the handler thread, before success is
				// reported the same way as for the other sources.
				case DELETE_FORM_SERVER_SUCCESS:
					// The size guard avoids removing from an empty list; position must still be a
					// valid index.
					if(songListData != null && songListData.size() > 0){
						songListData.remove(position);
					}
					mHandler.obtainMessage(DELETESUCCESS).sendToTarget();
					break;
				default:
					break;
			}
		}
	
	};
	
	/**
	 * Removes one song from a server songlist; the parameters are resId, then songlistId, matching
	 * the execute call in the delete listener.
	 */
	class DelSongListSongAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... parameter) {
			try {
				// init always creates delNi, so this fallback only matters if the field has been
				// cleared since.
				if(delNi == null){
					delNi = new NetInterface((BaseActivity)getContext(), new HttpPostNew.ExceptionInterface() {
						@Override
						public void handleException() {
							mHandler.sendEmptyMessage(DELETEFAILS);
						}
					});
				}
				NetInterfaceStatusDataStruct nsdf = delNi.deleteSongFromSonglist(AccountData.getInstance().getSessionId(), parameter[0], parameter[1]);
				// A null response throws here and is reported as DELETEFAILS by the catch below.
				if("0".equals(nsdf.getStatus())){
					//歌单移除一首歌
					int i = dbHelper.del(parameter[1], parameter[0]);
					// When the local row delete fails, success is still reported, but without
					// trimming the caller's list.
					if(i != -1){
						mHandler.sendEmptyMessage(DELETE_FORM_SERVER_SUCCESS);
					}else{
						mHandler.obtainMessage(DELETESUCCESS).sendToTarget();
					}
				}else{
					mHandler.sendEmptyMessage(DELETEFAILS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DELETEFAILS);
			}
			// The return value is unused; all results go through mHandler.
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
		
	}
	
	/**
	 * Unfavorites a song on a worker thread. Server success goes through
	 * DELETE_FORM_SERVER_SUCCESS, so the favorites list is trimmed at position before the refresh.
	 */
	private void deleteFavorite(final String resId){
		new Thread(){
			public void run() {
				try {
					NetInterfaceStatusDataStruct nsdf = delNi.deleteFavorite(AccountData.getInstance().getSessionId(), resId);
					if(nsdf != null){
						//成功
						if(nsdf.getStatus().equals("0")){
							Message m = new Message();
							m.what = DELETE_FORM_SERVER_SUCCESS;
							mHandler.sendMessage(m);
						}else{
							// The server status is attached as the message object, but the handler
							// shows the same failure toast for every DELETEFAILS message.
							mHandler.obtainMessage(DELETEFAILS, nsdf.getStatus()).sendToTarget();
						}
					}else{
						mHandler.sendEmptyMessage(DELETEFAILS);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DELETEFAILS);
				}
			};
		}.start();
	}
}
