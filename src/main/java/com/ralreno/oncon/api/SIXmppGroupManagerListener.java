package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Hears group changes: a new group, a group left or dissolved, a new name, members that joined or
 * were removed, a member's role, and a finished member query.
 */
public interface SIXmppGroupManagerListener {
    void joinNewGroup(SIXmppGroupInfo groupInfo);

    void leaveGroup(String groupId, String groupName);

    void updGroupName(String groupId, String groupName);

    void joinMember(String groupId, ArrayList<String> members);

    void removeMember(String groupId, String member);

    void updRoleType(String groupId, String member, SIXmppGroupInfo.RoleType roleType);

    void queryMember(String groupId);
}
