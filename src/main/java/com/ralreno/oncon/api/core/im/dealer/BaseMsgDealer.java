package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * What every dealer of received messages shares: storing a message under its thread, telling the
 * receive listeners, and acknowledging a single-chat message to its sender (a body-less chat
 * stanza with the same id carrying arrived="1").
 */
public abstract class BaseMsgDealer {

    /**
     * Handles one converted message; isGroup tells the group buckets apart, isNeedNotice false keeps
     * the listeners out.
     */
    public abstract void handleMessage(Message message, SIXmppMessage sixmppMessage, boolean isGroup,
            boolean isNeedNotice);

    /** A received message counts as unread; one of the user's own (sent from elsewhere) does not. */
    public void setNewMsgFlag(SIXmppMessage sixmppMessage) {
        sixmppMessage.newMsgFlag = sixmppMessage.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE;
    }

    /**
     * Stores the message in the thread peerId (named peerName; a group thread keeps its group's
     * name), acknowledges it when needFeedback, and tells the receive listeners when the message is
     * new to the history and isNeedNotice.
     */
    public void handleReceivedMessage(String peerId, String peerName, SIXmppMessage sixmppMessage, Message message,
            boolean needFeedback, SIXmppThreadInfo.Type chatType, boolean isNeedNotice) {
        sixmppMessage.chatType = chatType;
        if (sixmppMessage.time == 0) {
            sixmppMessage.time = System.currentTimeMillis();
        }
        String threadName = peerName;
        if (chatType == SIXmppThreadInfo.Type.GROUP) {
            SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(peerId);
            threadName = group == null || TextUtils.isEmpty(group.name) ? peerId : group.name;
        }
        boolean isNew = IMDataDB.getInstance().insertMessage(peerId, threadName, sixmppMessage);
        if (needFeedback) {
            sendFeedbackMessage(message);
        }
        if (isNew && isNeedNotice) {
            notifyReceived(peerId, sixmppMessage);
            LuckyPacketMsgDealer.notifyLuckyPacket(sixmppMessage);
        }
    }

    public static void notifyReceived(String peerId, SIXmppMessage sixmppMessage) {
        ArrayList<SIXmppReceiveMessageListener> listeners = new ArrayList<SIXmppReceiveMessageListener>(ListenerManager
                .getInstance().getmReceiveMessageListeners());
        for (SIXmppReceiveMessageListener l : listeners) {
            if (l != null) {
                l.receiveMessage(peerId, sixmppMessage);
            }
        }
    }

    /** Acknowledges a single-chat message to its sender; other messages need none. */
    public void sendFeedbackMessage(Message message) {
        if (message == null || message.getType() != Message.Type.chat || message.getFrom() == null) {
            return;
        }
        if (message.getFrom().toString().split("@")[0].equals(ConnectionManager.getInstance().getUsername())) {
            return;
        }
        Message ack = new Message(message.getFrom(), Message.Type.chat);
        ack.setStanzaId(message.getStanzaId());
        ack.addExtension(new ArrivedPacket("1"));
        ConnectionManager.getInstance().sendPacket(ack);
    }
}
