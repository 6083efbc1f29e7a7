/*
 * Shows album search results: the title, a nickname and a cover image. The cover is first read
 * from a local file named by the album's resId. If that file is missing, the row shows a default
 * picture and loads the logo in the background, and the loaded image is written to the same local
 * folder. The view's tag holds the expected URL so that a late result does not land on a recycled
 * row.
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
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.FileCore;
import com.ralreno.myyule.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class SearchAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchSongAlbum> mList;
	private LayoutInflater inflater;
	private AsyncImageLoader ai;
	public SearchAlbumAdapter(Context c,ArrayList<SearchSongAlbum> list) {
		this.mContext = c;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
		ai = new AsyncImageLoader();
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
		ViewHoler holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.m_search_item_album, null);
			holder = new ViewHoler();
			holder.logo = (ImageView)convertView.findViewById(R.id.search_item_album_logo);
			holder.song = (TextView)convertView.findViewById(R.id.search_item_album_song);
			holder.singer = (TextView)convertView.findViewById(R.id.search_item_album_singer);
			convertView.setTag(holder);
		}else {
			holder = (ViewHoler) convertView.getTag();
		}
		holder.song.setText(mList.get(position).getTitle());
		String str = "";
		if(!StringUtils.isNull(mList.get(position).getCreateTime())){
			str = mList.get(position).getCreateTime() + " ";
		}
		if(!StringUtils.isNull(mList.get(position).getType())){
			str += mList.get(position).getType();
		}
		holder.singer.setText(mList.get(position).getNickName());
		
		// The local cover path is PATH_ALBUM followed by the resId, which is the same name the
		// download later writes to.
		File f = new File(Constants.PATH_ALBUM+mList.get(position).getResId());
		final String logoUrl = Constants.MEDIA_URL+mList.get(position).getLogo();
		// The tag is set before the load starts so that the callback can check whether this view
		// still shows the same album.
		holder.logo.setTag(logoUrl);
		if(f.exists()){
			holder.logo.setImageURI(Uri.fromFile(f));
		}else{
			// The placeholder is set first so that a recycled row does not keep showing the
			// previous album's cover while the new one loads.
			holder.logo.setImageResource(R.drawable.defaultpic);
			if(!StringUtils.isNull(mList.get(position).getLogo())){
				final ViewHoler holer = holder;
				ai.loadDrawable(Constants.MEDIA_URL+mList.get(position).getLogo(), new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable != null){
							// The callback may arrive after the view has been rebound to another
							// row, so the image is drawn only if the tag still holds this URL.
							if (logoUrl.equals(holer.logo.getTag())) {
								holer.logo.setImageDrawable(imageDrawable);
							}
							// The list may have shrunk before the callback runs, so the index is
							// checked before the image is cached. Caching does not depend on
							// whether the view still matches.
							if (position < mList.size()) {
								FileCore.writeFaceToLocal(mList.get(position).getResId(), imageDrawable, Constants.PATH_ALBUM);
							}
						}else if (logoUrl.equals(holer.logo.getTag())) {
							holer.logo.setImageResource(R.drawable.defaultpic);
						}
					}
				});
			}
		}
		
		return convertView;
	}
	static class ViewHoler{
		ImageView logo;
		TextView song;
		TextView singer;
	}
}
