package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

/**
 * Group management: the notices of the system sender 900 (m1_chatroom_msg bodies naming the group
 * in groupid, with opt kick, join, ...) become system messages of that group's thread; a subject
 * change of a group room is the group's new name.
 */
public class GroupMNGMsgDealer extends BaseMsgDealer {

    public void handleGroupMNGMsg(Message message) {
        SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(message,
                SIXmppMessage.SourceType.RECEIVE_MESSAGE, false);
        HashMap<String, String> map = OnconIMMessage.parseExtMsg(m.textContent);
        String groupId = map.get("groupid");
        if (TextUtils.isEmpty(groupId)) {
            sendFeedbackMessage(message);
            return;
        }
        handleMessage(message, m, true, true);
    }

    @Override
    public void handleMessage(Message message, SIXmppMessage sixmppMessage, boolean isGroup, boolean isNeedNotice) {
        String groupId = OnconIMMessage.parseExtMsg(sixmppMessage.textContent).get("groupid");
        handleReceivedMessage(groupId, groupId, sixmppMessage, message, true, SIXmppThreadInfo.Type.GROUP,
                isNeedNotice);
    }

    /** The room's subject is the group's name: stored and told to the group listeners. */
    public void handleGroupSubjectMsg(Message message) {
        String groupId = message.getFrom().toString().split("@")[0];
        String name = message.getSubject();
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
        if (group != null && !TextUtils.isEmpty(name) && !name.equals(group.name)) {
            IMDataDB.getInstance().groupSetMoreAttributes(groupId, "name", name);
            GroupManager.getInstance().notifyUpdGroupName(groupId, name);
        }
    }
}
