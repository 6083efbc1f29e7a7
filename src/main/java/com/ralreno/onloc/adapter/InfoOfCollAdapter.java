package com.ralreno.onloc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.activity.InfoOfCollAddUpdateActivity;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.InfoCollect;

import java.util.ArrayList;

/**
 * 信息采集列表：每组为一条采集记录（标题、时间），展开后为其正文；点正文打开该记录修改。
 */
public class InfoOfCollAdapter extends BaseExpandableListAdapter {

	public Context mContext;
	public InfoCollectAbility mAbility;
	public ArrayList<InfoCollect> mList = new ArrayList<InfoCollect>();

	public InfoOfCollAdapter(Context context, InfoCollectAbility ability) {
		this.mContext = context;
		this.mAbility = ability;
	}

	@SuppressWarnings("unchecked")
	public void setMList(ArrayList list) {
		this.mList = list == null ? new ArrayList<InfoCollect>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		InfoCollect info = mList.get(groupPosition);
		tv.setPadding(60, 20, 20, 20);
		tv.setText(StringUtil.repNull(info.getTitle()) + "  " + StringUtil.repNull(info.getGetTime()));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		final InfoCollect info = mList.get(groupPosition);
		tv.setPadding(60, 10, 20, 10);
		tv.setText(StringUtil.repNull(info.getContent()));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InfoOfCollAddUpdateActivity.class);
				intent.putExtra("_ID", info.getNid());
				mContext.startActivity(intent);
			}
		});
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
