/*
 * Sends a group join request for one of two forms: a JoinGroupFromDepartmentActivity, or a
 * JoinGroupActivity, in which case activity stays null. The request carries the form's group id,
 * the bound phone number as joiner and the typed message as reason. The group_join result code
 * goes back to that form's handler as a message with what 0 and arg1 set to the code.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.JoinGroupActivity;
import com.ralreno.oncon.activity.JoinGroupFromDepartmentActivity;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;

public class JoinGroupTask implements Runnable{
    public final JoinGroupFromDepartmentActivity activity;

    public JoinGroupTask(JoinGroupFromDepartmentActivity joinGroupFromDepartmentActivity) {
        this.activity = joinGroupFromDepartmentActivity;
    }

    /** The join form of a searched group (JoinGroupActivity) sends the same request. */
    public JoinGroupActivity joinActivity;

    public JoinGroupTask(JoinGroupActivity joinGroupActivity) {
        this.activity = null;
        this.joinActivity = joinGroupActivity;
    }

    @Override
    public void run() {
        SIXmppGroupJoinInfo g = new SIXmppGroupJoinInfo();
        // A non-null activity marks the department form; otherwise joinActivity must be set.
        g.groupId = activity != null ? activity.groupId : joinActivity.groupId;
        g.joiner = AccountData.getInstance().getBindphonenumber();
        g.joinReason = (activity != null ? activity.msgEdit : joinActivity.messageEdit).getText().toString();
        int result_code =g.group_join();
        Message result = new Message();
        result.what = 0;
        result.arg1=result_code;
        if (activity != null) {
            activity.resultHandler.sendMessage(result);
        } else {
            joinActivity.handler.sendMessage(result);
        }
    }
}
