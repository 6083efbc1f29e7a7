/*
 * Runs an instant phone conference hosted by the current account. onCreate copies the bound phone
 * number and password into the conference AccountData. It then makes the host a member record,
 * attaches it to the shared ConferenceData conference, and starts StartConferenceTask on a new
 * thread. Members come from a typed number or from the contact picker (read in onResume); each is
 * keyed by an onconId formatted with a country code. The title-bar right button invites or kicks
 * all of them through CoreImpl. UI actions and listener callbacks post message 1 to
 * InstantMeetingHandler, which on the main thread recounts members and updates the title, button
 * label, list and balance. Leaving always goes through showExitDialog, which either stops the
 * conference or only closes the screen.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.CNFListView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onconference.core.CoreImpl;
import com.ralreno.onconference.data.AccountData;
import com.ralreno.onconference.data.ConferenceData;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.util.Log;
import com.ralreno.onconference.util.OnconIdUtil;

import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.ContactSelectionHolder;
import unnamed.NetworkHelper;
import unnamed.PickedContacts;
import unnamed.PushHelper;
import unnamed.StartConferenceTask;
import unnamed.StringBuildUtils;

/**
 * 手机发起临时会议
 * 
 */
public class InstantMeetingActivity extends BaseActivity implements
		MeetingListViewAdapter.MeetingListViewUpdateListener,
		CoreImpl.ConferenceStatusListener,
		CompoundButton.OnCheckedChangeListener {
	public TitleView titleView;
	public Button chargeButton;
	public Button contactButton;
	public Button mobileInputButton;
	public ToggleButton callTypeToggle;
	public EditText mobileInput;
	public TextView balanceText;
	public CNFListView memberList;
	public MeetingListViewAdapter memberAdapter;
	/**
	 * The singleton conference from ConferenceData, shared with memberAdapter and the status
	 * polling thread.
	 */
	public ConferenceDataType conference;
	// 是否所有人员都呼出电话
	public boolean allInvited = false;
	public InstantMeetingHandler handler = new InstantMeetingHandler(this);
	/**
	 * volatile because onDestroy writes it on the main thread while the polling thread reads it.
	 */
	private volatile boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_meeting);
		this.titleView = (TitleView) this
				.findViewById(R.id.app_meeting_title);
		this.memberList = (CNFListView) this
				.findViewById(R.id.app_meeting_list);
		this.memberList.setCacheColorHint(0);
		this.memberList.setBackgroundColor(Color.WHITE);
		this.mobileInput = (EditText) this
				.findViewById(R.id.app_meeting_mobile);
		this.contactButton = (Button) this
				.findViewById(R.id.app_meeting_contact);
		this.contactButton.setOnClickListener(this);
		this.mobileInputButton = (Button) this
				.findViewById(R.id.app_meeting_mobile_input);
		this.mobileInputButton.setOnClickListener(this);
		this.chargeButton = (Button) this
				.findViewById(R.id.app_meeting_charge);
		this.chargeButton.setOnClickListener(this);
		this.balanceText = (TextView) this
				.findViewById(R.id.app_meeting_balance_value);
		this.callTypeToggle = (ToggleButton) this
				.findViewById(R.id.app_meeting_calltype);
		this.callTypeToggle.setOnCheckedChangeListener(this);
		// Two classes are named AccountData. The conference one (imported) is initialised with the
		// application, then given the username and password of com.ralreno.oncon.data.AccountData.
		AccountData
				.getInstance(MyApplication.instance);
		AccountData.getInstance().setUsername(
				com.ralreno.oncon.data.AccountData
						.getInstance().getBindphonenumber());
		AccountData.getInstance().setPassword(
				com.ralreno.oncon.data.AccountData
						.getInstance().getPassword());
		Log.TAG = AppConstants.defaultError;
		String hostOnconId = AccountData.getInstance()
				.getUsername();
		// The host uses its username as both onconId and number, and cnf_host as its display name.
		ConferenceMemberDataType host = new ConferenceMemberDataType(
				hostOnconId, getString(R.string.cnf_host),
				hostOnconId);
		this.conference = ConferenceData.getInstance()
				.getConference();
		this.conference.host = host;
		// The adapter gets the handler and the list view too, so it can request refreshes itself
		// through meetingListViewUpdate.
		this.memberAdapter = new MeetingListViewAdapter(this,
				this.conference, this, this.handler,
				this.memberList);
		this.memberList.setAdapter(this.memberAdapter);
		// The conference is started on a plain thread, so onCreate returns before it is up.
		new Thread(
				new StartConferenceTask(this,
						host)).start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 显示监控余额
	 */
	public final void updateBalance() {
		String balance = AccountData.getInstance().getBalance();
		PrintStream out = System.out;
		StringBuildUtils.debug("balance--------",
				balance);
		// An empty or null balance leaves the previous text in place.
		if ((balance != null) && (!balance.equals(""))) {
			this.balanceText.setText(getString(R.string.cnf_minute, new Object[] { AccountData
					.getInstance()
					.getBalance() }));
		}
		// Message 5 is sent once per low-balance spell: the static flag stays set until the
		// balance is enough again. Low, low, enough, low therefore shows two toasts, not three.
		// Being static, it also carries over to a new instance of the activity.
		if (!AccountData.getInstance()
				.isBalanceEnough()) {
			if (!balanceAlerted) {
				this.handler.sendEmptyMessage(5);
				balanceAlerted = true;
			}
		} else {
			balanceAlerted = false;
		}
	}

	public final void showExitDialog() {
		new AlertDialog.Builder(this)
				.setCancelable(true)
				.setTitle(R.string.memo)
				.setMessage(R.string.cnf_end_cnf)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Setting PREPARING before stopping is what ends the polling loop
								// in startStatusPolling.
								InstantMeetingActivity.this.conference.status = ConferenceDataType.Status.PREPARING;
								CoreImpl.stopConference(InstantMeetingActivity.this.conference);
								dialog.dismiss();
								InstantMeetingActivity.this.finish();
								ContactSelectionHolder.getInstance().clear();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNeutralButton(R.string.cnf_min,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								InstantMeetingActivity.this.finish();
								ContactSelectionHolder.getInstance().clear();
							}
						}).show();
	}
	


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads picks from getIntent(), so the newest intent must replace the stored one.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		 final Bundle bundle = getIntent().getExtras();
		// Only an intent with launch=5, the value the contact button sends, is treated as coming
		// back from the picker.
		if((bundle!=null && bundle.containsKey("launch")) 
				&& bundle.getInt("launch") == 5){
				PickedContacts pc = ContactSelectionHolder.getInstance().getPicked();
				if(!TextUtils.isEmpty(pc.numbers)){
					String numbers[] = pc.numbers.split(",");
					String names[]=pc.names.split(",");
					if(numbers != null && numbers.length > 0){
						boolean refresh=false;
						for(int idx=0;idx<numbers.length;idx++){
			                // Both the duplicate check and the member key use the country-code
			                // form, so two spellings of one number collapse to one member.
			                String onconId =OnconIdUtil.formatOnconIdWithCountryCode(numbers[idx]);
							if (conference.containsMemberByOnconid(onconId)) {
								toastToMessage(R.string.cnf_contact_number_exists);
							} else {
								ConferenceMemberDataType m = new ConferenceMemberDataType(
										onconId, names[idx], numbers[idx]);
								conference.putMember(m);
								refresh=true;
							}
						}
						if(refresh){
							handler.sendEmptyMessage(1);
						}
					}
				}
				// Runs even when nothing was picked, so the same selection is never applied twice.
				ContactSelectionHolder.getInstance().clear();
			}
	  }
	
	


	/**
	 * 显示轮询会议状态和通话状态
	 */
	public final void startStatusPolling() {
		// Refreshes the status every 3 seconds. Updates come back through conferenceStatusUpdate
		// as message 1. It exits when the status becomes PREPARING, which is set by the exit
		// dialog's confirm, or when the activity is destroyed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// Checked before each refresh, so the loop ends at most one 3-second sleep
					// after either condition becomes true.
					if (destroyed || conference.status == ConferenceDataType.Status.PREPARING) {
						break;
					}
					CoreImpl.refreshConferenceStatus(
							conference,
							InstantMeetingActivity.this);
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// setChecked from messages 6 and 7 also lands here when it changes the state, so useSIP
		// follows the toggle however it was set.
		if (isChecked) {
			this.conference.useSIP = true;
		} else {
			this.conference.useSIP = false;
		}
		this.handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.app_meeting_contact:
			Intent intent = new Intent(this, ContactMsgCenterActivity.class);
			intent.putExtra("launch", 5);
			startActivity(intent);
			break;
		case R.id.app_meeting_mobile_input:
			String mobile = this.mobileInput.getText().toString();
			if (mobile.equals("")) {
				toastToMessage(getString(R.string.please_enter)+getString(R.string.cnf_contact_number));
			} else {
                String onconId =OnconIdUtil.formatOnconIdWithCountryCode(mobile);
				// The field is cleared and the keyboard hidden before the duplicate check, so even
				// a duplicate entry empties the field.
				this.mobileInput.setText("");
				hideKeyboard(InstantMeetingActivity.this,this.mobileInput);
				if (this.conference.containsMemberByOnconid(onconId)) {
					toastToMessage(R.string.cnf_contact_number_exists);
				} else {
					// A typed number has no contact name, so the raw input is used as both name
					// and number.
					ConferenceMemberDataType m = new ConferenceMemberDataType(
							onconId, mobile, mobile);
					this.conference.putMember(m);
					this.handler.sendEmptyMessage(1);
				}
			}
				break;
		// The charge button is registered in onCreate but has no action.
		case R.id.app_meeting_charge:
			break;
		case R.id.common_title_TV_left:
			showExitDialog();
			break;
		case R.id.common_title_TV_right:
			if (NetworkHelper.isNetworkConnected(this)) {
				// Message 3 or 2 switches the label first, then the call is made. Message 1 then
				// recounts, and may reset allInvited from the members' actual statuses.
				if (!this.allInvited) {
					this.allInvited = true;
					this.handler.sendEmptyMessage(3);
					CoreImpl.inviteAllMember(this.conference);
					this.handler.sendEmptyMessage(1);
				} else {
					this.allInvited = false;
					this.handler.sendEmptyMessage(2);
					CoreImpl.kickAllMember(this.conference);
					this.handler.sendEmptyMessage(1);
				}
			} else {
				toastToMessage(R.string.im_warning_network_check2);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so the polling thread stops on its next pass.
		destroyed = true;
		super.onDestroy();
		ContactSelectionHolder.getInstance().clear();
	}

	/**
	 * 返回按钮事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			return true;
		case KeyEvent.KEYCODE_HOME:
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void meetingListViewUpdate() {
		// Posting message 1 instead of touching views here lets this callback come from any
		// thread.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void conferenceStatusUpdate() {
		handler.sendEmptyMessage(1);
	}

	
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static boolean balanceAlerted = false;
	public static class InstantMeetingHandler extends Handler {

		public WeakReference<InstantMeetingActivity> activityRef;

		public InstantMeetingHandler(InstantMeetingActivity activity) {
			this.activityRef = new WeakReference<InstantMeetingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			int msgId = msg.what;

			InstantMeetingActivity activity = this.activityRef.get();

			// Members in CALLING or INCALL count as online.
			int onlineCount = 0;
			switch (msgId) {
			case 1:// 修改界面显示会议人数
				int totalCount = activity.conference.getMemberCount();
				if (totalCount > 0) {
					for (int i = 0; i < totalCount; ++i) {
						if ((activity.conference.getMemberByIndex(i).status == ConferenceMemberDataType.Status.CALLING)
								|| (activity.conference.getMemberByIndex(i).status == ConferenceMemberDataType.Status.INCALL)) {
							++onlineCount;
						}
					}
				}
				activity.titleView
						.setTitle(activity.getString(R.string.cnf_meeting_num)
								+ "("
								+ onlineCount
								+ "/"
								+ totalCount
								+ ")");
				// A second pass through the map iterator splits members into HUNGUP and everything
				// else.
				int hungupCount = 0;
				int otherCount = 0;
				for (Iterator<Map.Entry<String, ConferenceMemberDataType>> iterator = activity.conference
						.getIteratorOfMemberData(); iterator.hasNext();) {
					if (((ConferenceMemberDataType) ((Map.Entry<?, ?>) iterator
							.next()).getValue()).status == ConferenceMemberDataType.Status.HUNGUP) {
						++hungupCount;
					} else {
						++otherCount;
				   }
				}

				// With 4 members all HUNGUP (or no members), the button offers start. With none
				// HUNGUP, it offers end. A mix such as 2 HUNGUP and 2 CALLING matches neither
				// branch, so the label and allInvited stay as they were.
				if ((totalCount == 0) || (hungupCount == totalCount)) {
					activity.allInvited = false;
					activity.titleView.setRightValue(activity
							.getString(R.string.dialog_start));
				} else if (otherCount == totalCount) {
					activity.allInvited = true;
					activity.titleView.setRightValue(activity
							.getString(R.string.end));
				}
				activity.memberAdapter.notifyDataSetChanged();
				// Every refresh also rechecks the balance, which is where the low-balance toast is
				// raised.
				activity.updateBalance();
				PushHelper
						.estimateListHeight(activity.memberList);
				break;
			case 2:// 呼出
				activity.titleView.setRightValue(activity
						.getString(R.string.dialog_start));
				break;
			case 3:// 挂断
				activity.titleView.setRightValue(activity
						.getString(R.string.end));
				break;
			// Messages 4 and 5 only show toasts; 6 and 7 set the call-type toggle, which in turn
			// triggers onCheckedChanged.
			case 4:
				activity.toastToMessage(R.string.cnf_no_meeting_room);
				break;
			case 5:
				activity.toastToMessage(R.string.cnf_no_enough_balance);
				break;
			case 7:
				activity.callTypeToggle
						.setChecked(true);
				break;
			case 6:
				activity.callTypeToggle
						.setChecked(false);
				break;
			}
			super.handleMessage(msg);
		}
	}
	
}
