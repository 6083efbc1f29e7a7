/*
 * Shows a ranked song list from SongListSongData: each row has a title, a trend icon chosen from
 * the change value, the count text and a rank number. Rows are reused through a ViewHolder kept in
 * the row's tag. Every bind sets each field again, so no stale value carries over from a reused
 * row.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.data.SongListSongData;

import java.util.ArrayList;

public class BoardSongAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SongListSongData> mList;
	public BoardSongAdapter(Context context, ArrayList<SongListSongData> list){
		mContext = context;
		mList = list;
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
		// The id is just the position, so it does not follow a song if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m_broard_song_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.trend_image = (ImageView) convertView.findViewById(R.id.trend_image);
			holder.trend = (TextView) convertView.findViewById(R.id.trend);
			holder.seq = (TextView) convertView.findViewById(R.id.seq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is fetched once and used for every field of the row.
		SongListSongData tmp = mList.get(position);
		holder.name.setText(tmp.getTitle());
		// "0" is matched as a string first. Any other non-null change must parse as an int, or
		// parseInt throws: positive shows up, negative shows down. A null change clears the
		// background, so a recycled row shows no trend icon.
		if ("0".equals(tmp.getChange())) {
			holder.trend_image.setBackgroundResource(R.drawable.m_boardsong_flat);
		}else if(tmp.getChange() != null && Integer.parseInt(tmp.getChange()) > 0){
			holder.trend_image.setBackgroundResource(R.drawable.m_boardsong_up);
		}else if(tmp.getChange() != null && Integer.parseInt(tmp.getChange()) < 0){
			holder.trend_image.setBackgroundResource(R.drawable.m_boardsong_down);
		}else{
			holder.trend_image.setBackgroundResource(0);
		}
		// The count value goes straight into the trend TextView, with no formatting.
		holder.trend
				.setText(tmp.getCount());
		// The rank is 1-based and taken from the position. The int addition runs before the string
		// is joined, so position 0 gives "1." and position 9 gives "10.". The rank follows list
		// order, not any field of the song.
		holder.seq.setText(position + 1 + ".");
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView name;
		ImageView trend_image;
		TextView trend;
		TextView seq;
	}
	
}
