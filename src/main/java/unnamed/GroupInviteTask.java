/*
 * Invites members to an existing chat group and then opens that group's message list. run looks up
 * the group, sends the invitation and posts a toast with the outcome to the UI thread. Whatever
 * happens there, it then starts IMGroupMessageListActivity with the group id and sends 9999 to the
 * activity's handler.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import java.util.ArrayList;

public class GroupInviteTask implements Runnable {
	public final CreateGroupActivity activity;
	public final String groupId;
	public final ArrayList members;

	public GroupInviteTask(CreateGroupActivity activity,
			String groupId, ArrayList members) {
		this.activity = activity;
		this.groupId = groupId;
		this.members = members;
	}

	public void run() {
		SIXmppGroupInfo groupInfo = ChatManager.getInstance().getGroup(
				this.groupId);
		// A missing group or a null or empty member list skips both the invitation and the toast,
		// but the screen below still opens.
		if (groupInfo != null && this.members != null && this.members.size() > 0) {
			final ApiResult result = groupInfo.inviteMembers(this.members);
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if ("0".equals(result.code)) {
							activity
									.toastToMessage(activity
											.getString(R.string.add_contact)
											+ activity
													.getString(R.string.success));
						} else {
							// Shows the result's own message, or a generic add-contact failure
							// text when that message is empty.
							activity
									.toastToMessage(TextUtils.isEmpty(result.message) ? activity
											.getString(R.string.add_contact)
											+ activity
													.getString(R.string.fail)
											: result.message);
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		Intent intent = new Intent(this.activity, IMGroupMessageListActivity.class);
		intent.putExtra("data", this.groupId);
		this.activity.startActivity(intent);
		this.activity.handler.sendEmptyMessage(9999);
	}
}
