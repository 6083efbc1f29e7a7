package unnamed;

import android.os.Message;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;

import java.util.ArrayList;

/**
 * Relays the changes of the shown group to the settings screen's handler: member and role
 * changes reload the members (10), a finished member query also checks who has the client (11),
 * joining the group again queries the members (12), a new name is shown (2), and leaving or
 * losing the group closes the screen. Events of other groups are ignored.
 */
public class GroupManagerChangeListener implements SIXmppGroupManagerListener {

    public final IMGroupSettingActivity activity;

    public GroupManagerChangeListener(IMGroupSettingActivity activity) {
        this.activity = activity;
    }

    public final boolean isShown(String groupId) {
        return groupId != null && groupId.equals(activity.groupId);
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo groupInfo) {
        if (groupInfo != null && isShown(groupInfo.groupid)) {
            activity.uiHandler.sendEmptyMessage(12);
        }
    }

    @Override
    public void leaveGroup(String groupId, String groupName) {
        if (isShown(groupId)) {
            activity.finish();
        }
    }

    @Override
    public void updGroupName(String groupId, String groupName) {
        if (isShown(groupId)) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = groupName;
            activity.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void joinMember(String groupId, ArrayList<String> members) {
        if (isShown(groupId)) {
            activity.uiHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void removeMember(String groupId, String member) {
        if (isShown(groupId)) {
            activity.uiHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void updRoleType(String groupId, String member, SIXmppGroupInfo.RoleType roleType) {
        if (isShown(groupId)) {
            activity.uiHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void queryMember(String groupId) {
        if (isShown(groupId)) {
            activity.uiHandler.sendEmptyMessage(10);
            activity.uiHandler.sendEmptyMessage(11);
        }
    }
}
