/*
 * Shows receiving-address entries as rows whose first line is the name plus a contact number and
 * whose second line is the district above the street address. setAddressDatas replaces the backing
 * list and calls notifyDataSetChanged, so the list asks again for count and rows. getView keeps
 * looked-up child views in a ViewHolder tag on each inflated row.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.data.AddressData;

import java.util.ArrayList;

public class SettingRecGoodsAddressApapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<AddressData> addressDatas;
	
	public SettingRecGoodsAddressApapter(Context context, ArrayList<AddressData> addressDatas){
		mContext = context;
		this.addressDatas = addressDatas;
	}
	
	
	
	/**
	 * The list is taken by reference, not copied, and notifyDataSetChanged makes the attached list
	 * redraw from it.
	 */
	public void setAddressDatas(ArrayList<AddressData> addressDatas) {
		this.addressDatas = addressDatas;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		// No null check here, so the list passed in must be non-null.
		return addressDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return addressDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.res_goods_address_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.detailAddress =  (TextView)convertView
					.findViewById(R.id.detail_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number prefers mobile and falls back to telephone. If both are empty, the line ends
		// in ", " with nothing after it. For example, an empty mobile and telephone "5550100" give
		// "Name, 5550100".
		String number = "";
		if(!TextUtils.isEmpty(addressDatas.get(position).mobile)){
			number = addressDatas.get(position).mobile;
		}else if(!TextUtils.isEmpty(addressDatas.get(position).telephone)){
			number = addressDatas.get(position).telephone;
		}
		holder.name.setText(addressDatas.get(position).name+", "+number);
		// Java string concatenation turns a null district or address into the text "null".
		holder.detailAddress.setText(addressDatas.get(position).district_zh_cn+"\n"+addressDatas.get(position).address);
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView name;
		TextView detailAddress;
	}
	

}
