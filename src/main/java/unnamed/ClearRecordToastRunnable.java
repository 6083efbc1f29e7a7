/*
 * Shows the clear-message-record finished toast through the ClearMsgRecordTask's activity. Any
 * exception from that call is printed instead of escaping run().
 */
package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.PersonalContactSettingActivity;

public class ClearRecordToastRunnable implements Runnable {
    public final PersonalContactSettingActivity.ClearMsgRecordTask task;

    public ClearRecordToastRunnable(PersonalContactSettingActivity.ClearMsgRecordTask clearMsgRecordTask) {
        task = clearMsgRecordTask;
    }

    @Override
    public void run() {
        try {
            task.activity.toastToMessage(R.string.clear_msg_record_end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
