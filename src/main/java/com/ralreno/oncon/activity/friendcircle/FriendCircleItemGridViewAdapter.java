package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.myyule.android.R;
import com.ralreno.core.util.DensityUtil;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

/**
 * The photos of a friend-circle post in its grid, each cell its small picture. Taps are handled by
 * the grid's GridViewListener.
 */
public class FriendCircleItemGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Source_Photo> list;

	public FriendCircleItemGridViewAdapter(Context c, ArrayList<Source_Photo> list) {
		this.mContext = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		// Cells fit the row heights the feed gives the grid (110dp a row).
		int size = DensityUtil.Dp2Px(mContext, 104);
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Source_Photo photo = list.get(position);
		FaceHelper.loadPicByGlide(mContext, photo.getSmall(), null, R.drawable.defaultpic, iv);
		return iv;
	}
}
