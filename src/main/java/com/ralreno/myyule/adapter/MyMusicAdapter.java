/*
 * Shows the user's music entries as rows of two kinds: named group rows and user song lists. An
 * item with a group name is shown with an icon chosen by comparing the name with string resources.
 * An item with a title and an id is a song list and gets a delete button. Deleting asks for
 * confirmation, then makes the server call on a background thread and reports back through
 * mHandler, which stops the progress indicator, shows a toast and, on success, removes the item
 * from mList. The local SonglistHelper, opened for the account's username, is updated on the
 * worker thread before the success message is sent.
 */
package com.ralreno.myyule.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

public class MyMusicAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SongListData> mList;
	private LayoutInflater in;
	private AlertDialog deleteDialog;//删除对话框
	/**
	 * Local song-list store for the account whose username was current when the adapter was built.
	 */
	private SonglistHelper dbHelper;
	
	/**
	 * Message codes for mHandler: FAILS covers a request exception, a null response and any status
	 * other than "0"; SUCCESS carries the deleted item in obj.
	 */
	public static final int FAILS = 1;
	public static final int SUCCESS = 2;
	
	public ArrayList<SongListData> getmList() {
		return mList;
	}
	/**
	 * Replaces only the backing reference; notifyDataSetChanged must be called before the ListView
	 * shows the new list.
	 */
	public void setmList(ArrayList<SongListData> mList) {
		this.mList = mList;
	}
	public MyMusicAdapter (Context mContext,ArrayList<SongListData> mlist){
		this.mContext=mContext;
		mList=mlist;
		in=LayoutInflater.from(mContext);
		dbHelper = new SonglistHelper(AccountData.getInstance().getUsername());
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
	/**
	 * 定义ViewHolder对象，对应每一个子组件
	 */
	static class ViewHolder
	{
		TextView m_mymusic_tv;
		ImageView m_more_imageview;
		ImageView m_head_imageview;
		LinearLayout mymusic_root_ll;
		Drawable m_more_default;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = in.inflate(R.layout.m_mymusic_item, null);
			holder = new ViewHolder();
			holder.m_head_imageview = (ImageView) convertView
					.findViewById(R.id.m_head_imageview);
			holder.m_more_imageview = (ImageView) convertView
					.findViewById(R.id.m_more_imageview);
			// The layout's own drawable is saved once so group rows can restore it after a
			// recycled view showed the add or delete icon.
			holder.m_more_default = holder.m_more_imageview.getDrawable();
			holder.m_mymusic_tv = (TextView) convertView
					.findViewById(R.id.m_mymusic_tv);
			holder.mymusic_root_ll = (LinearLayout) convertView
					.findViewById(R.id.mymusic_root_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SongListData songList=mList.get(position);
		// Group rows return early, so the code that attaches a delete listener below is never
		// reached for them.
		if(!StringUtils.isNull(songList.getGroupName())){
			holder.m_mymusic_tv.setText(songList.getGroupName());
			holder.m_more_imageview.setClickable(false);
			holder.m_more_imageview.setImageDrawable(holder.m_more_default);
			// Icons are chosen by comparing the group name with localized resource strings, so
			// stored group names must match those strings exactly; only the new-songlist group
			// gets the add icon in the more slot.
			if(songList.getGroupName().equals(mContext.getResources().getString(R.string.m_myrecentlyplay))){
				holder.m_head_imageview.setImageResource(R.drawable.m_myrecentlyplay);
			}else if(songList.getGroupName().equals(mContext.getResources().getString(R.string.m_myfavorite))){
				holder.m_head_imageview.setImageResource(R.drawable.m_myfavorite);
			}else if(songList.getGroupName().equals(mContext.getResources().getString(R.string.m_download))){
				holder.m_head_imageview.setImageResource(R.drawable.m_mydownload);
			}else if(songList.getGroupName().equals(mContext.getResources().getString(R.string.m_new_songlist))){
				holder.m_more_imageview.setImageResource(R.drawable.m_myadd_nor);
				holder.m_head_imageview.setImageResource(R.drawable.m_mynewsong);
			}
			return convertView;
		}else if(!StringUtils.isNull(songList.getTitle())&&!StringUtils.isNull(songList.getId())){
			holder.m_more_imageview.setImageResource(R.drawable.m_delete_nor);
			holder.m_mymusic_tv.setText(songList.getTitle());
			holder.m_head_imageview.setImageResource(R.drawable.m_myradio);
			
			
			holder.m_more_imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The confirmation text takes the title at this position when the button is
					// tapped.
					final String msgStr = mContext.getResources().getString(R.string.confirm_delete_songs, mList.get(position).getTitle());
					deleteDialog = new AlertDialog.Builder(mContext)
					.setMessage(msgStr)
					.setPositiveButton(R.string.fc_message_detele,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									//如果删除当前播放所的歌单
									if (mList.get(position).getId().equalsIgnoreCase(MyApplication.getInstance().songList.getId())) {
										MusicService.getInstance().setCurrenetIndex(-1);
										MusicService.getInstance().dataForDeleted = new SongListSongData();
									} 
									((BaseActivity)mContext).startPro(R.id.topLayout);
									// The item and its id are captured on the main thread before
									// the worker starts, so the handler removes this exact object.
									final SongListData deleted = mList.get(position);
									final String deletedId = deleted.getId();
									new Thread() {
										@Override
										public void run() {
											// Any exception inside the request reaches this
											// callback and is reported as FAILS.
											NetInterface ni=new NetInterface(mContext, new HttpPostNew.ExceptionInterface() {
												@Override
												public void handleException() {
													mHandler.sendEmptyMessage(FAILS);
												}
											});
											NetInterfaceStatusDataStruct nsdf=ni.deleteSongList(AccountData.getInstance().getSessionId(), deletedId);
											if (nsdf!=null) {
												// Status "0" is the only success case: only then is
												// the local copy deleted and SUCCESS posted.
												if (nsdf.getStatus().equals("0")) {
													dbHelper.deleteSongList(deletedId);
													Message m = new Message();
													m.what = SUCCESS;
													// The handler removes the list entry held in obj.
													m.obj = deleted;
													mHandler.sendMessage(m);
												}else {
													mHandler.sendEmptyMessage(FAILS);
												}
											}else {
												mHandler.sendEmptyMessage(FAILS);
											}
										}
									}.start();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					deleteDialog.show();
				}
			});
			
		}
		
		return convertView;
	}
	/**
	 * A Handler made with no arguments is bound to the looper of the thread that constructs the
	 * adapter, so the worker's messages are handled on that thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILS:
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext
						.getString(R.string.m_del_songlist)
						+ mContext.getString(R.string.fail));
				break;
			case SUCCESS:
				((BaseActivity) mContext).stopPro(1);
				((BaseActivity) mContext).toastToMessage(mContext
						.getString(R.string.m_del_songlist)
						+ mContext.getString(R.string.success));
				// Removes the entry captured when delete was confirmed.
				mList.remove(msg.obj);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
}
