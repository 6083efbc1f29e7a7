/*
 * Backs the album detail list: the first row doubles as the album header with cover, avatar,
 * counts, download and play-all controls, and every row shows one song with a playing cursor and
 * an expandable SongMenu. getView binds rows through the shared ViewHolder and stores each row's
 * holder on its song, so that opening one menu can close the others. The index of the open menu
 * lives in menuPosition and is re-applied on every bind. Favourite add and remove run on worker
 * threads through a NetInterface, and their results come back as codes to mHandler, which clears
 * the progress indicator and shows a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.activity.RefreshListviewInterface;
import com.ralreno.myyule.activity.UI_AlbumDetailsActivity;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.DateUtil;
import com.ralreno.myyule.widget.SongMenu;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

public class SomeAlbumSongAdapter extends BaseAdapter {

	private ArrayList<SongListSongData> mList;
	private LayoutInflater in;
	private Context mContext;
	private AlbumData album;
	private RefreshListviewInterface mRefresh;
    
    /**
     * Position of the row whose SongMenu is open, or -1 when none is. It is kept here rather than
     * in a view because views are recycled.
     */
    private int menuPosition = -1;
	
	public SomeAlbumSongAdapter(Context c,ArrayList<SongListSongData> list,AlbumData album,RefreshListviewInterface refresh){
		this.mContext = c;
		this.mList = list;
		this.album = album;
		this.mRefresh = refresh;
		in = LayoutInflater.from(mContext);
		// mHandler is an instance field initializer, so it is already assigned when this callback
		// is built. A request exception on ni posts FAILS.
		ni = new NetInterface(mContext, new HttpPostNew.ExceptionInterface() {
			@Override
			public void handleException() {
				mHandler.sendEmptyMessage(FAILS);
			}
		});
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
	
		final ViewHolder holder ;
		if(convertView == null){
			// Inflated without a parent. Each holder field is looked up once here and reused
			// through the tag on later binds.
			convertView = in.inflate(R.layout.m_ui_albumsong_item, null);
			holder = new ViewHolder();
			holder.rl_up = (RelativeLayout) convertView.findViewById(R.id.ui_albumsong_item_up);
			holder.iv_album_logo = (ImageView) convertView.findViewById(R.id.ui_albumsong_item_up_rl_iv);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.tv_play_all = (ImageView) convertView.findViewById(R.id.ui_albumsong_item_playall);
			holder.downloadalbum = (TextView) convertView.findViewById(R.id.ui_albumsong_item_downloadalbum);
			holder.fansnum = (TextView) convertView.findViewById(R.id.ui_albumsong_item_fansnnum);
			holder.listennum = (TextView) convertView.findViewById(R.id.ui_albumsong_item_listennum);
			holder.view_line = convertView.findViewById(R.id.ui_albumsong_line);
			holder.SomeAlbumSongAdapter_ll = (LinearLayout) convertView.findViewById(R.id.ui_albumsong_item_song_singer);
			holder.iv_cursor = (ImageView) convertView.findViewById(R.id.ui_albumsong_item_cursor);
			holder.tv_songname = (TextView) convertView.findViewById(R.id.ui_albumsong_item_songname);
			holder.tv_singer = (TextView) convertView.findViewById(R.id.ui_albumsong_item_singer);
			holder.menuV = (SongMenu) convertView.findViewById(R.id.menuLL);
			holder.menuIV = (ImageView) convertView.findViewById(R.id.menu);
			holder.album_nick_name = (TextView)convertView.findViewById(R.id.album_nick_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// 记住每首歌对应的holder，用于收起其他歌曲的菜单
		if (holder != null)
		mList.get(position).setHolder(holder);
		
		// Row 0 shows the header block and divider in addition to its own song. Other rows hide
		// both, so a recycled header view loses them.
		if(position == 0){
			holder.rl_up.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Constants.CDN_URL + album.smallAvatar, holder.iv_album_logo,Constants.OPTIONS_AVATAR);
			ImageLoader.getInstance().displayImage(Constants.CDN_URL + album.getLog(), holder.cover,Constants.OPTIONS_ALBUM);
			DateUtil.getDataFromLong(Long.valueOf(album.getCreateTime()));
			// Downloads the whole adapter list, not just the first song.
			holder.downloadalbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PlaylistController.download(mList, mContext);
				}
			});
			holder.album_nick_name.setText(StringUtils.repNull(album.getNickName()));
			holder.fansnum.setText(album.collectSum+"");
			holder.listennum.setText(album.trySum+"");
			holder.view_line.setVisibility(View.VISIBLE);
			
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());
			
			
			// Toggles on the activity-wide flag. When it is unset, the handler sets it and queues
			// a copy of every song holding only nickname, logo, resId, title and path. When it is
			// set, the handler stops the service and clears the flag.
			holder.tv_play_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UI_AlbumDetailsActivity.getIsPlayRandom()) {
						UI_AlbumDetailsActivity.setIsPlayRandom(true);
						ArrayList<SongListSongData> model = new ArrayList<SongListSongData>();
						
						for (int i = 0; i < mList.size(); i++) {
							SongListSongData md = new SongListSongData();
							md.setNickName(mList.get(i).getNickName());
							md.setLogo(mList.get(i).getLogo());
							md.setResId(mList.get(i).getResId());
							md.setTitle(mList.get(i).getTitle());
							md.setPath(mList.get(i).getPath());
							
							model.add(md);
						}

						PlaylistController.play(model);
					} else {
						MusicService.getInstance().stopMusic();
						UI_AlbumDetailsActivity.setIsPlayRandom(false);
					}
				}
			});
			// Picks the play or pause picture from the service state each time row 0 is bound.
			setPlayAllImg(holder.tv_play_all);
		}else{
			holder.rl_up.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.GONE);
			holder.iv_cursor.setVisibility(View.INVISIBLE);
			holder.tv_songname.setText(mList.get(position).getTitle());
			holder.tv_singer.setText(mList.get(position).getNickName());

		}
		// 歌的信息和menu
		SongListSongData song = mList.get(position);
		holder.menuV.setSong(song);
		song.setLogo(mList.get(position).getLogo());
		if (holder.menuV.getVisibility() == View.GONE)
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		else
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		
		// 判断是否为正在播放的歌曲 设置播放标记
		if (PlaylistController.isPlaying(mList.get(position).getResId()))
			holder.iv_cursor.setVisibility(View.VISIBLE);
		else
			holder.iv_cursor.setVisibility(View.INVISIBLE);
		
		// Playback starts for a copy of this song when it is not in the playlist, or when it is
		// there but not playing. A song that is already playing is left alone. Only when play is
		// called does notifyDataSetChanged run, so the cursors move.
		holder.SomeAlbumSongAdapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongListSongData md = new SongListSongData();
				md.setNickName(mList.get(position).getNickName());
				md.setLogo(mList.get(position).getLogo());
				md.setResId(mList.get(position).getResId());
				md.setTitle(mList.get(position).getTitle());
				md.setPath(mList.get(position).getPath());
				
				
				if (PlaylistController.isExist(md.getResId())) {
					if (!PlaylistController.isPlaying(md.getResId())) {
						PlaylistController.play(md);
						notifyDataSetChanged();
					}
				} else {
					PlaylistController.play(md);
					notifyDataSetChanged();
				}
				
			}
		});
		final ViewHolder holder1 = holder;
		holder.menuIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening records this position and then walks every song's stored holder, closing
				// any other visible menu. Closing resets menuPosition to -1.
				if (holder1.menuV.getVisibility() == View.GONE) {
					menuPosition = position;
					holder1.menuV.setVisibility(View.VISIBLE);
					holder1.menuIV.setImageResource(R.drawable.ic_collapse);
					for (int i = 0; i < mList.size(); i++) {
						ViewHolder h = mList.get(i).getHolder();
						if (h != null && holder1 != h && h.menuV.getVisibility() == View.VISIBLE) {
							h.menuV.setVisibility(View.GONE);
							h.menuIV.setImageResource(R.drawable.m_ic_expand);
						}
					}
				} else {
					menuPosition = -1;
					holder1.menuV.setVisibility(View.GONE);
					holder1.menuIV.setImageResource(R.drawable.m_ic_expand);
				}
			}
		});		
		
		// Re-applies the open state by position, so a recycled view never shows a stale menu. For
		// example, if row 2's menu is open and its view is reused for row 10, row 10 binds as
		// GONE, and row 2 opens again when it is rebound.
		if (menuPosition == position) {
			holder.menuV.setVisibility(View.VISIBLE);
			holder.menuIV.setImageResource(R.drawable.ic_collapse);
		} else {
			holder.menuV.setVisibility(View.GONE);
			holder.menuIV.setImageResource(R.drawable.m_ic_expand);
		}
		return convertView;
	}
	// 设置播放全部按钮
	private void setPlayAllImg(ImageView iv) {
		// A null or empty list gives the play picture. The pause picture needs both the service
		// state PLAYING and PlaylistController reporting the list as playing.
		if (mList == null || mList.size() == 0) {
			iv.setBackgroundResource(R.drawable.m_ic_cover_play);
		} else {
			ArrayList<Object> l = new ArrayList<Object>();
			l.addAll(mList);
			if (MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING
					&& PlaylistController.isPlaying(l))
				iv.setBackgroundResource(R.drawable.m_ic_cover_pause);
			else
				iv.setBackgroundResource(R.drawable.m_ic_cover_play);
		}
	}
	
	/**
	 * Used only from the worker threads in addFavorite and delFavorite, and by the exception
	 * callback set in the constructor.
	 */
	private NetInterface ni;

	/**
	 * what codes understood by mHandler. FAILS comes from the NetInterface exception callback, and
	 * the others come from the favourite threads.
	 */
	public static final int FAILS = 1;
	public static final int FAVOR_FAILS = 3;
	public static final int FAVOR_SUCCESS = 4;
	public static final int DELFAVOR_FAILS = 5;
	public static final int DELFAVOR_SUCCESS = 6;
	/**
	 * Built with no Looper argument, so it runs on the thread that created the adapter. Workers
	 * post here instead of touching the UI. Every branch casts mContext to BaseActivity and calls
	 * stopPro, so the context must be a BaseActivity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILS:
					((BaseActivity)mContext).stopPro(1L);
					((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.m_add_song)+mContext.getString(R.string.fail));
				break;
			case FAVOR_FAILS:
				((BaseActivity)mContext).stopPro(1L);
				// obj is null when the failure came from a null response or an exception. A status
				// string of "11000" selects a separate message instead of the generic failure
				// text.
				if(msg.obj != null && ((String)msg.obj).equals("11000")){
					((BaseActivity)mContext).toastToMessage(R.string.m_colled);
				}else{
					((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.like)+mContext.getString(R.string.fail));
				}
				break;
			case FAVOR_SUCCESS:
				((BaseActivity)mContext).stopPro(1L);
				((BaseActivity)mContext).toastToMessage(mContext.getString(R.string.like)+mContext.getString(R.string.success));

				break;	
			case DELFAVOR_FAILS:
				((BaseActivity)mContext).stopPro(1L);
				if(msg.obj != null && ((String)msg.obj).equals("11000")){
					((BaseActivity)mContext).toastToMessage(R.string.m_delcolled);
				}else{
		            ((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.delete)+ mContext.getString(R.string.like)+ mContext.getString(R.string.fail));
				}
				break;
			case DELFAVOR_SUCCESS:
				((BaseActivity)mContext).stopPro(1L);
                ((BaseActivity) mContext).toastToMessage(mContext.getString(R.string.delete)+ mContext.getString(R.string.like)+ mContext.getString(R.string.success));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shows progress on topLayout, then asks the server on a new thread to favourite this album as
	 * type "songAlbum" with the session id. Status "0" posts FAVOR_SUCCESS. Any other status is
	 * posted as obj with FAVOR_FAILS, and a null result or exception posts FAVOR_FAILS without
	 * obj.
	 */
	private void addFavorite() {
		((BaseActivity)mContext).startPro(R.id.topLayout);
		new Thread() {
			@Override
			public void run() {
				try {
					NetInterfaceStatusDataStruct nsdf = ni.addFavorite(
							AccountData.getInstance().getSessionId(),
							album.getResId(), "songAlbum");
					if (nsdf != null) {
						if (nsdf.getStatus().equals("0")) {
							Message m = new Message();
							m.what = FAVOR_SUCCESS;
							mHandler.sendMessage(m);
						} else {
							mHandler.obtainMessage(FAVOR_FAILS, nsdf.getStatus()).sendToTarget();
						}
					} else {
						mHandler.sendEmptyMessage(FAVOR_FAILS);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAVOR_FAILS);
				}
			}
		}.start();
	}
	/**
	 * Mirror of addFavorite that removes the favourite. It reports through DELFAVOR_SUCCESS and
	 * DELFAVOR_FAILS with the same status handling.
	 */
	private void delFavorite() {
		((BaseActivity)mContext).startPro(R.id.topLayout);
		new Thread() {
			@Override
			public void run() {
				try {
					NetInterfaceStatusDataStruct nsdf = ni.delFavorite(
							AccountData.getInstance().getSessionId(),
							album.getResId(), "songAlbum");
					if (nsdf != null) {
						if (nsdf.getStatus().equals("0")) {
							Message m = new Message();
							m.what = DELFAVOR_SUCCESS;
							mHandler.sendMessage(m);
						} else {
							mHandler.obtainMessage(DELFAVOR_FAILS, nsdf.getStatus()).sendToTarget();
						}
					} else {
						mHandler.sendEmptyMessage(DELFAVOR_FAILS);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DELFAVOR_FAILS);
				}
			}
		}.start();
	}
}
