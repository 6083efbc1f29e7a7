/*
 * Group-event listener for the group rename screen: it closes the activity when the group it shows
 * is left and passes each new group name to the activity's handler. All other group events are
 * ignored.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.ui.IMGroupChangeNameActivity;

import java.util.ArrayList;

public class GroupChangeListener implements SIXmppGroupManagerListener {

    public final IMGroupChangeNameActivity activity;

    public GroupChangeListener(IMGroupChangeNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo groupInfo) {
    }

    @Override
    public void leaveGroup(String groupId, String from) {
        // A null id is ignored; the activity's groupId must be non-null or equals throws.
        if (groupId != null) {
            if (activity.groupId.equals(groupId)) {
                activity.finish();
            }
        }
    }

    @Override
    public void updGroupName(String from, String groupName) {
        // The rename is posted to the activity's handler, so it runs on the handler's thread
        // rather than this callback's; what 1 tags it, obj carries the name, and no group id is
        // checked, so every rename event is forwarded.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = groupName;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void joinMember(String from, ArrayList<String> list) {
    }

    @Override
    public void removeMember(String from, String removeMember) {
    }

    @Override
    public void updRoleType(String from, String roleType,
                            SIXmppGroupInfo.RoleType affiliation) {
    }

    @Override
    public void queryMember(String from) {
    }

}
