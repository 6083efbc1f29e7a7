/*
 * Supplies the member list of an instant meeting, drawing one row for each member of a
 * ConferenceDataType with call, SIP call, hang-up and delete buttons. Rows are recycled through
 * ViewHolder, which stores the member's onconid, so a click looks the member up again by id rather
 * than by position. Call and hang-up go through CoreImpl, then send message 1 to the UI handler
 * and re-measure the list height. Delete removes the member from the conference data and notifies
 * the update listener so the owner can refresh.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.looso.sfolder.security.MD5;
import com.myyule.android.R;
import com.ralreno.oncon.app.im.util.ListViewMeasureUtil;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.net.NetworkStatusCheck;
import com.ralreno.onconference.core.CoreImpl;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType.Status;

public class MeetingListViewAdapter extends BaseAdapter{
	
	/**
	 * ViewHolder casts this to InstantMeetingActivity to show network warnings, so the adapter
	 * must be created with that activity as its context.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private ConferenceDataType mConferenceData;
	private MeetingListViewUpdateListener mUpdateListener;
	private Handler mUIHandler;
	private ListView mListView;
	
	/**
	 * 构造函数
	 * 
	 * @param context 当前context
	 * @param data 当前会议数据对象
	 * @param updateListener 发生一定改变的时候，回调用来刷新邀请列表的接口
	 */
	public MeetingListViewAdapter(Context context, ConferenceDataType data, MeetingListViewUpdateListener updateListener, Handler uiHandler, ListView listView){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mConferenceData = data;
		mUpdateListener = updateListener;
		mUIHandler = uiHandler;
		mListView = listView;
	}

	@Override
	public int getCount() {
		// With no conference data the list is empty, so getView is never asked to read from a null
		// mConferenceData.
		if(mConferenceData!=null){
			return mConferenceData.getMemberCount();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row is inflated and its listeners bound once. A recycled row reuses its holder, so
		// only the fields that depend on the member are rewritten below.
		if (convertView == null) {
		//使用定义好的模板
			holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.app_meeting_item, null);
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		holder.badge = (ImageView) convertView.findViewById(R.id.meeting_item_badge);
		holder.nicknameTextView = (TextView) convertView.findViewById(R.id.meeting_item_textview_nickname);
		holder.onconidTextView = (TextView) convertView.findViewById(R.id.meeting_item_textview_onconid);
		holder.deleteButton = (Button) convertView.findViewById(R.id.meeting_item_button_delete);
		holder.callButton = (Button) convertView.findViewById(R.id.meeting_item_button_call);
		holder.sipCallButton = (Button) convertView.findViewById(R.id.meeting_item_button_sip_call);
		holder.hungupButton = (Button) convertView.findViewById(R.id.meeting_item_button_hungup);
		holder.statusImageView = (ImageView) convertView.findViewById(R.id.meeting_item_loosoimage_status);
		
		holder.initEvent();
		
		convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind because the button listener reads it at click time. Otherwise a
		// recycled row would act on the member it showed before.
		ConferenceMemberDataType member = mConferenceData.getMemberByIndex(position);	
		holder.onconid = member.getOnconid();
		holder.onconidTextView.setText(member.getOnconid());
		holder.nicknameTextView.setText(member.getNickname());
		// Falls back to the default head drawable when no bitmap is returned for this onconid.
		Bitmap headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(member.getOnconid());
		if (headBitmap != null) {
			holder.badge.setImageBitmap(headBitmap);
        }else{
        	holder.badge.setImageResource(R.drawable.qmen);
        }
		
		// Each branch resets the call, SIP, hang-up and status views, the text colours and the
		// background, so a recycled row does not keep the look of its previous member. A status
		// outside these three leaves the row as it was last drawn.
		if(member.getStatus()==Status.HUNGUP){
			holder.callButton.setVisibility(View.VISIBLE);
			// The SIP call button appears for hung-up members only when the conference uses SIP.
			if(mConferenceData.isUseSIP())
				holder.sipCallButton.setVisibility(View.VISIBLE);
			else
				holder.sipCallButton.setVisibility(View.GONE);
			holder.hungupButton.setVisibility(View.GONE);
			// Idle members get opaque black text on a fully transparent background; the calling
			// and in-call states use white text on a coloured background.
			holder.onconidTextView.setTextColor(0xFF000000);
			holder.nicknameTextView.setTextColor(0xFF000000);
			holder.statusImageView.setVisibility(View.GONE);
			convertView.setBackgroundColor(0x00000000);
		}else if(member.getStatus()==Status.CALLING){
			holder.callButton.setVisibility(View.GONE);
			holder.sipCallButton.setVisibility(View.GONE);
			holder.hungupButton.setVisibility(View.VISIBLE);
			holder.onconidTextView.setTextColor(0xFFFFFFFF);
			holder.nicknameTextView.setTextColor(0xFFFFFFFF);
			holder.statusImageView.setVisibility(View.VISIBLE);
			// 特定成员呼叫中时显示另一种状态动画
			if(holder.onconid!=null && MD5.toMd5(holder.onconid.getBytes()).equals("67e3fa53d539fe4956475cda6c3bf24")){
				holder.statusImageView.setImageResource(R.drawable.egg_status_calling_gif);
			}else{
				holder.statusImageView.setImageResource(R.drawable.status_calling_gif);
			}
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.grey2));
		}else if(member.getStatus()==Status.INCALL){
			holder.callButton.setVisibility(View.GONE);
			holder.sipCallButton.setVisibility(View.GONE);
			holder.hungupButton.setVisibility(View.VISIBLE);
			holder.onconidTextView.setTextColor(0xFFFFFFFF);
			holder.nicknameTextView.setTextColor(0xFFFFFFFF);
			holder.statusImageView.setVisibility(View.VISIBLE);
			holder.statusImageView.setImageResource(R.drawable.status_incall);
			convertView.setBackgroundResource(R.drawable.bg_meeting_item_incall);
		}
		
        return convertView;
	}
	
	/**
	 * One holder per row view. It is also the click listener for all four buttons and dispatches
	 * on the clicked view's id.
	 */
	private class ViewHolder implements OnClickListener {
	//这里存放的是模板中所含有的控件
		public ImageView badge;
		public Button deleteButton;
		public Button callButton;
		public Button sipCallButton;
		public Button hungupButton;
		public TextView nicknameTextView;
		public TextView onconidTextView;
		public ImageView statusImageView;
		
		public String onconid;
		
		public void initEvent(){
			deleteButton.setOnClickListener(this);
			callButton.setOnClickListener(this);
			sipCallButton.setOnClickListener(this);
			hungupButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Found by onconid at click time, so the action targets the member now bound to this
			// row even if positions shifted after a delete.
			ConferenceMemberDataType member =  mConferenceData.getMemberByOnconid(onconid);
			switch (v.getId()){
			case R.id.meeting_item_button_sip_call:
				// Without a network connection the action is skipped and the host activity shows a
				// warning.
				if(!NetworkStatusCheck.isNetworkConnected(mContext)){
					((InstantMeetingActivity)mContext).toastToMessage(R.string.im_warning_network_check2);
				}else{
					// The last argument is true for the SIP call button and false for the regular
					// call button.
					CoreImpl.inviteMember(mConferenceData, member, true);
					mUIHandler.sendEmptyMessage(1);
					ListViewMeasureUtil.setListViewHeightBasedOnChildren(mListView);
				}
				break;
			case R.id.meeting_item_button_call:
				if(!NetworkStatusCheck.isNetworkConnected(mContext)){
					((InstantMeetingActivity)mContext).toastToMessage(R.string.im_warning_network_check2);
				}else{
					CoreImpl.inviteMember(mConferenceData, member, false);
					mUIHandler.sendEmptyMessage(1);
					ListViewMeasureUtil.setListViewHeightBasedOnChildren(mListView);
				}
				break;
			case R.id.meeting_item_button_hungup:
				if(!NetworkStatusCheck.isNetworkConnected(mContext)){
					((InstantMeetingActivity)mContext).toastToMessage(R.string.im_warning_network_check2);
				}else{
					CoreImpl.kickMember(mConferenceData, member);
					mUIHandler.sendEmptyMessage(1);
					ListViewMeasureUtil.setListViewHeightBasedOnChildren(mListView);
				}
				break;
			case R.id.meeting_item_button_delete:
				try {
					// A member who is still being called or is in the call is kicked before
					// removal.
					if(member.getStatus()==Status.CALLING || member.getStatus()==Status.INCALL){
						CoreImpl.kickMember(mConferenceData, member);
					}
					mConferenceData.removeMemberByOnconid(onconid);
					// Refreshing the list after a delete is left to mUpdateListener; the adapter
					// does not call notifyDataSetChanged here.
					if(mUpdateListener!=null)
						mUpdateListener.meetingListViewUpdate();
				} catch (NullPointerException e) {
					// 成员已不存在时忽略
				}
				break;
			}
		}
	}
	
	/**
	 * 当清理成功，或者有用户手动删除之类的时发生改变，回调用来刷新邀请列表的接口
	 * 
	 */
	public interface MeetingListViewUpdateListener{
		/**
		 * 会议列表被修改，回调用以刷新界面列表
		 */
		void meetingListViewUpdate();
	}
}
