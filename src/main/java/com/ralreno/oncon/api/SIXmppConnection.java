package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.api.core.im.manager.VideoConfManager;

import java.util.ArrayList;

/**
 * The IM connection as the app uses it: login and logout of an account, the listeners of link
 * state, messages, groups, intercoms, video conferences and lucky packets, the single chats and the
 * batch messages. Every instance works on the one link of the process (ConnectionManager), so the
 * listeners added through any of them hear the same events.
 */
public class SIXmppConnection {

    public SIXmppConnection(Context context) {
        OnconIMCore.getInstance().init(context);
    }

    public void login(SIXmppAccout account) {
        login(account, null);
    }

    /** Logs in on a worker thread; the listener (may be null) hears the result there. */
    public void login(SIXmppAccout account, IMLoginListener listener) {
        ConnectionManager.getInstance().login(account, listener);
    }

    /** Ends the session; clearAccount also forgets the account. */
    public void logout(boolean clearAccount) {
        ConnectionManager.getInstance().logout(clearAccount);
    }

    /** 0 connected, 1 not connected, 2 connecting. */
    public int getConnectionStatus() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    /** Logs the account in again when the link is down; otherwise wakes the heartbeat. */
    public void wakeupHeartBeat(SIXmppAccout account) {
        ConnectionManager cm = ConnectionManager.getInstance();
        if (!cm.isConnected()) {
            cm.login(account, null);
        } else if (cm.pingThread != null) {
            cm.pingThread.interrupt();
        }
    }

    public void setImPresence(boolean online) {
        ConnectionManager.getInstance().setImPresence(online);
    }

    public SIXmppChat createChat(String onconid) {
        return new SIXmppChat(onconid);
    }

    /** Sends body to each of the comma-separated peers as one batch message of that thread. */
    public SIXmppMessage sendBatchMsg(String onconids, String body, SIXmppMessage.ContentType contentType) {
        return MsgSender.getInstance().forwardMessage(body, onconids, SIXmppThreadInfo.Type.BATCH, contentType);
    }

    public void repealMessage(String to, String msgId, boolean isGroup) {
        MsgSender.getInstance().repealMessage(to, msgId, isGroup);
    }

    public ArrayList<SIXmppVideoConfInfo> getVideoConfs() {
        return VideoConfManager.getVideoConfs();
    }

    /**
     * Fills the read lists of an own group message: the members whose read receipts came, and the
     * other members of the group but the user; the listener hears them at once.
     */
    public void getMessageReadids(String onconid, SIXmppMessage message, SIXmppReadMessageListener listener) {
        message.readlist.clear();
        message.readlist.addAll(IMDataDB.getInstance().getMessageReaders(onconid, message.id));
        message.noreadlist.clear();
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(onconid);
        if (group != null) {
            for (String member : group.getAllMembers()) {
                if (!member.equals(ConnectionManager.getInstance().getUsername())
                        && !message.readlist.contains(member) && !message.noreadlist.contains(member)) {
                    message.noreadlist.add(member);
                }
            }
        }
        message.noread_count = String.valueOf(message.noreadlist.size());
        listener.readMessage("", message);
    }

    public void addConnectionListener(SIXmppConnectionListener listener) {
        ListenerManager.getInstance().addConnectionListener(listener);
    }

    public void removeConnectionListener(SIXmppConnectionListener listener) {
        ListenerManager.getInstance().removeConnectionListener(listener);
    }

    public void addReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().addReceiverMessageListener(listener);
    }

    public void removeReceivedMessageListener(SIXmppReceiveMessageListener listener) {
        ListenerManager.getInstance().removeReceiverMessageListener(listener);
    }

    public void addSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().addSendMessageListener(listener);
    }

    public void removeSendMessageListener(SIXmppSendMessageListener listener) {
        ListenerManager.getInstance().removeSendMessageListener(listener);
    }

    public void addIntercomManageListener(SIXmppIntercomManageListener listener) {
        ListenerManager.getInstance().addIntercomManageListener(listener);
    }

    public void removeIntercomManageListener(SIXmppIntercomManageListener listener) {
        ListenerManager.getInstance().removeIntercomManageListener(listener);
    }

    public void addVideoConfListener(SIXmppVideoConfListener listener) {
        ListenerManager.getInstance().addVideoConfListener(listener);
    }

    public void removeVideoConfListener(SIXmppVideoConfListener listener) {
        ListenerManager.getInstance().removeVideoConfListener(listener);
    }

    public void addLuckyPacketListener(SIXmppLuckyPacketListener listener) {
        ListenerManager.getInstance().addLuckyPacketListener(listener);
    }

    public void removeLuckyPacketListener(SIXmppLuckyPacketListener listener) {
        ListenerManager.getInstance().removeLuckyPacketListener(listener);
    }
}
