/*
 * Collects the fields for a new group: a name, a member-size choice from group_sizes, a location
 * from LocInfoActivity (request 10086) and a group type from GroupTypeListActivity (request
 * 10000). The create button checks the name and type, shows progress and runs CreateGroupTask on a
 * worker thread. The result reaches GroupCreateHandler as message 0 carrying the new
 * SIXmppGroupInfo. In launch mode 1, addMembersAndCreate invites the contacts held in
 * ContactSelectionHolder through GroupInviteTask; otherwise CreateGroupEditActivity opens with the
 * group's id, room type and enter code. Message 9999 closes the screen and clears the shared
 * selection.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiVersion;
import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.ContactSelectionHolder;
import unnamed.CreateGroupTask;
import unnamed.ErrorReporter;
import unnamed.GroupInviteTask;
import unnamed.GroupSizeClickListener;
import unnamed.NetworkHelper;
import unnamed.PushHelper;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class CreateGroupActivity extends BaseActivity {
	public String groupName = "";
	public String locationInfo = "";
	public String groupTypeName = "";
	public String groupTypeId = "";
	public String groupRoomType = "";
	public ContactNameManager contactNameResolver;
	public EditText nameEdit;
	public TextView memberNumText;
	public TextView localNameText;
	public TextView kindNameText;
	public int memberCountLimit;

	/**
	 * Read from the application instance's resources when the activity object is constructed,
	 * before onCreate runs.
	 */
	public String[] groupSizes = MyApplication.instance.getResources()
			.getStringArray(R.array.group_sizes);

	/**
	 * Set to 1 through the "launch" extra, which makes a successful create invite the pre-selected
	 * members instead of opening the edit screen.
	 */
	public int launchMode = 0;

	public GroupCreateHandler handler;

	public void readLaunchMode() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			if (bd.containsKey("launch")) {
				launchMode = bd.getInt("launch");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		readLaunchMode();
		nameEdit = (EditText) findViewById(R.id.create_group_info_name);
		memberNumText = (TextView) findViewById(R.id.create_group_info_memberNum);
		localNameText = (TextView) findViewById(R.id.create_group_info_local_name);
		kindNameText = (TextView) findViewById(R.id.create_group_info_kind_name);
		try {
			// Drops the last character of the first size entry and parses the rest, so an entry
			// like "100X" gives 100. If parsing fails the limit stays 0, and the label still shows
			// the raw entry.
			memberCountLimit = Integer.parseInt(groupSizes[0].substring(0,
					groupSizes[0].length() - 1));
		} catch (Exception e) {
		}
		memberNumText.setText(groupSizes[0]);
		this.handler = new GroupCreateHandler();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location result: a non-empty city and name give "city-name", for example "C-N". A
		// non-empty "locInfo" extra then overrides that text.
		if (requestCode == 10086
				&& resultCode == 10087) {
			String name = data.getStringExtra("name");
			String city = data.getStringExtra("city");
			String locInfoText = "";
			if (name != null && !"".equals(name) && city != null
					&& !"".equals(city)) {
				locationInfo = StringBuildUtils.join(city, "-", name);
				localNameText.setText(locationInfo);
			}
			if (data.hasExtra("locInfo")) {
				locInfoText = data.getStringExtra("locInfo");
			}

			if (!TextUtils.isEmpty(locInfoText)) {
				locationInfo = locInfoText;
				localNameText.setText(locationInfo);
			}
		} else if (requestCode == 10000
				&& resultCode == 999) {
			// Group type result, keyed by result code 999; the id is read under the "groupTpyeId"
			// key as written.
			groupTypeName = data.getStringExtra("groupTypeName");
			groupTypeId = data.getStringExtra("groupTpyeId");
			groupRoomType = data.getStringExtra("groupRoomType");
			kindNameText.setText(groupTypeName);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.create_group_info_name_RL) {
			showKeyboard(this, nameEdit);
		} else if (id == R.id.create_group_info_memberNum_RL) {
			hideKeyboard(this, nameEdit);
			new AlertDialog.Builder(this).setItems(groupSizes,
					new GroupSizeClickListener(this)).show();
		} else if (id == R.id.create_group_info_local_RL) 
			{// 地理位置
			hideKeyboard(this, nameEdit);
			Intent intent = new Intent();
			intent.setClass(this, LocInfoActivity.class);
			startActivityForResult(intent, 10086);
		} else if (id == R.id.create_group_info_kind_RL) 
			{// 群类型
			hideKeyboard(this, nameEdit);
			Intent intent = new Intent(this, GroupTypeListActivity.class);
			startActivityForResult(intent, 10000);
		} else if (id == R.id.group_info_join_oper) 
			{// 创建群
			hideKeyboard(this, nameEdit);
			groupName = nameEdit.getText().toString();
			// An empty name shows a top-centred toast and stops. A missing group type shows a
			// message. Only when both are present does creation start on a background thread.
			if (BaseStringUtils.isEmpty(groupName)) {
				Toast toast = PushHelper.makeGravityToast(this,
						getString(R.string.please_enter_groupname),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0);
				toast.show();
				return;
			} else if (TextUtils.isEmpty(groupTypeName)) {
				toastToMessage(R.string.please_choise_group_type);
			} else {

				showProgressDialog(R.string.createing, true);
				new Thread(new CreateGroupTask(this)).start();
			}
		}

	}

	/**
	 * Splits the selected numbers into already-present and invitable ones. Each number is
	 * normalised. It counts as present if it equals the user's IM username but not the bound phone
	 * number, or if the group already holds it. Blank numbers are dropped. If any number is
	 * present, their display names are shown, for example "…:NameA,NameB", and nothing is invited.
	 */
	public static void addMembersAndCreate(final CreateGroupActivity activity,
			String group_id) {
		ErrorReporter
				.report(activity.getApplicationContext(), 250018, null,
						null);
		SIXmppGroupInfo group = ChatManager.getInstance().getGroup(group_id);
		if (activity.contactNameResolver == null) {
			activity.contactNameResolver = ChatManager.getInstance()
					.getContactDao();
		}
		ArrayList<String> canInviteMemberList = new ArrayList<String>();
		ArrayList<String> existedMemberList = new ArrayList<String>();

		// If the group is not found, no filtering happens and GroupInviteTask is started with an
		// empty invite list.
		if (group != null) {
			HashMap<String, String> selecteds = ContactSelectionHolder
					.getInstance().selectedMembers;
			if (selecteds != null) {
				Iterator<String> selIt = selecteds.keySet().iterator();
				ArrayList<String> existsGroupMemberList = group.getAllMembers();
				while (selIt.hasNext()) {
					String tempMemberNum = selIt.next();
					tempMemberNum = BaseStringUtils.normalizeNumber(tempMemberNum);
					if (tempMemberNum
							.equalsIgnoreCase(AccountData.getInstance()
									.getIMUsername())
							&& !tempMemberNum.equalsIgnoreCase(AccountData
									.getInstance().getBindphonenumber())) {
						existedMemberList.add(tempMemberNum);
					} else if (existsGroupMemberList.contains(tempMemberNum)
							&& !StringBuildUtils.isBlankString(tempMemberNum)) {
						existedMemberList.add(tempMemberNum);
					} else {
						if (!StringBuildUtils.isBlankString(tempMemberNum))
							canInviteMemberList.add(tempMemberNum);
					}
				}
				if (existedMemberList.size() > 0) {
					try {
						String existedNames = activity
								.getString(R.string.contact_added) + ":";
						for (int i = 0; i < existedMemberList.size(); i++) {
							String name = activity.contactNameResolver
									.getDisplayName(existedMemberList.get(i));
							existedNames += name;
							if (i < existedMemberList.size() - 1) {
								existedNames += ",";
							}
						}
						activity.toastToMessage(existedNames);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}

		}
		// Without a network connection only a warning is shown, and the progress dialog is left as
		// it is.
		if (!NetworkHelper.isNetworkConnected(activity)) {
			activity.toastToMessage(R.string.im_warning_network_check2);
		} else {
			if (activity.progressDialog != null
					&& !activity.progressDialog.isShowing()) {
				activity.progressDialog.messageView.setText(activity
						.getString(R.string.loading));
				activity.progressDialog.show();
			}
			new Thread(new GroupInviteTask(activity, group_id,
					canInviteMemberList)).start();
		}
	}

	/**
	 * Created in onCreate on the UI thread, so results posted from the worker tasks are handled
	 * there. Any exception in a case is logged rather than thrown.
	 */
	public class GroupCreateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {// 创建群成功

					ErrorReporter
							.report(CreateGroupActivity.this.getApplicationContext(),
									250017, null, null);
					hideProgressDialog();
					SIXmppGroupInfo group = (SIXmppGroupInfo) msg.obj;
					// A returned group with an empty id is treated as a failed creation.
					if (TextUtils.isEmpty(group.groupid)) {
						Toast toast = PushHelper.makeGravityToast(
								CreateGroupActivity.this,
								getString(R.string.create_group_fail),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0);
						toast.show();
					} else {
						if (1 == launchMode) {

							CreateGroupActivity.addMembersAndCreate(
									CreateGroupActivity.this, group.groupid);

						} else {
							Intent intent = new Intent(CreateGroupActivity.this,
									CreateGroupEditActivity.class);
							// These three extras are the keys CreateGroupEditActivity reads in its
							// onCreate.
							intent.putExtra("groupID", group.groupid);
							intent.putExtra("roomtype", group.roomtype);
							intent.putExtra("entercode", group.enterCode);
							CreateGroupActivity.this.startActivity(intent);
							CreateGroupActivity.this.finish();
						}
					}
				}

					break;
				case 9999: {// 增加群成员
					if (CreateGroupActivity.this.progressDialog != null
							&& CreateGroupActivity.this.progressDialog
									.isShowing()) {
						CreateGroupActivity.this.progressDialog.dismiss();
					}
					CreateGroupActivity.this.finish();
					// Clears the shared contact selection so a later group creation does not reuse
					// these members.
					ContactSelectionHolder.getInstance().clear();
				}

					break;
				default:

					break;
				}
			} catch (Exception ex) {
				Log.e(ApiVersion.TAG, ex.getMessage(), ex);
			}

		}
	}

}
