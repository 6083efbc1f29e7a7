package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

/**
 * The group settings kept by the group's room on the IM server: who may join (inRight, 1 members
 * only, 2 anyone with the group's address) and the address a group QR code carries. Answers code
 * "0" with the value in data, or code "1".
 */
public class GroupService {

    public Context context;

    public GroupService(Context context) {
        this.context = context;
    }

    public ApiResult getInRight(String groupId) {
        ApiResult result = new ApiResult();
        int inRight = GroupManager.getInstance().getInRight(groupId);
        result.code = inRight < 0 ? "1" : "0";
        result.data = inRight;
        return result;
    }

    public ApiResult updateInRight(String groupId, int inRight) {
        ApiResult result = new ApiResult();
        result.code = GroupManager.getInstance().setInRight(groupId, inRight) ? "0" : "1";
        return result;
    }

    /** The room's XMPP join address (xmpp:room@conference?join). */
    public ApiResult getQrCode(String groupId) {
        ApiResult result = new ApiResult();
        result.code = "0";
        result.data = "xmpp:" + groupId + "@" + SIXmppAccout.conferenceDomain + "?join";
        return result;
    }
}
