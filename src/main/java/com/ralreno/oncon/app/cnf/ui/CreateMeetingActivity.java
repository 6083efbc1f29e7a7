/*
 * Assembles a new meeting: the user enters a subject, can pick a time in a date-time dialog, and
 * builds a member list of at most 16 that starts with the account's own bound phone number.
 * Members are added by opening the contact picker with launch=5. When an intent carrying that
 * extra reaches the activity, onResume reads the picks from the shared ContactSelectionHolder,
 * formats and deduplicates them, and posts message 1 so the grid refreshes. The start button runs
 * CreateMeetingTask off the UI thread. It creates the meeting, then adds the members through
 * MeetingService. On success it opens MeetingActivity and notifies every registered
 * MeetingListener. meetingData is the state all these steps share.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.GridViewInScrollView;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.ContactSelectionHolder;
import unnamed.Meeting;
import unnamed.MeetingListener;
import unnamed.MeetingManager;
import unnamed.MeetingMember;
import unnamed.MeetingMemberAdapter;
import unnamed.MeetingService;
import unnamed.PickedContacts;
import unnamed.BaseStringUtils;
import unnamed.DateTimePickerDialog;

public class CreateMeetingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public GridViewInScrollView membersGrid;
	public TextView subjectText;
	public TextView timeText;
	public TextView memberCountText;
	public MeetingService meetingManager;
	/**
	 * Its members list is the same list handed to memberAdapter, so adding to it and then
	 * notifying the adapter is enough to redraw the grid.
	 */
	public Meeting meetingData = new Meeting();
	/**
	 * Created up front so the first start click can execute it directly; onClick replaces it after
	 * it finishes because an AsyncTask instance can run only once.
	 */
	public CreateMeetingTask createTask = new CreateMeetingTask();
	public MeetingMemberAdapter memberAdapter;
	public CreateMeetingHandler handler = new CreateMeetingHandler(this);
	
	/**
	 * Holds the activity only through a WeakReference, so messages still queued do not keep a
	 * finished activity reachable.
	 */
	public static class CreateMeetingHandler extends Handler {
		
		public WeakReference<CreateMeetingActivity> activityRef;
		
		public CreateMeetingHandler(CreateMeetingActivity activity) {
			this.activityRef = new WeakReference<CreateMeetingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			
			CreateMeetingActivity activity = this.activityRef.get();
			
			// Message 1 means meetingData.members changed.
			if(msg.what == 1) {
				activity.memberAdapter.notifyDataSetChanged();
			}
			
		}
		
		
		
	}

	public void initContentView() {
		setContentView(R.layout.activity_new_instantmeeting_create);
	}

	public void initView() {
		subjectText = (TextView) findViewById(R.id.meeting_subject_TV);
		timeText = (TextView) findViewById(R.id.meeting_time_TV);
		memberCountText = (TextView) findViewById(R.id.meeting_members_count_TV);
		membersGrid = (GridViewInScrollView) findViewById(R.id.meeting_members);
		// Grid taps go to onItemClick, which reacts only to the cell one past the last member.
		membersGrid.setOnItemClickListener(this);
		TextView btnMessage = (TextView) findViewById(R.id.start_meeting_Btn);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.common_title_TV_left == v.getId()) {
			finish();
		} else if (R.id.start_meeting_Btn == v.getId()) {
			// A subject is required; without one, a toast asks for it and no task starts.
			if(TextUtils.isEmpty(subjectText.getText().toString())) {
				toastToMessage(getString(R.string.please_enter) + getString(R.string.instant_meeting_subject));
				return;
			}
			// The dialog is hidden again in onPostExecute.
			showProgressDialog(R.string.wait, false);
			meetingData.subject = subjectText.getText().toString();
			if (createTask != null) {
				// A second tap while the task runs is ignored; a finished task is replaced by a
				// new one, while a pending one is executed as is.
				if (createTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				} else if (createTask.getStatus() == AsyncTask.Status.FINISHED) {
					createTask = new CreateMeetingTask();
				}
				createTask.execute();
			}
		}else if(R.id.meeting_time_TV==v.getId()){
			DateTimePickerDialog dg=new DateTimePickerDialog(this,"");
			dg.datePick = true;
			if(dg.datePicker!=null){
				dg.datePicker.setVisibility(View.VISIBLE);
			}
			dg.setOnTimeChangeListener(new DateTimePickerDialog.TimeChangeListener() {
				@Override
				public void onTimeChanged(String time) {
					// A null time from the picker becomes an empty string, and meetingData.time
					// copies whatever the view then shows.
					timeText.setText(time==null?"":time);
					meetingData.time=timeText.getText().toString();
				}
			});
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		meetingManager = new MeetingService();
		// add creator to member list
		MeetingManager.getInstance().mobile = AccountData.getInstance().getBindphonenumber();
		MeetingMember member = new MeetingMember();
		member.mobile = AccountData.getInstance().getBindphonenumber();
		meetingData.members.add(member);
		memberAdapter = new MeetingMemberAdapter(this, meetingData.members);
		membersGrid.setAdapter(memberAdapter);
		// With only the creator present this reads "1/16"; 16 is the cap that onItemClick and
		// onResume enforce.
		memberCountText.setText(meetingData.members.size() + "/16");
	}

	/**
	 * create a new meeting.
	 *
	 */
	public class CreateMeetingTask extends AsyncTask<String, String, String> {
		@Override
		public String doInBackground(String... params) {
			// Stays empty if createMeeting or addMembers throws, which onPostExecute then treats
			// as failure.
			String resultCode = "";
			try {
				// create meeting
				MeetingService.Result result = getMeetingManager().createMeeting(meetingData, MeetingManager.getInstance());

				// Members are added only after creation succeeds; otherwise the creation result's
				// ordinal is reported.
				if (result.ordinal() == MeetingService.Result.SUCCESS.ordinal()) {
					// add members
					result = getMeetingManager().addMembers(meetingData.members, meetingData, MeetingManager.getInstance());
				}

				// The result is sent as the decimal ordinal of the last Result, for example
				// ordinal 2 gives "2".
				resultCode += result.ordinal();
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return resultCode;
		}

		@Override
		public void onPostExecute(String result) {
			hideProgressDialog();
			// Only "0" (ordinal 0) opens the meeting; an empty string or any other ordinal shows
			// the fail toast.
			if ("0".equals(result)) {
				Intent intent = new Intent(CreateMeetingActivity.this, MeetingActivity.class);
				intent.putExtra("confid", meetingData.confId);
				startActivity(intent);
				finish();
				try {
					// Each listener call has its own catch so that one failing listener does not
					// stop the rest; the outer catch also covers the iteration itself.
					for (MeetingListener l : MeetingManager.getInstance().listeners) {
						try {
							l.onMeetingCreated(meetingData);
						} catch (Throwable t) {
							// ignor.
						}
					}
				} catch (Throwable t) {
					// ignor.
				}
			} else {
				toastToMessage(R.string.fail);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position members.size() is the cell after the last member; with 3 members that is
		// position 3, and taps on member cells do nothing.
		if(position==meetingData.members.size()){
			if(meetingData.members.size()>=16){
				toastToMessage(R.string.instant_meeting_atmost_memcount);
				return;
			}
			Intent intent = new Intent(this, ContactMsgCenterActivity.class);
			// launch=5 is the same value that onResume checks when an intent comes back.
			intent.putExtra("launch", 5);
			intent.putExtra("enterence", CreateMeetingActivity.class.getName());
			startActivity(intent);
		}
	}
	
	private MeetingService getMeetingManager() {
		return meetingManager;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes onResume read the new extras instead of those the activity
		// was started with.
		setIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		final Bundle bundle = getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("launch")){
			if(bundle.getInt("launch") == 5){
				PickedContacts pc = ContactSelectionHolder.getInstance().getPicked();
				if(!TextUtils.isEmpty(pc.numbers)){
					String numbers[] = pc.numbers.split(",");
					// names is read by the same index as numbers.
					String names[]=pc.names.split(",");
					if(numbers != null && numbers.length > 0){
						// The cap is all-or-nothing and counts picks before duplicates are
						// removed: 14 members plus 3 picks gives 17 > 16, so nothing is added and
						// the selection is dropped.
						if (numbers.length+meetingData.members.size() > 16) {
							toastToMessage(R.string.instant_meeting_atmost_memcount);
							ContactSelectionHolder.getInstance().clear();
							return;
						}
						boolean refresh=false;
						String formatNumber;
						for(int idx=0;idx<numbers.length;idx++){
							formatNumber=BaseStringUtils.formatNumber(numbers[idx]);
							// Numbers are compared in formatted form; a duplicate only raises a
							// toast with its name.
							if(meetingData.findMember(formatNumber)!=null){
								toastToMessage(getString(R.string.cnf_contact_number_exists)+":"+names[idx]);
							}else{
								MeetingMember member = new MeetingMember();
								member.mobile = formatNumber;
								meetingData.members.add(member);
								refresh=true;
							}
						}
						if(refresh){
							handler.sendEmptyMessage(1);
						}
					}
				}
				// Clearing the selection keeps a later onResume with the same intent from adding
				// the same picks again.
				ContactSelectionHolder.getInstance().clear();
			}
			// The counter is refreshed whenever the intent has a launch extra, even with no picks.
			memberCountText.setText(meetingData.members.size() + "/16");
		}
	}
	
	
	
}
