/*
 * Binds a list of AttentionAndFansListData to rows that show a nickname, a follow button styled by
 * followRelation, and an avatar. getView reuses rows through a ViewHolder kept in the row's tag.
 * It then either starts a network load through the adapter's AsyncImageLoader or reads a local
 * file, depending on what AvatarUtils.isUpdateByComparedAvatarName returns. The ImageView's own
 * tag holds the prefixed user id, so the asynchronous callback can check that the row still
 * belongs to the same user before changing it. The list passed in is kept by reference, not
 * copied.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 艺人列表适配器
 */
public class ArtistAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<AttentionAndFansListData> mList;
	/**
	 * One loader per adapter instance, and every row's avatar request goes through it.
	 */
	private AsyncImageLoader imageLoader;
	public ArtistAdapter(Context context, ArrayList<AttentionAndFansListData> list){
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its child views looked up. A reused row takes them
		// back from its tag, so findViewById runs once per row view rather than on every bind.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m_artist_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.m_artist_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.m_artist_item_tv);
			holder.follow = (TextView) convertView.findViewById(R.id.m_artist_item_follow);
			holder.followLL = (LinearLayout) convertView.findViewById(R.id.m_artist_item_follow_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(mList.get(position).nickName);
		// Only the exact string "2" gives the followed style, and null or any other value gets the
		// add-follow style. Both branches set the text, colour, icon and background, so a reused
		// row keeps none of the previous row's styling.
		if("2".equals(mList.get(position).followRelation)){
			holder.follow.setTextColor(Color.BLACK);
			holder.follow.setText(R.string.fc_mydomain_attrntioned);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.m_ic_followed);
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized to
			// the drawable's minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.follow.setCompoundDrawables(drawable, null, null, null);
			holder.followLL.setBackgroundResource(R.drawable.m_bg_followed);
		}else{
			holder.follow.setTextColor(Color.WHITE);
			holder.follow.setText(R.string.fc_mydomain_attrntion);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.m_ic_addfollow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.follow.setCompoundDrawables(drawable, null, null, null);
			holder.followLL.setBackgroundResource(R.drawable.m_bg_addfolow);
		}
		final String userid = StringUtils.addPrefixForMyyuleAccount(mList.get(position).userId);
		final String path = mList.get(position).middleAvatar;
		final ViewHolder holder1 = holder;
		boolean isUpdateAvatar = AvatarUtils.getInstance().isUpdateByComparedAvatarName(userid, path);
		// The tag is set before any load starts. The callback compares it with userid, so if the
		// row is reused for another user first, the late image is not put on it.
		holder.iv.setTag(userid);
		if (isUpdateAvatar) {
			// The default avatar is shown while loading, so a reused row does not keep the
			// previous user's picture in the meantime.
			holder.iv.setImageResource(R.drawable.m_default_avatar);
			imageLoader.loadDrawable(Constants.MEDIA_URL+path, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					boolean isCurrentRow = userid.equals(holder1.iv.getTag());
					if (imageDrawable != null) {
						try {
							if (isCurrentRow) {
								holder1.iv.setImageDrawable(imageDrawable);
							}
							// The caching step runs whether or not the row is still current. It
							// calls isHaveAvatarAndDelete, then writeImageToLocal under
							// PATH_AVATAR + userid + "_" + url2name(path). An IOException from
							// either step is only logged.
							AvatarUtils.getInstance().isHaveAvatarAndDelete(userid);
							String path_new = AvatarUtils.getInstance().url2name(path);
							ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_AVATAR+userid+"_"+path_new, ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
						} catch (IOException e) {
							Log.e("com.myyule.android", e.getMessage(), e);
						}
					} else {
						// With no drawable, a reused row is left as it is. The current row falls
						// back to the file from getLocalPath, or to the default avatar if that
						// file does not exist.
						if (!isCurrentRow) {
							return;
						}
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
			// When isUpdateByComparedAvatarName returns false, no request is made and the same
			// local-file-or-default fallback runs at once.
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
		TextView follow;
		LinearLayout followLL;
	}
}
