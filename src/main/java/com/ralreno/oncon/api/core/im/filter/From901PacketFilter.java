/*
 * Accepts chat-type messages whose sender's bare JID is "901@" plus SIXmppAccout.domain. The
 * constructor throws XmppStringprepException when that string is not a valid JID.
 */
package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import unnamed.StringBuildUtils;

public class From901PacketFilter extends AndFilter {
    public From901PacketFilter() throws XmppStringprepException {
        super(MessageTypeFilter.CHAT, new FromMatchesFilter(JidCreate
                .from(StringBuildUtils.newBuilder("901@").append(SIXmppAccout.domain).toString()), true));
    }
}
