package com.ralreno.oncon.api.core.im.network;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

/**
 * Group interfaces of the IM server. Its groups are its rooms (GroupManager), which the IM
 * server keeps itself.
 */
public class NetInterface {

    /** Base of the IM server's HTTPS interfaces, set from the server settings (common_https). */
    public static String common_https = "";

    /**
     * 修改群名称: the room's subject, which the members' clients take as the group's name.
     *
     * @return 0 when the group was renamed, 1 otherwise
     */
    public int group_update(SIXmppGroupInfo groupInfo) {
        return GroupManager.getInstance().group_edit(groupInfo);
    }
}
