package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import unnamed.StringBuildUtils;

public class MsgPacketListener implements StanzaListener {

    public List<Message> messages = Collections.synchronizedList(new LinkedList<Message>());
    public ManageThread thread = null;

    public static long lastRecvMsgTime = 0;

    /**
     * Starts a dispatcher only if none exists or the last one has terminated or was stopped (a
     * logout), so size and type take effect only then. Otherwise this interrupts it to cut its
     * one-second sleep short.
     */
    public void process(int size, ManageThread.Type type) {
        try {
            if (thread == null || thread.stopThread || thread.getState() == Thread.State.TERMINATED) {
                thread = new ManageThread(messages, type);
                thread.size = size;
                thread.start();
            } else {
                try {
                    thread.interrupt();
                } catch (Throwable e) {
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 收到消息的逻辑
     */
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException,
            SmackException.NotLoggedInException {
        // Only stamps the time and reports status 0. The stanza is not added to messages here.
        lastRecvMsgTime = System.currentTimeMillis();
        Log.d(StringBuildUtils.newBuilder("MsgPacketListener.processStanza:").append(stanza.getStanzaId()).toString());
        ConnectionManager.getInstance().notifyStatusChanged(0);
    }

    /**
     * The dispatcher exits at its next loop check, while running workers finish draining the list.
     */
    public void stop() {
        if (thread != null) {
            thread.stopThread = true;
        }
    }
}
