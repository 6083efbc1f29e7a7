/*
 * Binds UserData entries to rows that show a nickname and an avatar. While binding, it also
 * records each user's nickname in two local stores keyed by the prefixed user id. The constructor
 * creates MemberHelper and UserlistHelper only when AccountData reports a non-null username;
 * otherwise both stay null and getView skips those writes. Avatars use a tag-checked asynchronous
 * load with a local-file fallback, and the URL is built from ApiUrls.mediaUrl. Because the store
 * writes sit inside getView, they run again each time a row is bound, including while scrolling.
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
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.AvatarUtils;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.UserlistHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import unnamed.ApiUrls;

public class AttentionFansAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserData> mList;
	/**
	 * Created once in the constructor and reused for every new row.
	 */
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	private MemberHelper memHelper;
	private UserlistHelper uHelper;

	public AttentionFansAdapter(Context context, ArrayList<UserData> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new AsyncImageLoader();
		// Both helpers are built for the same username. The null checks in getView and
		// insertUserdata rely on this pair being null together when there is no username.
		if(!StringUtils.isNull(AccountData.getInstance().getUsername())){
			memHelper = new MemberHelper(AccountData.getInstance().getUsername());
			uHelper = new UserlistHelper(AccountData.getInstance().getUsername());
		}else{
			memHelper = null;
			uHelper = null;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.m_attention_item, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.attention_item_avatar);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.attention_item_singer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(mList.get(position).getNickName());
		if(memHelper != null){
			// The member name is stored under the prefixed user id with "||" appended. So this key
			// differs from the plain prefixed id that insertUserdata uses.
			memHelper.setNameByUserid(mList.get(position).getNickName(), 
					StringUtils.addPrefixForMyyuleAccount(mList.get(position).getUserId())+"||");
		}
		insertUserdata(StringUtils.addPrefixForMyyuleAccount(mList.get(position).getUserId()), 
				mList.get(position).getNickName());
		final String userid = StringUtils.addPrefixForMyyuleAccount(mList.get(position).getUserId());
		final String path = mList.get(position).getMiddleAvatar();
		final ViewHolder holder1 = holder;
		// The tag is set before the load, so the callback can tell whether this row has since been
		// reused for another user.
		holder.iv_avatar.setTag(userid);
		boolean isUpdateAvatar = AvatarUtils.getInstance().isUpdateByComparedAvatarName(userid, path);
		if (isUpdateAvatar) {
			imageLoader.loadDrawable(ApiUrls.mediaUrl + path, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// current is worked out once, when the callback runs, and is used for both the
					// success and the failure path.
					boolean current = userid.equals(holder1.iv_avatar.getTag());
					if (imageDrawable != null) {
						try {
							if (current) {
								holder1.iv_avatar.setImageDrawable(imageDrawable);
							}
							// The cache update runs even when the row is no longer current: delete
							// the old avatar, then write the new bitmap under PATH_AVATAR + userid
							// + "_" + url2name(path). An IOException is only logged.
							AvatarUtils.getInstance().isHaveAvatarAndDelete(userid);
							String path_new = AvatarUtils.getInstance().url2name(path);
							ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_AVATAR+userid+"_"+path_new, ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
						} catch (IOException e) {
							Log.e("com.myyule.android", e.getMessage(), e);
						}
					} else {
						if (!current) {
							return;
						}
						String localPath = AvatarUtils.getInstance().getLocalPath(userid);
						File f = new File(localPath);
						if (f.exists()) {
							holder1.iv_avatar.setImageURI(Uri.fromFile(new File(localPath)));
						} else {
							holder1.iv_avatar.setImageResource(R.drawable.m_default_avatar);
						}
					}
				}
			});
		} else {
			// With no update needed, the local file is shown if it exists, otherwise the default
			// avatar, and no network request is made.
			String localPath = AvatarUtils.getInstance().getLocalPath(userid);
			File f = new File(localPath);
			if (f.exists()) {
				holder.iv_avatar.setImageURI(Uri.fromFile(new File(localPath)));
			} else {
				holder.iv_avatar.setImageResource(R.drawable.m_default_avatar);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}
	
	/**
	 * Inserts or updates one user: updateName when isExistUser reports the id, otherwise
	 * insertUser. It does nothing when uHelper is null, which is the case when the constructor
	 * found no username.
	 */
	public void insertUserdata(String userid, String name) {
		if(uHelper != null){
			boolean flag = uHelper.isExistUser(userid);
			if (flag) {
				uHelper.updateName(userid, name);
			} else {
				uHelper.insertUser(userid, name);
			}
		}
	}
}
