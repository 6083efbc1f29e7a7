package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;

import unnamed.InvalidStringException;
import unnamed.JidCache;
import unnamed.StringUtils2;

public class From901PacketFilter extends AndFilter {
    public From901PacketFilter() throws InvalidStringException {
        super(MessageTypeFilter.CHAT, new FromMatchesFilter(JidCache
                .parseEntityJid(StringUtils2.newBuilder("901@").append(SIXmppAccout.domain).toString()), true));
    }
}
