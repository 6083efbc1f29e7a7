package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * A request to join a group (group_join, by the joiner, to the server) and its handling
 * (group_audit, by a group owner: operateType "1" makes the joiner a member of the group room,
 * any other value refuses, which changes nothing). Both answer 0 on success, else the server's
 * status, and 1 when there was no usable reply.
 */
public class SIXmppGroupJoinInfo {

    public String msgId;
    public String groupId;
    public String joiner;
    public String joinReason;
    public String auditor;
    public String operateType;

    public int group_join() {
        NetInterfaceStatusDataStruct res = new NetInterface(MyApplication.getInstance()).get_group_join(groupId,
                joiner, joinReason);
        return status(res);
    }

    public int group_audit() {
        if (!"1".equals(operateType)) {
            return 0;
        }
        try {
            return Integer.parseInt(GroupManager.getInstance().inviteGroupMember(groupId, joiner).code);
        } catch (Exception e) {
            return 1;
        }
    }

    private static int status(NetInterfaceStatusDataStruct res) {
        try {
            return Integer.parseInt(res.getStatus());
        } catch (Exception e) {
            return 1;
        }
    }
}
