/*
 * Shows list cards, each with a cover image and the list name beneath it. The cover is loaded by
 * Universal Image Loader from Constants.MEDIA_URL plus the list's cover path, and is sized from
 * the width given at construction. While isShowLoading is set, the last position is drawn as a
 * FooterView spanning the display width instead of a card. The host switches this footer on and
 * off through setIsShowLoading.
 */
package com.ralreno.myyule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.myyule.data.ListData;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.widget.FooterView;

import java.util.ArrayList;

public class ListsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ListData> mList;
	/**
	 * Cover width in pixels; the cover height is derived from it.
	 */
	private int mWidth;
	
	public ListsAdapter(Context c, ArrayList<ListData> list,int width) {
		mContext = c;
		mList = list;
		mWidth = width;
	}
	
	private boolean isShowLoading = false;
	public void setIsShowLoading(boolean isShow){
		this.isShowLoading = isShow;
	}
	public boolean getIsShowLoading(){
		return isShowLoading;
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
		
		// The footer takes the place of the last item itself, so that item's card is not drawn
		// while loading shows; a new FooterView is built on every such call.
		if (isShowLoading && position == mList.size() - 1) {
			FooterView footerView = new FooterView(parent.getContext(), null);
			convertView = footerView;
			// mContext is cast to Activity to read the screen width, so this path needs an
			// Activity context.
			AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
			footerView.setGravity(Gravity.CENTER_HORIZONTAL);
			footerView.setLayoutParams(pl);

		} else {
			
		
		
		ViewHolder holder = null;
		// A recycled footer carries no ViewHolder tag, so it is replaced with a fresh card layout
		// instead of being reused.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imagev);
			holder.tv = (TextView) convertView.findViewById(R.id.textv);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: a width of 300 gives a 300 x 200 cover, using integer division.
		LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(mWidth, mWidth*2/3);  
		holder.iv.setLayoutParams(ivLayoutParams);
		setImage(holder.iv,position);
		holder.tv.setText(mList.get(position).getListName());
		
		}
		return convertView;
	}
static class ViewHolder{
	ImageView iv;
	TextView tv;
}
public void setImage(ImageView iv,int position){
	ImageLoader imageLoader = ImageLoader.getInstance();
	imageLoader.displayImage(Constants.MEDIA_URL+mList.get(position).getListCover(), iv, Constants.OPTIONS_PUBLISH);
	}
private int getDisplayWidth(Activity activity) {
	Display display = activity.getWindowManager().getDefaultDisplay();
	// Returns the default display's width in pixels.
	return display.getWidth();
}
}
