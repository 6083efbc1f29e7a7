/*
 * Lists the user's own ringback tones with their names and expiry dates, and gives each row a
 * popup with two actions: set as default, or delete. Set-default shows the blocking dialog1, calls
 * the SDK on a new thread, and posts RING_DEFAULT or NONETWORK_DEFAULT; the handler dismisses the
 * dialog for either. Delete asks for confirmation, calls the SDK with a callback, and posts
 * RING_DELETE with the tone id. On success the handler removes that tone from mList, which is the
 * caller's own list, and redraws. The popupwindow field holds the most recently built popup so
 * that dismissPop can close it before either action proceeds.
 */
package com.ralreno.myyule.cmmm.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.myyule.android.R;
import com.ralreno.myyule.net.NetworkStatusCheck;

import java.util.List;

public class RingboxAdapter extends BaseAdapter {
	private Context mContext;
	private List<ToneInfo> mList;
	private LayoutInflater in;
	private NetworkStatusCheck nsc;

	private PopupWindow popupwindow;
	private LayoutInflater in_pop;
	private View view;

	private ProgressDialog dialog1;
	public final static int RING_DEFAULT = 1001;
	public final static int RING_DELETE = 1002;
	public final static int NONETWORK_DEFAULT = 1003;
	public final static int NONETWORK = 1004;

	/**
	 * Created with the adapter, so its messages run on the creating thread's looper. SDK results
	 * reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RING_DEFAULT:
				dialog1.dismiss();
				Result result_default = (Result) msg.obj;
				if (result_default != null) {
					Toast.makeText(mContext, result_default.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case RING_DELETE:

				Result result_delete = (Result) msg.obj;
				if (result_delete != null) {
					Toast.makeText(mContext, result_delete.getResMsg(), Toast.LENGTH_SHORT).show();
					if ("000000".equals(result_delete.getResCode())) {
						// The row is looked up by the tone id captured when the popup was opened.
						String toneId = msg.getData().getString("toneId");
						// 从数据源中删除
						for (int i = 0; i < mList.size(); i++) {
							// Matches by tone id rather than by position, so the right row is
							// removed even if the list changed after the popup opened. Only the
							// first match is removed.
							if (toneId != null && toneId.equals(mList.get(i).getToneID())) {
								mList.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					}
				}
				break;
			case NONETWORK_DEFAULT:
				// Set-default opened dialog1, so its no-network reply must close the dialog as
				// well.
				dialog1.dismiss();
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case NONETWORK:
				// Delete opens no progress dialog, so this code only shows the toast.
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private String ringtoneId;

	public RingboxAdapter(Context c, List<ToneInfo> list) {
		mContext = c;
		// The list is kept by reference. Removals in the handler change the caller's list as well.
		mList = list;
		in = LayoutInflater.from(mContext);
		nsc = new NetworkStatusCheck(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when rows are removed.
		return position;
	}
	
	static class ViewHolder {
		ImageView cursor;
		TextView name;
		TextView date;
		ImageView popup;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder from the tag, which saves repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = in.inflate(R.layout.m_ringingtone_mine_item, null);
			holder = new ViewHolder();
			holder.cursor = (ImageView) convertView.findViewById(R.id.ringingtone_mine_item_cursor);
			holder.name = (TextView) convertView.findViewById(R.id.ringingtone_mine_item_name);
			holder.date = (TextView) convertView.findViewById(R.id.ringringtone_mine_item_validday);
			holder.popup = (ImageView) convertView.findViewById(R.id.ringringtone_mine_item_opr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToneInfo info = mList.get(position);
		holder.name.setText(info.getToneName());
		holder.date.setText("截至日期：" + info.getToneValidDay());
		ringtoneId = info.getToneID();
		// 弹出框
		final ViewHolder holder1 = holder; 
		holder.popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tone id is read when the button is clicked, using the position this row view
				// was last bound to.
				PopupWindow popup = showPopupWindow(mContext, mList.get(position).getToneID(), position);
				int[] xy = new int[2];
				// The button's screen coordinates supply the offsets. The y value lines up the
				// popup's top with the button's top.
				holder1.popup.getLocationOnScreen(xy);
				popup.showAtLocation(holder1.popup, Gravity.RIGHT | Gravity.TOP, -xy[0], xy[1]);
			}
		});
		return convertView;
	}

	/**
	 * Builds a new popup each time and stores it in popupwindow, replacing any earlier one. Both
	 * actions capture ringtoneId and position from this call.
	 */
	public PopupWindow showPopupWindow(final Context mc, final String ringtoneId, final int position) {
		popupwindow = new PopupWindow(mc);

		in_pop = LayoutInflater.from(mc);
		view = in_pop.inflate(R.layout.m_ringingtone_mine_pop, null);
		LinearLayout ll_default = (LinearLayout) view.findViewById(R.id.ringtone_pop_default);
		LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ringtone_pop_delete);

		ll_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
				// Indeterminate and not cancelable, so it stays until the handler dismisses it on
				// RING_DEFAULT or NONETWORK_DEFAULT.
				dialog1 = ProgressDialog.show(mContext, null, "正在设置默认铃声……", true, false);

				setDefaultThread(ringtoneId);
			}
		});
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
				AlertDialog.Builder builder = new AlertDialog.Builder(mc);
				builder.setTitle("友情提示");
				builder.setMessage("确认删除该彩铃吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (nsc.checkNetWorkAvliable()) {
							// The delete result comes back through the SDK callback and is
							// forwarded with the tone id.
							RingbackManagerInterface.deletePersonRing(mContext, ringtoneId,
									new CMMusicCallback<Result>() {
										@Override
										public void operationResult(Result result) {
											Message m = new Message();
											m.what = RING_DELETE;
											m.obj = result;
											m.arg1 = position;
											// The tone id rides in the message data because the
											// handler finds the row by id; arg1 is not read there.
											m.getData().putString("toneId", ringtoneId);
											mHandler.sendMessage(m);
										}
									});
						} else {
							mHandler.sendEmptyMessage(NONETWORK);
						}
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();

			}
		});

		popupwindow.setContentView(view);
		popupwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set, so a tap outside or the back key
		// closes the popup; PopupWindow needs a background drawable for this.
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);

		// Fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置popWindow的背景
		popupwindow.setBackgroundDrawable(dw);

		return popupwindow;
	}

	public void dismissPop() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		}
	}

	/**
	 * 设为默认
	 */
	private void setDefaultThread(final String ringtoneId) {
		// Runs the SDK call off the main thread. A null Result still dismisses dialog1 in the
		// handler, without a toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					Result result = RingbackManagerInterface.setDefaultCrbt(mContext, ringtoneId);
					Message m = new Message();
					m.what = RING_DEFAULT;
					m.obj = result;
					mHandler.sendMessage(m);
				} else {
					mHandler.sendEmptyMessage(NONETWORK_DEFAULT);
				}

			}
		}).start();
	}
}
