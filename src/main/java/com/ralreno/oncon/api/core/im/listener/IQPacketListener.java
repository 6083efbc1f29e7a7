/*
 * On each stanza it stamps a shared static time, logs the stanza id and reports status 0 to
 * ConnectionManager. The time stamp is the only state it keeps.
 */
package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

import unnamed.StringBuildUtils;

/**
 * IPacket包消息监听器，用于监听是否连接上服务器，只要有数据可以收到就说明连接是正常的
 */
public class IQPacketListener implements StanzaListener {

    /**
     * Static, so one value is shared by all instances: milliseconds since the epoch of the latest
     * stanza, or 0 before any has arrived.
     */
    public static long receivePingTime = 0;

    @Override
    public void processStanza(Stanza paramPacket) throws SmackException.NotConnectedException, InterruptedException,
            SmackException.NotLoggedInException {
        receivePingTime = System.currentTimeMillis();
        Log.d(StringBuildUtils.newBuilder("IQPacketListener.stanza:").append(paramPacket.getStanzaId()).toString());
        // Runs for every stanza, so status 0 is reported again and again, not only when the status
        // changes.
        ConnectionManager.getInstance().notifyStatusChanged(0);
    }
}
