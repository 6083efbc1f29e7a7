package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;

import java.util.ArrayList;

/**
 * 表单列表的适配器：每行为一个表单项自己的视图（不复用，以保留输入）。
 */
public class SelfControlInfoAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();

	public SelfControlInfoAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(ArrayList<BaseSelfControlInfoEntry> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return list.get(position).getView();
	}
}
