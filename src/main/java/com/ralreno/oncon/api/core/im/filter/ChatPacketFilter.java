/*
 * Accepts only chat-type messages whose sender is not the JID built from "900@" plus
 * SIXmppAccout.domain. The true flag compares bare addresses, so every resource of that JID is
 * excluded.
 */
package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import unnamed.StringBuildUtils;

public class ChatPacketFilter extends AndFilter {

    /**
     * Builds the JID on each construction, so a domain that fails stringprep makes the constructor
     * throw XmppStringprepException.
     */
    public ChatPacketFilter() throws XmppStringprepException {
        super(MessageTypeFilter.CHAT, new NotFilter(new FromMatchesFilter(JidCreate
                .from(StringBuildUtils.newBuilder("900@").append(SIXmppAccout.domain).toString()), true)));
    }
}
