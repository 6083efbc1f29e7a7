/*
 * Binds date-grouped entries to list rows, one row per group. Each row has a header and then one
 * child view per entry in that group. The header shows the localized "today" or "yesterday" label
 * when the date matches one, and otherwise the month and day taken from a dash-separated date.
 * Each row's view lookups are cached in a holder stored on the view's tag. The nested click
 * listener opens the detail screen for a tapped item of the inner list.
 */
package com.ralreno.myyule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.activity.UI_OtherDomainTextDetailActivity;
import com.ralreno.oncon.activity.friendcircle.MyDomainClassFromDateAdapter;
import com.ralreno.oncon.activity.friendcircle.MyDomainClassFromDateView;
import com.ralreno.oncon.activity.friendcircle.Source_DomainList;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;

import java.util.ArrayList;
import java.util.List;

public class OtherDomainAdapter extends BaseAdapter{
	public Context mContext;
	public ArrayList<Source_DomainList> mList;
	public MyDomainClassFromDateAdapter adapter;
	
	public OtherDomainAdapter(Context c,ArrayList<Source_DomainList> list) {
		this.mContext=c;
		this.mList=list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the null list is guarded; a position outside a non-null list still throws from
		// ArrayList.get.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		// Inflation and findViewById run only for a new row; recycled rows take their cached views
		// from the tag.
		if(convertView == null) {
			h = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fc_activity_domain_item, null);
			h.mydomain_tv1=(TextView)convertView.findViewById(R.id.mydomain_tv1);
			h.mydomain_ll=(LinearLayout)convertView.findViewById(R.id.mydomain_ll);
			h.mydomain_tv_daily=(TextView)convertView.findViewById(R.id.mydomain_tv_daily);
			h.mydomain_tv_month=(TextView)convertView.findViewById(R.id.mydomain_tv_month);
			h.mydomain_list=(ListView)convertView.findViewById(R.id.mydomain_list);
			h.mydomain_llayout=(LinearLayout)convertView.findViewById(R.id.mydomain_llayout);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		
		final Source_DomainList dynamic = mList.get(position);
		// Only a non-empty date updates the header; otherwise the header views keep whatever
		// visibility and text they already had.
		if(!StringUtils.isNull(dynamic.getDate())){
			// The date is trimmed before the comparison, so a label with surrounding spaces still
			// counts as today, and the untrimmed text is what gets displayed.
			if(dynamic.getDate().trim().equals(mContext.getResources().getString(R.string.fc_today))){
				h.mydomain_ll.setVisibility(View.GONE);
				h.mydomain_tv1.setVisibility(View.VISIBLE);
				h.mydomain_tv1.setText(dynamic.getDate());
			}else if(dynamic.getDate().trim().equals(mContext.getResources().getString(R.string.fc_yesterday))){
				h.mydomain_ll.setVisibility(View.GONE);
				h.mydomain_tv1.setVisibility(View.VISIBLE);
				h.mydomain_tv1.setText(dynamic.getDate());
			}else {
				// A value such as "x-03-07" splits into three parts, giving month "03" plus the
				// localized month suffix and day "07", while the first part is dropped. A value
				// with no dash yields one part and leaves the header untouched.
				String m[] = dynamic.getDate().split("-");
				if(null != m && m.length>1) {
					String month = "";
					String daily = "";
					if(m.length > 1){
						 month = m[1];
						 if(!StringUtils.isNull(month)){
							 month += mContext.getResources().getString(R.string.fc_message_month);
						 }
					}
					if(m.length > 2){
						daily = m[2];
					}
					h.mydomain_ll.setVisibility(View.VISIBLE);
					h.mydomain_tv1.setVisibility(View.GONE);
					h.mydomain_tv_daily.setText(StringUtils.repNull(daily));
					h.mydomain_tv_month.setText(StringUtils.repNull(month));
				}
			}
		}
		
		// Old children are cleared first because a recycled row still holds the previous group's
		// views, which would otherwise pile up.
		h.mydomain_llayout.removeAllViews();
		// getSourceDomainList() must not be null; an empty list simply adds no child views.
		for (int i = 0; i < dynamic.getSourceDomainList().size(); i++) {
			MyDomainClassFromDateView myDomainClassView = new MyDomainClassFromDateView(mContext);
			myDomainClassView.disponse(dynamic.getSourceDomainList().get(i));
			h.mydomain_llayout.addView(myDomainClassView);
		}
		
		return convertView;
	}
	
	
	/**
	 * The listener reacts only to clicks from the view with id mydomain_list, and it uses the
	 * click position as an index into domainList. The list given here must therefore line up with
	 * what that inner list displays.
	 */
	public class ItemOnListener implements android.widget.AdapterView.OnItemClickListener{
		private Context mc;
		private List<Source_Dynamic> domainList;
		public ItemOnListener(Context c ,List<Source_Dynamic> domainList){
			mc=c;
			this.domainList=domainList;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=null;
			switch (parent.getId()) {
			case R.id.mydomain_list:
				// The same detail activity starts whether or not the item has photos, and the
				// tapped item is passed as the "dynamic" extra.
				if(domainList!=null && domainList.get(position).getList_photo()!=null && domainList.get(position).getList_photo().size()>0){
					intent=new Intent(mc,UI_OtherDomainTextDetailActivity.class);
					intent.putExtra("dynamic", domainList.get(position));
					mc.startActivity(intent);
				}else{
					intent=new Intent(mc,UI_OtherDomainTextDetailActivity.class);
					intent.putExtra("dynamic", domainList.get(position));
					mc.startActivity(intent);
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
	static class ViewHolder {
		TextView mydomain_tv1;
		LinearLayout mydomain_ll;
		TextView mydomain_tv_daily;
		TextView mydomain_tv_month;
		ListView mydomain_list;
		LinearLayout mydomain_llayout;
	}
}
