package unnamed;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.ui.IMGroupMoreMemActivity;

import java.util.ArrayList;

/**
 * Relays the changes of the shown group to the all-members screen: any change of its members,
 * roles or name redraws the grid (10), leaving or losing the group closes the screen. Events of
 * other groups are ignored.
 */
public class GroupManagerListenerImpl implements SIXmppGroupManagerListener {

    public final IMGroupMoreMemActivity activity;

    public GroupManagerListenerImpl(IMGroupMoreMemActivity activity) {
        this.activity = activity;
    }

    public final boolean isShown(String groupId) {
        return groupId != null && groupId.equals(activity.groupId);
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo groupInfo) {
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
            activity.refreshHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void joinMember(String groupId, ArrayList<String> members) {
        if (isShown(groupId)) {
            activity.refreshHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void removeMember(String groupId, String member) {
        if (isShown(groupId)) {
            activity.refreshHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void updRoleType(String groupId, String member, SIXmppGroupInfo.RoleType roleType) {
        if (isShown(groupId)) {
            activity.refreshHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void queryMember(String groupId) {
        if (isShown(groupId)) {
            activity.refreshHandler.sendEmptyMessage(10);
        }
    }
}
