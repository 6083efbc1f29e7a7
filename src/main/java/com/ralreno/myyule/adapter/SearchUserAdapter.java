/*
 * Fills a list with user search results, showing each user's name and avatar. AvatarUtils compares
 * the avatar URL with the locally cached file to decide whether a download is needed. If the cache
 * is current, the image is read from PATH_AVATAR + userid + "_" + url2name(path). Otherwise the
 * row shows the default avatar while AsyncImageLoader fetches MEDIA_URL + path. A successful
 * download replaces the old cached file with one stored under that same naming scheme, so later
 * binds can load it locally.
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
import com.ralreno.myyule.data.SearchUser;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.AvatarUtils;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SearchUserAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater ;
	private ArrayList<SearchUser> mList ;
	private AsyncImageLoader ai;
	/**
	 * One loader is shared by all rows of this adapter.
	 */
	public SearchUserAdapter(Context c, ArrayList<SearchUser> list) {
		mContext = c;
		mList = list ;
		inflater = LayoutInflater.from(mContext);
		ai = new AsyncImageLoader();
	}

	public int getCount() {
		return mList.size() ;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHoler holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.m_search_item_user, null);

			holder = new ViewHoler();
			holder.logo = (ImageView) convertView
					.findViewById(R.id.search_item_user_logo);
			holder.singer = (TextView) convertView
					.findViewById(R.id.search_item_user_singer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		holder.singer.setText(mList.get(position).getTitle());
		// The prefixed id serves both as the avatar cache key and as the prefix of the local file
		// name.
		final String userid = StringUtils.addPrefixForMyyuleAccount(mList.get(position).getResId());
		final String path = mList.get(position).getLogo() ;
		// True means the local avatar is missing or out of date for this URL, so it must be
		// downloaded.
		boolean isUpdateAvatar = AvatarUtils.getInstance().isUpdateByComparedAvatarName(userid, path);
		final ViewHoler holer = holder;
		//此处需要判断本地是否拥有头像文件
		if(isUpdateAvatar){//不存在，重新下载并缓存
			holder.logo.setImageResource(R.drawable.m_default_avatar);
			// The tag records which URL this ImageView is waiting for, so a late callback can tell
			// whether the row was since recycled for another user.
			holder.logo.setTag(Constants.MEDIA_URL + path);
			ai.loadDrawable(Constants.MEDIA_URL + path,
					new AsyncImageLoader.ImageCallback() {//异步下载
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// When the download fails, the row keeps the default avatar and the old
							// local file is not deleted.
							if(imageDrawable!=null){
								try {
									// If the row now shows a different user (another URL, or a
									// null tag set by the local branch), the drawable is not
									// shown, but it is still cached below.
									if((Constants.MEDIA_URL + path).equals(holer.logo.getTag())){
										holer.logo.setImageDrawable(imageDrawable);
									}
									//下载成功,删除旧的头像
									AvatarUtils.getInstance().isHaveAvatarAndDelete(userid);
									// The new file name uses the same userid + "_" +
									// url2name(path) form that the local branch reads.
									String path_new = AvatarUtils.getInstance().url2name(path);
									//最后写入新生成的头像文件名	
									ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_AVATAR + userid + "_" + path_new, 
											ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
								} catch (IOException e) {
								    // This is reached when writing to the cache fails; the
								    // downloaded image may already be on screen.
								    Log.e("com.myyule.android", e.getMessage(), e);
								}
							} 
						} 
					});
		}else{//直接加载本地文件
			// Clearing the tag stops a pending download for this view's previous user from
			// replacing the local image.
			holder.logo.setTag(null);
			holder.logo.setImageURI(Uri.fromFile(new File(Constants.PATH_AVATAR
					+ userid + "_"
					+ AvatarUtils.getInstance().url2name(path))));
		}
		return convertView;
	}

	static class ViewHoler {
		ImageView logo;
		TextView singer;
	}

	
}
