/*
 * Lists the phone numbers of members who have not installed the client. Each row shows the contact
 * name found for the number, the number itself, and a cached head image or a default one. Rows
 * reuse their child views through a holder kept in the view's tag.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.data.HeadBitmapData;

import java.util.ArrayList;

/**
 * 未安装客户端的人员列表适配器
 */
public class UnInstalledClientMemListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, so outside changes to this list show only after the adapter is notified.
	 */
	private ArrayList<String> mDatas;// 人员手机号

	private ContactController mContactController;

	@SuppressWarnings("static-access")
	public UnInstalledClientMemListAdapter(Context context,
			ArrayList<String> datas) {
		// The static LayoutInflater.from is called through the still-null field; static calls
		// ignore the instance, so no exception occurs.
		mInflater = mInflater.from(context);
		mContactController = new ContactController(context);
		this.mDatas = datas;
	}

	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position in that case.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate the layout and look up their children once; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.app_im_uninstalled_client_mem_listitem, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.im_uninstalled_client_mem_listitem_name);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.im_uninstalled_client_mem_listitem_mobile);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.im_uninstalled_client_mem_listitem_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String mobile = mDatas.get(position);
		// The contact name lookup runs on every bind, on the UI thread that calls getView.
		String name = mContactController.findNameByMobile(mobile);

		Bitmap headBitmap = null;
		// The cached head image is used without checking for updates. When none is found, the
		// default drawable is set, which also clears an image left over from a recycled row.
		headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mobile);
		if (headBitmap != null) {
			holder.headImage.setImageBitmap(headBitmap);
		} else {
			holder.headImage.setImageResource(R.drawable.qmen);
		}
		holder.name.setText(name);
		holder.mobile.setText(mobile);
		return convertView;
	}

	static class ViewHolder {
		public ImageView headImage;
		public TextView name;
		public TextView mobile;
	}
}
