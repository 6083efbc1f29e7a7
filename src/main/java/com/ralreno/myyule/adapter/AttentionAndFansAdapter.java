/*
 * Binds AttentionAndFansListData entries to rows that show only a nickname and an avatar. It
 * inflates the m_artist_item layout and looks up just its image and text views. Rows are reused
 * through a ViewHolder kept in the row's tag. The avatar comes either from an asynchronous network
 * load or from a local file, chosen by AvatarUtils.isUpdateByComparedAvatarName. The ImageView tag
 * carries the prefixed user id, so the callback only updates a row that still shows that user.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.AvatarUtils;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AttentionAndFansAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<AttentionAndFansListData> mList;
	private AsyncImageLoader imageLoader;
	public AttentionAndFansAdapter(Context context, ArrayList<AttentionAndFansListData> list){
		mContext = context;
		mList = list;
		imageLoader = new AsyncImageLoader();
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m_artist_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.m_artist_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.m_artist_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(mList.get(position).nickName);
		final String userid = StringUtils.addPrefixForMyyuleAccount(mList.get(position).userId);
		final String path = mList.get(position).middleAvatar;
		final ViewHolder holder1 = holder;
		// The tag is set before the request is made, so it is already in place when the callback
		// compares it with userid.
		holder.iv.setTag(userid);
		boolean isUpdateAvatar = AvatarUtils.getInstance().isUpdateByComparedAvatarName(userid, path);
		if (isUpdateAvatar) {
			// The URL is Constants.MEDIA_URL followed by the avatar path as stored in the entry,
			// with nothing inserted between them.
			imageLoader.loadDrawable(Constants.MEDIA_URL+path, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						try {
							// The drawable is applied only if the tag still matches. The
							// old-avatar deletion and the local write below run in either case,
							// and an IOException from them is only logged.
							if (userid.equals(holder1.iv.getTag())) holder1.iv.setImageDrawable(imageDrawable);
							AvatarUtils.getInstance().isHaveAvatarAndDelete(userid);
							String path_new = AvatarUtils.getInstance().url2name(path);
							ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_AVATAR+userid+"_"+path_new, ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
						} catch (IOException e) {
							Log.e("com.myyule.android", e.getMessage(), e);
						}
					} else {
						// A failed load on a row now showing someone else does nothing. Otherwise
						// the file from getLocalPath is shown if it exists, else the default
						// avatar.
						if (!userid.equals(holder1.iv.getTag())) return;
						String localPath = AvatarUtils.getInstance().getLocalPath(userid);
						File f = new File(localPath);
						if (f.exists()) {
							holder1.iv.setImageURI(Uri.fromFile(new File(localPath)));
						} else {
							holder1.iv.setImageResource(R.drawable.m_default_avatar);
						}
					}
				}
			});
		} else {
			// No request is made in this branch. The local file, or the default avatar if there is
			// none, is used directly.
			String localPath = AvatarUtils.getInstance().getLocalPath(userid);
			File f = new File(localPath);
			if (f.exists()) {
				holder.iv.setImageURI(Uri.fromFile(new File(localPath)));
			} else {
				holder.iv.setImageResource(R.drawable.m_default_avatar);
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
