/*
 * Shows one member of a meeting and lets the user mute or unmute, remove or call that member, or
 * toggle the speakerphone. onCreate builds the views, creates the service and name resolver, adds
 * itself to the MeetingManager listener list, and fills the screen through setValues. setValues
 * looks up the meeting and member from the "confid" and "memberid" intent extras and finishes if
 * either is missing. Each action click shows a blocking progress dialog and starts an AsyncTask
 * that calls MeetingService off the UI thread; onPostExecute hides the dialog and then refreshes,
 * finishes or shows a failure toast. Manager updates for this meeting rerun setValues, and
 * onDestroy removes the listener.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioHelper;
import unnamed.MeetingListener;
import unnamed.MeetingManager;
import unnamed.Meeting;
import unnamed.MeetingMember;
import unnamed.MeetingService;
import unnamed.ContactNameManager;
import unnamed.AppConstants;
import unnamed.ChatManager;

public class MeetingMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener, MeetingListener {

	public HeadImageView headImage;
	public TextView nameView;
	public TextView coverView;
	public LinearLayout deleteLayout;
	public LinearLayout muteLayout;
	public LinearLayout callLayout;
	public LinearLayout speakerLayout;
	public ImageView muteIcon;
	public RelativeLayout memberOpLayout;
	public RelativeLayout.LayoutParams layoutParams;
	
	/**
	 * The service, resolver and audio helper are created in onCreate before the first setValues
	 * call; meeting and member are replaced on every setValues run and are read later by the
	 * background tasks.
	 */
	public MeetingService meetingService;
	public Meeting meeting;
	public MeetingMember member;
	public ContactNameManager contactNameResolver;
	public AudioHelper audioHelper;
	
	
	@Override
	public void onMeetingCreated(Meeting meeting) {}
	
	
	/**
	 * Called from onCreate and again from onMeetingUpdated, so every view's visibility is set both
	 * ways here rather than only switched on.
	 */
	public final void setValues() {
		// Stores the bound phone number on the shared manager so the own-entry check further down
		// can compare it with member.id.
		MeetingManager.getInstance().mobile = AccountData.getInstance().getBindphonenumber();
		String confId = getIntent().getStringExtra("confid");
		meeting = MeetingManager.getInstance().getMeeting(confId);
		// If the manager no longer has this meeting or member, the screen closes, and the return
		// keeps later lines from using a null object.
		if (meeting == null) {
			finish();
			return;
		}
		String memberId = getIntent().getStringExtra("memberid");
		member = meeting.getMember(memberId);
		if (member == null) {
			finish();
			return;
		}
		
		headImage.setMobile(memberId);
		nameView.setText(contactNameResolver.getDisplayName(memberId));
		// Pending members get the cover overlay, and only online members get the call row.
		if (member.isPending()) {
			coverView.setVisibility(View.VISIBLE);
		} else {
			coverView.setVisibility(View.GONE);
		}
		if (member.isOnline()) {
			callLayout.setVisibility(View.VISIBLE);
		} else {
			callLayout.setVisibility(View.GONE);
		}
		updateMuteVisibility();
		// The manager's mobile must be set before this runs, because equals is called on it. The remove row is
		// hidden only for one's own entry.
		if (MeetingManager.getInstance().mobile.equals(member.id)) {
			deleteLayout.setVisibility(View.GONE);
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
		}
		// Hidden on every run, so each meeting update hides the speaker row again.
		speakerLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * The mute row is offered only when the member is neither pending nor online, and its icon
	 * then follows isMuted. This runs from setValues and, through refreshMute, after a mute task
	 * returns ordinal 0.
	 */
	public final void updateMuteVisibility() {
		if (member.isPending() || member.isOnline()) {
			muteLayout.setVisibility(View.GONE);
		} else {
			muteLayout.setVisibility(View.VISIBLE);
			if (member.isMuted()) {
				muteIcon.setImageResource(R.drawable.ic_conf_mute_on);
			} else {
				muteIcon.setImageResource(R.drawable.ic_conf_mute_off);
			}
		}
	}
	
	
	public static void refreshMute(MeetingMemberActivity activity) {
		activity.updateMuteVisibility();
	}
	
	
	public void initContentView() {
		setContentView(R.layout.activity_new_instantmeeting_member);
	}
	
	
	public void initView() {
		memberOpLayout = (RelativeLayout) findViewById(R.id.mem_op);
		muteLayout = (LinearLayout) findViewById(R.id.mute_ll);
		callLayout = (LinearLayout) findViewById(R.id.call_ll);
		speakerLayout = (LinearLayout) findViewById(R.id.speaker_ll);
		deleteLayout = (LinearLayout) findViewById(R.id.del_ll);
		
		// The value is used as both width and height, giving a centred square panel the screen
		// width minus the dp52 dimension wide; for example, a width of 1080px and a dimension of
		// 156px give a 924px square.
		int margin = BaseActivity.screenWidth - getResources().getDimensionPixelSize(R.dimen.dp52);
		layoutParams = new RelativeLayout.LayoutParams(margin, margin);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		memberOpLayout.setLayoutParams(layoutParams);
		
		headImage = (HeadImageView) findViewById(R.id.head);
		nameView = (TextView) findViewById(R.id.name);
		muteIcon = (ImageView) findViewById(R.id.mute_iv);
		coverView = (TextView) findViewById(R.id.cover);
	}
	
	
	/**
	 * Toggles mute by reading isMuted on the background thread and calling unmute or mute. The
	 * result enum's ordinal is appended to an empty string, so the result is a digit string, or ""
	 * if the call threw.
	 */
	public class MuteMemberTask extends AsyncTask<String, Integer, String> {
		
		@Override
		public String doInBackground(String... params) {
			String resultCode = "";
			try {
				if (member.isMuted()) {
					resultCode += meetingService.unmuteMember(meeting, 
							member, MeetingManager.getInstance()).ordinal();
				} else {
					resultCode += meetingService.muteMember(meeting, 
							member, MeetingManager.getInstance()).ordinal();
				}
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return resultCode;
		}
		
		@Override
		public void onPostExecute(String result) {
			hideProgressDialog();
			// Only ordinal 0 redraws the mute row from member.isMuted(); any other digit, or ""
			// after an exception, shows the failure toast.
			if ("0".equals(result)) {
				refreshMute(MeetingMemberActivity.this);
			} else {
				toastToMessage(R.string.fail);
			}
		}
	}
	
	
	/**
	 * Removes the member through the service, using the same string result encoding as
	 * MuteMemberTask.
	 */
	public class DeleteMemberTask extends AsyncTask<String, Integer, String> {
		
		@Override
		public String doInBackground(String... params) {
			String resultCode = "";
			try {
				resultCode += meetingService.removeMember(
						meeting, member, MeetingManager.getInstance()).ordinal();
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return resultCode;
		}
		
		@Override
		public void onPostExecute(String result) {
			hideProgressDialog();
			// On ordinal 0 the screen closes; otherwise it stays open and shows the failure toast.
			if ("0".equals(result)) {
				finish();
			} else {
				toastToMessage(R.string.fail);
			}
		}
	}
	
	
	/**
	 * callMembers takes a list, so the single member is wrapped in one. Only a failure gives
	 * feedback; success just dismisses the dialog.
	 */
	public class CallMemberTask extends AsyncTask<String, Integer, String> {
		
		@Override
		public String doInBackground(String... params) {
			String resultCode = "";
			try {
				List<MeetingMember> list = new ArrayList<MeetingMember>();
				list.add(member);
				resultCode += meetingService.callMembers(list, 
						meeting, MeetingManager.getInstance()).ordinal();
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return resultCode;
		}
		
		@Override
		public void onPostExecute(String result) {
			hideProgressDialog();
			if (!"0".equals(result)) {
				toastToMessage(R.string.fail);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view id picks one branch.
		super.onClick(v);
		
		if (R.id.topLayout == v.getId()) {
			finish();
			
		} else if (R.id.mute_ll == v.getId()) {
			// The dialog shown here is dismissed in the task's onPostExecute, which is reached
			// even when the service throws, because doInBackground catches the exception.
			showProgressDialog(R.string.wait, false);
			new MuteMemberTask().execute();
			
		} else if (R.id.del_ll == v.getId()) {
			showProgressDialog(R.string.wait, false);
			new DeleteMemberTask().execute();
			
		} else if (R.id.speaker_ll == v.getId()) {
			// Turning the speaker off also switches to communication mode; turning it on switches
			// to normal mode first, then enables the speaker.
			if (audioHelper.audioManager.isSpeakerphoneOn()) {
				audioHelper.audioManager.setSpeakerphoneOn(false);
				audioHelper.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			} else {
				audioHelper.audioManager.setMode(AudioManager.MODE_NORMAL);
				audioHelper.audioManager.setSpeakerphoneOn(true);
			}
			
		} else if (R.id.call_ll == v.getId()) {
			showProgressDialog(R.string.wait, false);
			new CallMemberTask().execute();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setValues, which writes into the found views, and the service
		// and resolver must exist before setValues uses them.
		initContentView();
		initView();
		meetingService = new MeetingService();
		contactNameResolver = ChatManager.getInstance().getContactDao();
		audioHelper = new AudioHelper(this);
		MeetingManager.getInstance().listeners.add(this);
		setValues();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager keeps the listener list, so without this removal the finished activity would
		// keep receiving meeting callbacks.
		MeetingManager.getInstance().listeners.remove(this);
	}

	
	@Override
	public void onMeetingUpdated(Meeting meeting) {
		// This compares references, so only updates for the exact Meeting object this screen
		// loaded trigger a refresh.
		if (meeting == this.meeting) {
			setValues();
		}
	}
	
	
	@Override
	public void onMeetingsLoaded(List<Meeting> list) {}
	
	
	@Override
	public void onMeetingEnded(Meeting meeting) {
		if (meeting == this.meeting) {
			toastToMessage(R.string.instant_meeting_ended);
			finish();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only a click on the position equal to the member count, the slot just after the last
		// member, opens the contact center with launch extra 5.
		if (position == this.meeting.members.size()) {
			Intent intent = new Intent(this, ContactMsgCenterActivity.class);
			intent.putExtra("launch", 5);
			startActivity(intent);
		}
	}
}
