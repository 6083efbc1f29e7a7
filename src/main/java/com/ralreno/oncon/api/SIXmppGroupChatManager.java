package com.ralreno.oncon.api;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;
import java.util.List;

/**
 * The group side of the IM core: chats of groups, the group listeners, member queries, joining
 * the user's groups after login, and the search of the groups on the server's group-chat service
 * (rooms whose name or id holds the keyword).
 */
public class SIXmppGroupChatManager {

    public final SIXmppConnection connection;

    public SIXmppGroupChatManager(SIXmppConnection connection) {
        this.connection = connection;
    }

    public SIXmppGroupChat createChat(String groupId) {
        return new SIXmppGroupChat(groupId);
    }

    public void addGroupManagerListener(SIXmppGroupManagerListener listener) {
        ListenerManager.getInstance().addGroupManagerListener(listener);
    }

    public void removeGroupManagerListener(SIXmppGroupManagerListener listener) {
        ListenerManager.getInstance().removeGroupManagerListener(listener);
    }

    public void chatroom_members_query(String groupId) {
        GroupManager.getInstance().chatroom_members_query(groupId);
    }

    /** Sends (again) a batch message, which names its peers. */
    public SIXmppMessage sendBatchMsg(SIXmppMessage message) {
        message.chatType = SIXmppThreadInfo.Type.BATCH;
        return MsgSender.getInstance().sendMessage(message, true, true, false);
    }

    /** Joins the rooms of the user's groups. */
    public void synGroups() {
        GroupManager.getInstance().joinAll();
    }

    /**
     * Groups whose name or id contains the keyword (any case): count of them starting at the
     * 1-based offset; an empty list when there are no more or the service cannot be asked.
     */
    public List<SIXmppGroupInfo> group_search(String keyword, int offset, int count) {
        ArrayList<SIXmppGroupInfo> found = new ArrayList<SIXmppGroupInfo>();
        try {
            MultiUserChatManager muc = MultiUserChatManager.getInstanceFor(ConnectionManager.getInstance().getConnection());
            String key = keyword == null ? "" : keyword.toLowerCase();
            int index = 0;
            for (HostedRoom room : muc.getHostedRooms(JidCreate.domainBareFrom(SIXmppAccout.conferenceDomain))) {
                String id = room.getJid().getLocalpart().toString();
                String name = room.getName() == null ? "" : room.getName();
                if (!id.toLowerCase().contains(key) && !name.toLowerCase().contains(key)) {
                    continue;
                }
                index++;
                if (index < offset) {
                    continue;
                }
                if (found.size() >= count) {
                    break;
                }
                SIXmppGroupInfo group = new SIXmppGroupInfo();
                group.groupid = id;
                group.name = name;
                found.add(group);
            }
        } catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        return found;
    }
}
