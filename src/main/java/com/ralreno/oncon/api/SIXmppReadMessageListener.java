package com.ralreno.oncon.api;

/**
 * Hears the read status of a group message once the server answered (xml is the raw answer).
 */
public interface SIXmppReadMessageListener {
    void readMessage(String xml, SIXmppMessage message);
}
