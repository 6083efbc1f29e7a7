package unnamed;

import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.data.AccountData;

/**
 * Creates the group the screen describes (name, size, place, type and room type) on the server;
 * the group goes back to the screen as message 0, with an empty groupid when creating failed.
 */
public class CreateGroupTask implements Runnable {

    public final CreateGroupActivity activity;

    public CreateGroupTask(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SIXmppGroupInfo group = new SIXmppGroupInfo();
        group.name = activity.groupName;
        group.size = activity.memberCountLimit;
        group.place = activity.locationInfo;
        group.category = activity.groupTypeId;
        group.roomtype = activity.groupRoomType;
        group.creator = AccountData.getInstance().getBindphonenumber();
        String groupId = null;
        try {
            groupId = group.group_add();
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        group.groupid = groupId == null ? "" : groupId;
        activity.handler.obtainMessage(0, group).sendToTarget();
    }
}
