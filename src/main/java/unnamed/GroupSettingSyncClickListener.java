/*
 * On click, closes the activity's sync popup, shows a progress dialog with the sync-in-progress
 * message, then asks the activity to sync group messages.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;

public class GroupSettingSyncClickListener implements View.OnClickListener {
	public final IMGroupSettingActivity activity;

	public GroupSettingSyncClickListener(IMGroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.syncPopupWindow.dismiss();
		activity.showProgressDialog(R.string.sync_msg_for_current_now, false);
		activity.syncGroupMsgs();
	}

}
