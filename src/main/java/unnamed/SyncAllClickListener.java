package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;

public class SyncAllClickListener implements View.OnClickListener {
	public final IMGroupSettingActivity activity;

	public SyncAllClickListener(IMGroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismiss the popup and show progress before starting the sync of all chats.
		activity.syncPopupWindow.dismiss();
		activity.showProgressDialog(R.string.sync_msg_for_all_now, false);
		activity.syncAllMsgs();
	}

}
