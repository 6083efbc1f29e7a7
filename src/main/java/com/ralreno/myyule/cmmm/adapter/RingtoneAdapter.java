/*
 * Shows each chart song as "song - singer" with an order button and a playing cursor. The order
 * button checks the network, asks the SDK to buy the ringback, and posts the result to mHandler,
 * which shows the SDK's message in a toast. The cursor is shown only on the row whose music id
 * matches the song at MusicService's current index in the application's current song list.
 */
package com.ralreno.myyule.cmmm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.Result;
import com.myyule.android.R;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

public class RingtoneAdapter extends BaseAdapter {
	public Context mContext;
	public List<MusicInfo> mList;
	public LayoutInflater in;
	public final static int SUCCESS = 1001;
	public final static int NONETWORK = 1002;

	/**
	 * Created with the adapter, so the SDK callback's result is shown in a toast on the creating
	 * thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Result result = (Result) msg.obj;
				if (result != null) {
					Toast.makeText(mContext, result.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case NONETWORK:
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public RingtoneAdapter(Context c, List<MusicInfo> l) {
		mContext = c;
		// Held by reference, so items the list Activity appends show up after
		// notifyDataSetChanged.
		mList = l;
		in = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView iv;
		TextView name;
		TextView buy;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = in.inflate(R.layout.m_ringingtone_recommend_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.ringingtone_recommend_item_cursor);
			holder.name = (TextView) convertView.findViewById(R.id.ringingtone_recommend_item_songnamesinger);
			holder.buy = (TextView) convertView.findViewById(R.id.ringingtone_recommend_item_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(mList.get(position).getSongName() + " - " + mList.get(position).getSingerName());
		holder.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked on each click, before the purchase request is sent.
				NetworkStatusCheck nsc = new NetworkStatusCheck(mContext);
				if (nsc.checkNetWorkAvliable()) {

					RingbackManagerInterface.buyRingbackByNet(mContext, mList.get(position).getMusicId(), false, new CMMusicCallback<Result>() {
						@Override
						public void operationResult(Result result) {
							Message m = new Message();
							m.what = SUCCESS;
							m.obj = result;
							mHandler.sendMessage(m);
						}
					});
				} else {
					// No request is sent offline; the user is told to check the network connection
					// instead.
					mHandler.sendEmptyMessage(NONETWORK);
				}
			}
		});
		// Cursor visibility is set on every bind, both to show and to hide it, so a recycled row
		// never keeps a stale cursor.
		int currentIndex = MusicService.getInstance().getCurrentIndex();
		// The range check guards the lookup: an index of -1, or one past the end of the current
		// songs, hides the cursor instead of throwing.
		if (currentIndex >= 0 && currentIndex < MyApplication.getInstance().getCurrentSongs().size()
				&& mList.get(position).getMusicId().equals(MyApplication.getInstance().getCurrentSongs().get(currentIndex).getResId())) {
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
