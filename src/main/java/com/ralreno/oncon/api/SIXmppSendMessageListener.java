package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Hears the send status of own messages: draft, sent, failed, arrived, read.
 */
public interface SIXmppSendMessageListener {
    void statusChanged(SIXmppMessage message);

    void statusChanged(ArrayList<SIXmppMessage> messages);
}
