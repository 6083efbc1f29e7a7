package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.List;

import unnamed.LocItem;

/**
 * 周边搜索结果列表：名称及地址。
 */
public class DetailAdapter extends BaseAdapter {

	public Context mContext;
	public List<LocItem> items;

	public DetailAdapter(Context context, List<LocItem> items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public LocItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		LocItem item = items.get(position);
		tv.setText(StringUtil.repNull(item.name) + "\n" + StringUtil.repNull(item.address));
		return tv;
	}
}
