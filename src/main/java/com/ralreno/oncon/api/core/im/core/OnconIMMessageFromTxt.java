package com.ralreno.oncon.api.core.im.core;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

/**
 * Turns a message of the server's history into a SIXmppMessage: the parts before "@" of sender and
 * receiver, the body parsed as a received one would be, sent when the sender is the login user.
 */
public class OnconIMMessageFromTxt {

    /** Null when the entry has no body. */
    public static SIXmppMessage createSIXmppFromTxt(MessageForTxtFile txt) {
        if (txt == null || txt.body == null) {
            return null;
        }
        SIXmppMessage m = new SIXmppMessage();
        m.id = txt.messageId;
        m.from = txt.from == null ? "" : txt.from.split("@")[0];
        m.to = txt.to == null ? "" : txt.to.split("@")[0];
        m.time = txt.getTime();
        OnconIMMessage.parseMsgBody(m, txt.body);
        m.sourceType = m.from.equals(ConnectionManager.getInstance().getUsername()) ? SIXmppMessage.SourceType.SEND_MESSAGE
                : SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        return m;
    }
}
