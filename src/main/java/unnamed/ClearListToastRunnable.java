package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.PersonalContactSettingActivity;

public class ClearListToastRunnable implements Runnable {
    public final PersonalContactSettingActivity.ClearMsgListTask task;

    public ClearListToastRunnable(PersonalContactSettingActivity.ClearMsgListTask clearMsgListTask) {
        task = clearMsgListTask;
    }

    /**
     * Tells the user the conversation list is cleared; a failure to show the toast is printed.
     */
    @Override
    public void run() {
        try {
            task.activity.toastToMessage(R.string.clear_msg_list_end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
