package com.ralreno.oncon.api.core.im.manager;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import unnamed.ApiResult;

/**
 * The groups, as rooms of the XMPP server's group-chat service (groupId@conference domain): a
 * group is a persistent members-only room whose owners and members are the room's owner and
 * member affiliations. The user is in the room as user_resource. Creating, inviting (a mediated
 * invitation the invitee's client takes by joining), kicking, leaving and dissolving change the
 * room, the local history's group and tell the group listeners.
 */
public class GroupManager {

    private static GroupManager instance;

    private InvitationListener invitationListener;

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    private MultiUserChatManager mucManager() {
        return MultiUserChatManager.getInstanceFor(ConnectionManager.getInstance().getConnection());
    }

    private MultiUserChat room(String groupId) throws Exception {
        return mucManager().getMultiUserChat(JidCreate.entityBareFrom(groupId + "@" + SIXmppAccout.conferenceDomain));
    }

    private static Resourcepart nickname() throws Exception {
        return Resourcepart.from(ConnectionManager.getInstance().getUsername() + "_"
                + OnconIMCore.getInstance().getResource());
    }

    private static EntityBareJid userJid(String user) throws Exception {
        return JidCreate.entityBareFrom(user + "@" + SIXmppAccout.domain);
    }

    /**
     * Joins the rooms of the groups the history holds and listens for invitations (after login).
     * Before the connection is up it does nothing: ConnectionManager calls it again once logged in.
     */
    public void joinAll() {
        if (ConnectionManager.getInstance().getConnection() == null) {
            return;
        }
        if (invitationListener == null) {
            invitationListener = new InvitationListener() {
                @Override
                public void invitationReceived(XMPPConnection conn, MultiUserChat room, EntityJid inviter, String reason,
                        String password, Message message, MUCUser.Invite invitation) {
                    acceptInvitation(room.getRoom().getLocalpart().toString(), reason);
                }
            };
        }
        mucManager().addInvitationListener(invitationListener);
        for (SIXmppGroupInfo g : IMDataDB.getInstance().group_queryAll()) {
            try {
                join(room(g.groupid));
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, "join " + g.groupid + ": " + e.getMessage(), e);
            }
        }
    }

    private void join(MultiUserChat muc) throws Exception {
        if (!muc.isJoined()) {
            muc.join(nickname());
        }
    }

    /**
     * The user was invited into a group: keeps it (name from the reason), tells the listeners and
     * joins it, in this order, so that the room's history finds the group known.
     */
    public void acceptInvitation(String groupId, String name) {
        try {
            SIXmppGroupInfo g = readGroup(groupId);
            if (!TextUtils.isEmpty(name)) {
                g.name = name;
            }
            IMDataDB.getInstance().insertGroupInfo(g);
            for (SIXmppGroupManagerListener l : listeners()) {
                l.joinNewGroup(g);
            }
            join(room(groupId));
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "invitation " + groupId + ": " + e.getMessage(), e);
        }
    }

    /** Stops listening for invitations (logout). */
    public void clear() {
        try {
            if (invitationListener != null && ConnectionManager.getInstance().getConnection() != null) {
                mucManager().removeInvitationListener(invitationListener);
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    private static ArrayList<SIXmppGroupManagerListener> listeners() {
        return new ArrayList<SIXmppGroupManagerListener>(ListenerManager.getInstance().getGroupManagerListener());
    }

    /** The group with the room's owners and members; name and settings from the history when known. */
    private SIXmppGroupInfo readGroup(String groupId) throws Exception {
        MultiUserChat muc = room(groupId);
        SIXmppGroupInfo g = IMDataDB.getInstance().getGroupById(groupId);
        if (g == null) {
            g = new SIXmppGroupInfo();
            g.groupid = groupId;
            g.name = TextUtils.isEmpty(muc.getSubject()) ? groupId : muc.getSubject();
        }
        g.owners.clear();
        g.ownersO.clear();
        g.members.clear();
        g.membersO.clear();
        for (Affiliate a : muc.getOwners()) {
            g.addOwner(a.getJid().getLocalpartOrNull().toString());
        }
        for (Affiliate a : muc.getMembers()) {
            g.addMember(a.getJid().getLocalpartOrNull().toString());
        }
        return g;
    }

    /**
     * Makes the group's room (persistent, members only, members see who is who, the user its owner), names it, lets its
     * members in and invites them. Answers the group, or null when the room could not be made.
     */
    public SIXmppGroupInfo createGroupChat(SIXmppGroupInfo info) {
        try {
            if (TextUtils.isEmpty(info.groupid)) {
                info.groupid = SIXmppGroupInfo.randomNewGroupid();
            }
            MultiUserChat muc = room(info.groupid);
            muc.create(nickname());
            Form form = muc.getConfigurationForm().createAnswerForm();
            form.setAnswer("muc#roomconfig_persistentroom", true);
            form.setAnswer("muc#roomconfig_membersonly", true);
            // listed among the service's rooms, where the group search looks
            form.setAnswer("muc#roomconfig_publicroom", true);
            // members read the room's owners and members (readGroup) only where the room shows
            // who is who to anyone in it
            form.setAnswer("muc#roomconfig_whois", java.util.Collections.singletonList("anyone"));
            form.setAnswer("muc#roomconfig_roomname", info.name);
            muc.sendConfigurationForm(form);
            if (!TextUtils.isEmpty(info.name)) {
                muc.changeSubject(info.name);
            }
            String me = ConnectionManager.getInstance().getUsername();
            if (!info.owners.contains(me)) {
                info.addOwner(me);
            }
            info.creator = me;
            for (String member : new ArrayList<String>(info.members)) {
                if (!member.equals(me)) {
                    muc.grantMembership(userJid(member));
                    muc.invite(userJid(member), info.name);
                }
            }
            IMDataDB.getInstance().insertGroupInfo(info);
            for (SIXmppGroupManagerListener l : listeners()) {
                l.joinNewGroup(info);
            }
            return info;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "create group: " + e.getMessage(), e);
            return null;
        }
    }

    public ApiResult inviteGroupMember(String groupId, String memberId) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(memberId);
        return inviteGroupMembers(groupId, list);
    }

    /** Code "0" when every one was let in and invited, else "1". */
    public ApiResult inviteGroupMembers(String groupId, ArrayList<String> memberIds) {
        ApiResult result = new ApiResult();
        try {
            MultiUserChat muc = room(groupId);
            join(muc);
            SIXmppGroupInfo g = IMDataDB.getInstance().getGroupById(groupId);
            String name = g == null ? groupId : g.name;
            for (String member : memberIds) {
                muc.grantMembership(userJid(member));
                muc.invite(userJid(member), name);
                if (g != null && !g.isMember(member)) {
                    g.addMember(member);
                }
            }
            if (g != null) {
                IMDataDB.getInstance().insertGroupInfo(g);
            }
            for (SIXmppGroupManagerListener l : listeners()) {
                l.joinMember(groupId, memberIds);
            }
            result.setCode("0");
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "invite: " + e.getMessage(), e);
            result.setCode("1");
        }
        return result;
    }

    public boolean kickMember(String groupId, String memberId) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(memberId);
        return kickMember(groupId, list);
    }

    /** Takes the members' affiliation away (owners included). */
    public boolean kickMember(String groupId, List<String> memberIds) {
        try {
            MultiUserChat muc = room(groupId);
            SIXmppGroupInfo g = IMDataDB.getInstance().getGroupById(groupId);
            for (String member : memberIds) {
                muc.revokeMembership(userJid(member));
                if (g != null) {
                    g.removeMember(member);
                    g.removeOwner(member);
                }
            }
            if (g != null) {
                IMDataDB.getInstance().insertGroupInfo(g);
            }
            for (String member : memberIds) {
                for (SIXmppGroupManagerListener l : listeners()) {
                    l.removeMember(groupId, member);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "kick: " + e.getMessage(), e);
            return false;
        }
    }

    /** The user leaves: gives up the membership and the room, the group goes from the history. */
    public boolean leaveGroup(String groupId, String name) {
        try {
            MultiUserChat muc = room(groupId);
            String me = ConnectionManager.getInstance().getUsername();
            try {
                muc.revokeMembership(userJid(me));
            } catch (Exception e) {
                Log.debug(Constants.LOG_TAG, "leave: " + e.getMessage());
            }
            if (muc.isJoined()) {
                muc.leave();
            }
            dropGroup(groupId, name);
            return true;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "leave: " + e.getMessage(), e);
            return false;
        }
    }

    /** Dissolves the group (owner): the room is destroyed. */
    public boolean destroyGroup(String groupId, String name) {
        try {
            room(groupId).destroy(name, null);
            dropGroup(groupId, name);
            return true;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "destroy: " + e.getMessage(), e);
            return false;
        }
    }

    public boolean onekey_destroyGroup(String groupId, String operator) {
        SIXmppGroupInfo g = IMDataDB.getInstance().getGroupById(groupId);
        return destroyGroup(groupId, g == null ? groupId : g.name);
    }

    private void dropGroup(String groupId, String name) {
        IMDataDB.getInstance().deleteGroup(groupId);
        for (SIXmppGroupManagerListener l : listeners()) {
            l.leaveGroup(groupId, name);
        }
    }

    /** "owner", "member", or "none" when the user is not in the group. */
    public String check_chatroom_role(String groupId, String username) {
        try {
            SIXmppGroupInfo g = readGroup(groupId);
            return g.owners.contains(username) ? "owner" : g.members.contains(username) ? "member" : "none";
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "role: " + e.getMessage(), e);
            return "none";
        }
    }

    /** Makes the user an owner ("owner") or a plain member ("member"); 0 on success, 1 otherwise. */
    public int m1_chatroom_role_set(String groupId, String userId, String roleType) {
        try {
            MultiUserChat muc = room(groupId);
            Jid jid = userJid(userId);
            boolean owner = "owner".equals(roleType);
            if (owner) {
                muc.grantOwnership(jid);
            } else {
                muc.grantMembership(jid);
            }
            SIXmppGroupInfo g = readGroup(groupId);
            IMDataDB.getInstance().insertGroupInfo(g);
            for (SIXmppGroupManagerListener l : listeners()) {
                l.updRoleType(groupId, userId, owner ? SIXmppGroupInfo.RoleType.TYPE_OWNER
                        : SIXmppGroupInfo.RoleType.TYPE_MEMBER);
            }
            return 0;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "role set: " + e.getMessage(), e);
            return 1;
        }
    }

    /** Creates the group; answers its id, or "" when that failed. */
    public String group_add(SIXmppGroupInfo info) {
        SIXmppGroupInfo g = createGroupChat(info);
        return g == null ? "" : g.groupid;
    }

    /** Renames the group (the room's subject) and keeps it; 0 on success, 1 otherwise. */
    public int group_edit(SIXmppGroupInfo info) {
        try {
            room(info.groupid).changeSubject(info.name);
            IMDataDB.getInstance().groupSetMoreAttributes(info.groupid, "name", info.name);
            notifyUpdGroupName(info.groupid, info.name);
            return 0;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "edit: " + e.getMessage(), e);
            return 1;
        }
    }

    /** Reads the room's owners and members into the history and tells the listeners (queryMember). */
    public void chatroom_members_query(final String groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IMDataDB.getInstance().insertGroupInfo(readGroup(groupId));
                } catch (Exception e) {
                    Log.e(Constants.LOG_TAG, "members: " + e.getMessage(), e);
                }
                for (SIXmppGroupManagerListener l : listeners()) {
                    l.queryMember(groupId);
                }
            }
        }).start();
    }

    /** Who may join the group's room: 1 its members only, 2 anyone with its address; -1 unknown. */
    public int getInRight(String groupId) {
        try {
            FormField f = room(groupId).getConfigurationForm().getField("muc#roomconfig_membersonly");
            String v = f == null || f.getValues().isEmpty() ? "0" : f.getValues().get(0).toString();
            return "1".equals(v) || "true".equals(v) ? 1 : 2;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "in right: " + e.getMessage(), e);
            return -1;
        }
    }

    /** Sets who may join the group's room (getInRight); false when the room refused it. */
    public boolean setInRight(String groupId, int inRight) {
        try {
            MultiUserChat muc = room(groupId);
            Form current = muc.getConfigurationForm();
            Form form = current.createAnswerForm();
            // the server takes a field sent without a value as cleared: the others keep their values
            for (FormField f : current.getFields()) {
                FormField answer = f.getVariable() == null ? null : form.getField(f.getVariable());
                if (answer != null && answer.getValues().isEmpty()) {
                    answer.addValues(f.getValues());
                }
            }
            form.setAnswer("muc#roomconfig_membersonly", inRight != 2);
            muc.sendConfigurationForm(form);
            return true;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "in right set: " + e.getMessage(), e);
            return false;
        }
    }

    public void notifyUpdGroupName(String groupId, String name) {
        for (SIXmppGroupManagerListener l : listeners()) {
            l.updGroupName(groupId, name);
        }
    }
}
