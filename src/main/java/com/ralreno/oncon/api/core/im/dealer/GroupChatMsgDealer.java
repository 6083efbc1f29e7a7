package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

/**
 * Group chat messages (from room@conference/user_device). The room reflects the user's own
 * messages: one this device sent and stored already has arrived, one sent from elsewhere is
 * stored as sent.
 */
public class GroupChatMsgDealer extends ChatMsgDealer {

    public void handleGroupMessage(Message message) {
        SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(message,
                SIXmppMessage.SourceType.RECEIVE_MESSAGE, true);
        if (m == null) {
            return;
        }
        if (m.from.equals(ConnectionManager.getInstance().getUsername())) {
            String groupId = message.getFrom().toString().split("@")[0];
            if (IMDataDB.getInstance().getMessageById(groupId, m.id) != null) {
                // the room's echo: the message has reached the group
                MsgSender.getInstance().updateStatusByReceipt(groupId, m.id, SIXmppMessage.SendStatus.STATUS_ARRIVED);
                return;
            }
            m.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        }
        handleMessage(message, m, true, true);
    }
}
