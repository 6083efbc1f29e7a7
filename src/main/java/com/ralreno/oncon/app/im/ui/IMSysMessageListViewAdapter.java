/*
 * Renders group join-audit system messages as list rows and lets the user accept pending join
 * requests. Each message's text is parsed by IMMessageFormat.parseExtMsg into a key/value map, and
 * getView picks the row content from its "subtype". Accepting a request shows a progress dialog
 * and runs addMember on a new thread. addMember posts the outcome to UIHandler, which dismisses
 * the dialog and, if the row still shows the same message, marks it as passed. Clicking a row's
 * bottom area opens IMSysMessageDetailActivity for a result.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.InfoProgressDialog;
import com.ralreno.oncon.widget.InfoToast;

import java.util.ArrayList;
import java.util.HashMap;

public class IMSysMessageListViewAdapter extends BaseAdapter {

	/**
	 * Values of Message.what that addMember sends to UIHandler.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAIL = 2;

	/**
	 * Maps a message id to the holder last bound for it. Because holders are recycled, one holder
	 * can be stored under several ids.
	 */
	public HashMap<String, ViewHolder> views = new HashMap<String, ViewHolder>();
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. The adapter must
	 * be created on the UI thread for handleMessage to update views.
	 */
	private UIHandler mHandler = new UIHandler();
	private Context mContext;

	/**
	 * Positions stored in view tags index into this list. Changing it after binding changes which
	 * message a click acts on.
	 */
	private ArrayList<SIXmppMessage> msgs;
	
	private InfoProgressDialog mDialog;

	public IMSysMessageListViewAdapter(Context context, ArrayList<SIXmppMessage> msgs) {
		this.mContext = context;
		this.msgs = msgs;
		// One dialog is created here and reused for every audit request.
		mDialog=new InfoProgressDialog(mContext);
		mDialog.setMessage(R.string.moreapp_downloading);
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SIXmppMessage msg = msgs.get(position);
		// Keys read below are groupName, subtype, joinerName, joinReason, operateType, adminName
		// and groupId.
		HashMap<String, String> exts = IMMessageFormat.parseExtMsg(msg
				.getTextContent());
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.app_im_sys_message_listitem, null);
			holder.msgType = (TextView) convertView
					.findViewById(R.id.im_sys_msg_type_label);
			holder.msgTime = (TextView) convertView
					.findViewById(R.id.im_sys_msg_time_label);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.im_sys_msg_icon_view);
			holder.name = (TextView) convertView
					.findViewById(R.id.im_sys_msg_name);
			holder.formInfo = (TextView) convertView
					.findViewById(R.id.im_sys_msg_form);
			holder.reason = (TextView) convertView
					.findViewById(R.id.im_sys_msg_reason);
			holder.opResult = (TextView) convertView
					.findViewById(R.id.im_sys_msg_result);
			holder.bottomRL = (RelativeLayout) convertView
					.findViewById(R.id.app_im_sys_message_listitem_bottom);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		views.put(msg.getId(), holder);

		// The position tag is rewritten on every bind, so a click on a recycled row resolves to
		// the message now shown.
		holder.bottomRL.setTag(R.id.tag_position,position);
		holder.bottomRL.setOnClickListener(itemListener);
		holder.msgType.setText(mContext.getString(R.string.group_audit_msg));
		// Resets the result view, because a recycled row keeps its earlier visibility and
		// listener. Only the pending branch attaches a listener again.
		holder.opResult.setVisibility(View.GONE);
		holder.opResult.setTag(R.id.tag_position,position);
		holder.opResult.setOnClickListener(null);
		String time = IMUtil.getStringByTime(msg.getTime());
		if(StringUtils.isNull(time)){
			holder.msgTime.setVisibility(View.GONE);
		}else{
			holder.msgTime.setText(time);
			holder.msgTime.setVisibility(View.VISIBLE);
		}
		holder.icon.setImageResource(R.drawable.head_mygroup);
		holder.name.setText(exts.get("groupName"));
		// Subtype "1" is a join request. "2" and "3" report an audit outcome by the named admin.
		if(exts.get("subtype").equals("1")){
			holder.formInfo.setText(mContext.getString(R.string.join_group_msg1,exts.get("joinerName")));
			holder.reason.setText(exts.get("joinReason"));
			// An operateType of "1" shows passed and "2" shows refused. Any other value leaves the
			// result hidden.
			if(exts.containsKey("operateType")){
				// 已经审核过
				if(exts.get("operateType").equals("1")){
					// 通过
					holder.opResult.setVisibility(View.VISIBLE);
					// Color 0 is transparent; it clears any button background left from a pending
					// bind.
					holder.opResult.setBackgroundColor(0);
					holder.opResult.setText(R.string.audit_pass);
				}else if(exts.get("operateType").equals("2")){
					// 拒绝
					holder.opResult.setVisibility(View.VISIBLE);
					holder.opResult.setBackgroundColor(0);
					holder.opResult.setText(R.string.audit_refuse);
				}
			}else{
				// 待处理
				holder.opResult.setVisibility(View.VISIBLE);
				// No operateType means the request is still pending, so the result view becomes a
				// clickable accept button.
				holder.opResult.setBackgroundResource(R.drawable.app_im_sys_message_listitem_btn);
				holder.opResult.setText(R.string.accept_join_group);
				holder.opResult.setTag(R.id.tag_position,position);
				holder.opResult.setOnClickListener(addListener);
			}
		}else if(exts.get("subtype").equals("2")){
			holder.formInfo.setText(mContext.getString(R.string.audit_ok_msg,exts.get("adminName")));
			holder.opResult.setVisibility(View.GONE);
			holder.reason.setText("");
		}else if(exts.get("subtype").equals("3")){
			holder.formInfo.setText(mContext.getString(R.string.audit_refuse_msg,exts.get("adminName")));
			holder.opResult.setVisibility(View.GONE);
			holder.reason.setText("");
		}
		// Uses the cached group head for groupId when one loads, otherwise the default group head.
		Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate( exts.get("groupId") );
		if( bitmap != null ){
			holder.icon.setImageBitmap(bitmap);
		}else{
			holder.icon.setImageResource(R.drawable.head_mygroup);
		}

		convertView.setTag(holder);
		return convertView;
	}

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				//隐藏等待框
				if(mDialog!=null){
	            	if (mDialog.isShowing()) {
	            		mDialog.dismiss();
	            		mDialog.cancel();
	    			}
	            }
				InfoToast.makeText(mContext, mContext.getString(R.string.audit_success), 49, 0, 15, 0).show();
				// obj is the clicked view and arg1 is the message's index at send time. For
				// example, if row 3 was clicked and the view was rebound to row 10 during the
				// request, the tag reads 10, not 3, so the view is left alone. A removed message
				// gives arg1 of -1, which never matches.
				TextView opResult=(TextView) msg.obj;
				Object tagPos = opResult.getTag(R.id.tag_position);
				if (tagPos instanceof Integer && ((Integer) tagPos).intValue() == msg.arg1) {
					opResult.setClickable(false);
					opResult.setBackgroundColor(0);
					opResult.setText(R.string.audit_pass);
				}
				break;
			case MSG_FAIL:
				if(mDialog!=null){
	            	if (mDialog.isShowing()) {
	            		mDialog.dismiss();
	            		mDialog.cancel();
	    			}
	            }
				// On failure the button is left as it was, so the user can tap it again.
				InfoToast.makeText(mContext, mContext.getString(R.string.audit_fail), 49, 0, 15, 0).show();
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread, because group_audit blocks. A status of 0 counts as success; any
	 * other status, or any exception, is reported as MSG_FAIL.
	 */
	private void addMember(SIXmppMessage sm,View v) {
		try {
			SIXmppGroupJoinInfo joinInfo = new SIXmppGroupJoinInfo();
			HashMap<String,String> exts=IMMessageFormat.parseExtMsg(sm.getTextContent());
			joinInfo.msgId=sm.getId();
			joinInfo.groupId = exts.get("groupId");
			joinInfo.joiner = exts.get("joiner");
			joinInfo.auditor=AccountData.getInstance().getBindphonenumber();
			// Value "1" is the same operateType that getView shows as passed.
			joinInfo.operateType="1";
			final int status = joinInfo.group_audit();
			if (status == 0) {
				// Replaces sm's text with the copy ImData holds for the same sender and id. A
				// later bind parses that stored text.
				SIXmppMessage mstTemp = ImData.getInstance().getMsgById(sm.getFrom(), sm.getId() );
				sm.setTextContent(mstTemp.getTextContent());
				mHandler.obtainMessage(MSG_SUCCESS,msgs.indexOf(sm),0,v).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(MSG_FAIL);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(MSG_FAIL);
		}
	}
	View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// The position is read on the UI thread at click time and captured for the worker
			// thread.
			int pos=(int) v.getTag(R.id.tag_position);
			// The dialog is shown before the thread starts. UIHandler dismisses it on either
			// outcome.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					addMember(msgs.get(pos),v);
				}
			}).start();
        }
	};
	View.OnClickListener itemListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the message id and raw text to the detail screen. mContext must be an
			// Activity, or the cast throws ClassCastException; the request code is 1001.
			int pos=(int) v.getTag(R.id.tag_position);
			SIXmppMessage msg= msgs.get(pos);
			Intent intent = new Intent(mContext, IMSysMessageDetailActivity.class);
			intent.putExtra("msgId", msg.getId());
			intent.putExtra("msg", msg.getTextContent());
			((Activity)mContext).startActivityForResult(intent, 1001);
		}
	};

	/**
	 * Caches a row's child views so getView does not look them up again on every bind.
	 */
	class ViewHolder {
		TextView msgType;
		TextView msgTime;
		ImageView icon;
		TextView name;
		TextView formInfo;
		TextView reason;
		TextView opResult;
		RelativeLayout bottomRL;
	}
}
