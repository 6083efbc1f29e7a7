/*
 * Feeds an endless carousel of ad images: getCount reports Integer.MAX_VALUE and getView folds
 * each position onto the ad list by taking it modulo the size set through setAdTypeDataList. Each
 * ad's logo is shown from a cached file under Constants.PATH_AD when one exists. Otherwise it is
 * fetched with AsyncImageLoader and written to that folder once it arrives, with the bundled
 * drawable as the fallback. A tap reads the ad's type and starts the matching screen or a view
 * intent. The field mPosition is rewritten by both getView and the click listener, so its value at
 * any moment depends on which of them ran last.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_AlbumDetailsActivity;
import com.ralreno.myyule.activity.UI_FeedbackActivity;
import com.ralreno.myyule.activity.UI_ListDetailsActivity;
import com.ralreno.myyule.activity.UI_OtherDomainActivity;
import com.ralreno.myyule.data.AdTypeData;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.data.ListData;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.FileCore;
import com.ralreno.myyule.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageAdAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Fallback drawable, used when there is no list, no logo, or a failed download.
	 */
	private	 static final int[] ids=new int[]{R.drawable.m_ad1};
	private  ArrayList<AdTypeData> mList;
	private AsyncImageLoader imageLoader;
	/**
	 * Shared by every row and read inside the async image callback, so by the time a download
	 * finishes it can hold another row's index.
	 */
	private int mPosition;
	/**
	 * Divisor for wrapping positions, kept equal to the list size by setAdTypeDataList; 0 selects
	 * the fallback image.
	 */
	private int sum = 1;
	
	public ImageAdAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader();
	}
	
	@Override
	public int getCount() {
		// An effectively unlimited count lets the host view keep scrolling; getView maps each
		// position back into the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.m_image_ad, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image_ad_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Clearing the tag also stops a pending download meant for this recycled view from
		// replacing the fallback, since the callback's tag check then fails.
		if(mList == null || sum == 0){
			holder.iv.setTag(null);
			holder.iv.setImageResource(ids[0]);
		}else{
			// Example: with 3 ads, position 7 gives 7 % 3 = 1, the second ad.
			mPosition = position%sum;
			final int adIndex = mPosition;
			final String url = mList.get(mPosition).getAdData().getLogo();
			// The tag records which URL this view now expects; the loader callback compares
			// against it so a recycled view never receives an older row's image.
			holder.iv.setTag(url);
			boolean hasLogo = !StringUtils.isNull(url);
			// The cache name is the text between the last slash and the last dot, so
			// ".../ads/banner01.png" gives "banner01".
			int start = hasLogo ? url.lastIndexOf("/")+1 : 0;
			int end = hasLogo ? url.lastIndexOf(".") : 0;
			final String fileName = hasLogo ? url.substring(start, end) : "";
			File file = new File(Constants.PATH_AD + fileName);
			if(hasLogo && file.exists()){
				holder.iv.setImageURI(Uri.fromFile(file));
			}else if(!StringUtils.isNull(mList.get(mPosition).getAdData().getLogo())){
				final ViewHolder holder1 = holder;
				imageLoader.loadDrawable(mList.get(mPosition).getAdData().getLogo(), new AsyncImageLoader.ImageCallback() {
		            
		            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                if(imageDrawable != null){
		                	if(url.equals(holder1.iv.getTag())){
		                		holder1.iv.setImageDrawable(imageDrawable);
		                	}
		                	// Saves the drawable under fileName in the ad folder so later binds
		                	// load it from disk; the check uses the shared mPosition rather than
		                	// this row's index.
		                	if(mPosition<mList.size()){
		                		FileCore.writeFaceToLocal(fileName, imageDrawable, Constants.PATH_AD);
		                	}
		                }else if(url.equals(holder1.iv.getTag())){
		                	holder1.iv.setImageResource(ids[0]);
		                }
					}
				});
			}else{
				holder.iv.setImageResource(ids[0]);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Points the shared index one past the tapped ad, then steps it back one,
					// wrapping 0 to the last ad, and reads that ad's type. The block below steps
					// it forward again.
					mPosition = (adIndex + 1) % mList.size();
					// Example with 4 ads: adIndex 3 gives (3 + 1) % 4 = 0, which wraps to 3;
					// adIndex 0 gives 1, which becomes 0; adIndex 2 gives 3, decremented to 2. In
					// each case the tapped ad itself is opened.
					if(mPosition == 0){
						mPosition = mList.size() - 1;
					}else if(mPosition == 1){
						mPosition = 0;
					}else {
						mPosition--;
					}

					// Types are matched case-insensitively; an unknown type starts nothing but
					// still advances mPosition below.
					String type = mList.get(mPosition).getType();
					if(type.equalsIgnoreCase("songAlbum")){
						Intent intent = new Intent(mContext, UI_AlbumDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("albumId", mList.get(mPosition).getAdData().getRid());
						bundle.putString("albumName", mList.get(mPosition).getAdData().getTitle());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else if(type.equalsIgnoreCase("hotList")){
						Intent intent = new Intent(mContext, UI_ListDetailsActivity.class);
						Bundle bundle = new Bundle();
						ListData list = new ListData();
						list.setId(mList.get(mPosition).getAdData().getRid());
						list.setListName(mList.get(mPosition).getAdData().getTitle());
						list.setListCover(mList.get(mPosition).getAdData().getLogo());
						
						// The list screen receives a ListData built from the ad's rid, title and
						// logo, stored under the key "list".
						bundle.putSerializable("list", list);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else if(type.equalsIgnoreCase("space")){
						Intent intent = new Intent(mContext, UI_OtherDomainActivity.class);
						AttentionAndFansListData artist = new AttentionAndFansListData();
						// The ad's rid goes into the artist's mobile field for the domain screen.
						artist.mobile = mList.get(mPosition).getAdData().getRid();
						artist.nickName = mList.get(mPosition).getAdData().getTitle();
						intent.putExtra("artist", artist);
						mContext.startActivity(intent);
					}else if(type.equalsIgnoreCase("url")){
						// ACTION_VIEW lets Android pick whichever app handles the ad's URL.
						Uri uri = Uri.parse(mList.get(mPosition).getAdData().getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}else if(type.equalsIgnoreCase("feedback")){
						Intent intent = new Intent(mContext, UI_FeedbackActivity.class);
						mContext.startActivity(intent);
					}
					
					// Moves the shared index on by one ad, wrapping from the last ad back to 0.
					if(mPosition == mList.size() - 1){
						mPosition = 0;
					}else{
						mPosition++;
					}
				}
			});
		}
		
		
		return convertView;
	}

	static class ViewHolder{
		ImageView iv;
	}
	
	/**
	 * Replaces the list and the size used for wrapping. An empty list makes sum 0, and getView
	 * then shows the bundled drawable.
	 */
	public void setAdTypeDataList(ArrayList<AdTypeData> list){
		mList = list;
		sum = mList.size();
	}
}
