package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.JoinGroupFromDepartmentActivity;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;

/**
 * Builds a join request for the activity's group from the bound phone number and the typed reason,
 * then hands the result code to the activity's resultHandler.
 */
public class JoinGroupTask implements Runnable{
    public final JoinGroupFromDepartmentActivity activity;

    public JoinGroupTask(JoinGroupFromDepartmentActivity joinGroupFromDepartmentActivity) {
        this.activity = joinGroupFromDepartmentActivity;
    }

    @Override
    public void run() {
        SIXmppGroupJoinInfo g = new SIXmppGroupJoinInfo();
        g.groupId = activity.groupId;
        g.joiner = AccountData.getInstance().getBindphonenumber();
        g.joinReason = activity.msgEdit.getText().toString();
        int result_code =g.group_join();
        // The join result code travels in arg1 of a message with what 0.
        Message result = new Message();
        result.what = 0;
        result.arg1=result_code;
        activity.resultHandler.sendMessage(result);
    }
}
