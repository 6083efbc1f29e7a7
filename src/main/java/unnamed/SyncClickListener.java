/*
 * On click, closes the activity's sync dialog, shows a progress dialog with
 * R.string.sync_msg_for_current_now, and then calls syncMessages, in that order.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMP2PSettingActivity;

/**
 * 关闭对话框并开始同步消息
 */

public class SyncClickListener implements View.OnClickListener {
    public final IMP2PSettingActivity activity;

    public SyncClickListener(IMP2PSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.syncDialog.dismiss();
        activity.showProgressDialog(R.string.sync_msg_for_current_now, false);
        activity.syncMessages();
    }
}
