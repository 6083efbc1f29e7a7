/*
 * Binds a mixed list of Orgnization objects and String[] name/count pairs to rows of
 * activity_orgnization_item, picking a head icon by comparing each row's name with localized
 * strings. getView inflates a row only when no recycled view is given and keeps its child views in
 * a ViewHolder stored as the view tag, so reused rows skip the lookups. Orgnization rows choose
 * their icon from enter_name or the first character of additional. String[] rows choose it from
 * element 0, and element 1 drives a count badge only for the recommend-attention entry. Items of
 * any other type leave the row's views as they were.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;

public class OrgAdapter extends BaseAdapter {
	public Context mContext;
	public ArrayList<Object> oList;

	public OrgAdapter(Context mContext, ArrayList<Object> oList) {
		this.mContext = mContext;
		this.oList = oList;
	}

	@Override
	public int getCount() {
		return oList.size();
	}

	@Override
	public Object getItem(int position) {
		return oList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_orgnization_item, null);
			holder = new ViewHolder();
			holder.orgName = (TextView) convertView.findViewById(R.id.org_name);
			holder.new_attention_amount = (TextView) convertView
					.findViewById(R.id.new_attention_amount);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.left = (ImageView) convertView
					.findViewById(R.id.imageview);
			// The head icon is made visible once, at inflation; later binds only change its image.
			holder.head.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The first matching test wins: a "1" prefix means my customer before "2" is checked,
			// so additional "12" gets the customer icon. An enter_name equal to my_customer wins
			// even if additional starts with "2".
			if (oList.get(position) instanceof Orgnization) {
				Orgnization org = (Orgnization) oList.get(position);
				holder.orgName.setText(org.getEnter_name());
				// Organization rows never show the count badge; hiding it also clears a badge left
				// on a recycled row.
				holder.new_attention_amount.setVisibility(View.INVISIBLE);

				// 我的客户标识(enter_name和additional中有1开头的均为我的客户)
				//我的服务标识(enter_name和additional中有2开头的均为我的服务)
				if (mContext.getString(R.string.my_customer).equals(
						org.getEnter_name())
						|| (!TextUtils.isEmpty(org.getAdditional()) && org.getAdditional()
								.startsWith("1"))) {
					holder.head.setImageResource(R.drawable.head_mycustomer);
				} else if (mContext.getString(R.string.my_service).equals(org.getEnter_name())
						|| (!TextUtils.isEmpty(org.getAdditional()) && org.getAdditional()
						.startsWith("2"))){
					holder.head.setImageResource(R.drawable.head_myservice);
				} else if (mContext.getString(R.string.public_account).equals(
								org.getEnter_name())) {
					holder.head
							.setImageResource(R.drawable.head_publicaccount);
				}else{
					// Any organization that matches none of the named cases gets the team icon.
					holder.head.setImageResource(R.drawable.head_myteam);
				}

			}

			if (oList.get(position) instanceof String[]) {
				String tempName = ((String[]) oList.get(position))[0]; // 第一个元素是组织名，第二个元素是对应数量
				String tempAmount = ((String[]) oList.get(position))[1];
				holder.orgName.setText(tempName);
				holder.new_attention_amount.setVisibility(View.INVISIBLE);
				if(mContext.getString(R.string.my_group).equals(tempName)){
					holder.head.setImageResource(R.drawable.head_mygroup);
				}else if(mContext.getString(R.string.friend).equals(tempName)){
					holder.head.setImageResource(R.drawable.head_localcontact);
				}else if(mContext.getString(R.string.public_account).equals(tempName)){
					holder.head
					.setImageResource(R.drawable.head_publicaccount);
				}else if(mContext.getString(R.string.recommend_attention).equals(tempName)){
					holder.head
					.setImageResource(R.drawable.icon_recommendattention);
					// Element 1 must parse as an int. For example, "7" shows "7", "150" shows
					// "99+", and "0" or a negative value hides the badge. A non-numeric value
					// throws, and the catch below stops binding for this row.
					if (Integer.parseInt(tempAmount) > 0) {
						holder.new_attention_amount.setVisibility(View.VISIBLE);
						if (Integer.parseInt(tempAmount) <= 99){
							holder.new_attention_amount.setText(tempAmount);
							holder.new_attention_amount.setBackgroundResource(R.drawable.ic_numbg_0);
						}
						else{
							holder.new_attention_amount.setText("99+");
							holder.new_attention_amount.setBackgroundResource(R.drawable.ic_numbg_0);
						}
					} else {
						holder.new_attention_amount.setVisibility(View.INVISIBLE);
					}
				}else if(mContext.getString(R.string.my_attention).equals(tempName)){
					holder.head
					.setImageResource(R.drawable.icon_myattention);
				}else{
					// Names not listed above fall back to the default app icon.
					holder.head.setImageResource(R.drawable.app_default);
				}
					
			}
		} catch (Exception e) {
			// The failure is only logged, and the partly bound row is still returned, so one bad
			// item does not break the list.
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return convertView;
	}

	/**
	 * Holds the row's looked-up child views, attached with setTag so findViewById runs only when a
	 * row is first inflated.
	 */
	static class ViewHolder {
		TextView orgName;
		TextView new_attention_amount;
		ImageView head;
		ImageView left;
	}
}
