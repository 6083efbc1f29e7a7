package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

/**
 * Single-chat messages. A body-less one is the peer's receipt of an own message (arrived "1",
 * read "2"; a member's read receipt of a group message names the group as its thread); the others
 * are converted and dealt as chat messages.
 */
public class P2PChatMsgDealer extends ChatMsgDealer {

    public void handleP2PMessage(Message message) {
        if (message.getBody() == null) {
            String arrived = OnconIMMessage.getOnconArrived(message);
            if (message.getThread() != null) {
                if ("2".equals(arrived)) {
                    MsgSender.getInstance().addGroupReader(message.getThread(), message.getStanzaId(),
                            message.getFrom().toString().split("@")[0]);
                }
            } else if (!"0".equals(arrived)) {
                MsgSender.getInstance().updateStatusByReceipt(message.getFrom().toString().split("@")[0],
                        message.getStanzaId(), "2".equals(arrived) ? SIXmppMessage.SendStatus.STATUS_READED
                                : SIXmppMessage.SendStatus.STATUS_ARRIVED);
            }
            return;
        }
        SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(message,
                SIXmppMessage.SourceType.RECEIVE_MESSAGE, false);
        if (m.from.equals(ConnectionManager.getInstance().getUsername())) {
            m.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        }
        handleMessage(message, m, false, true);
    }
}
