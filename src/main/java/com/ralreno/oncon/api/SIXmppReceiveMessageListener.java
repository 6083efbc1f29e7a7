package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Hears received messages: receiveMessage for each new one, under its thread (peer number or
 * group id); viewMessage when messages of a thread were read (the unread count changed).
 */
public interface SIXmppReceiveMessageListener {
    void receiveMessage(String onconid, SIXmppMessage message);

    void viewMessage(String onconid, ArrayList<SIXmppMessage> messages);
}
