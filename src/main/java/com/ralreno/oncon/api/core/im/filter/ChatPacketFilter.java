package com.ralreno.oncon.api.core.im.filter;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;

import unnamed.InvalidStringException;
import unnamed.JidCache;
import unnamed.StringUtils2;

public class ChatPacketFilter extends AndFilter {

    public ChatPacketFilter() throws InvalidStringException {
        super(MessageTypeFilter.CHAT, new NotFilter(new FromMatchesFilter(JidCache
                .parseEntityJid(StringUtils2.newBuilder("900@").append(SIXmppAccout.domain).toString()), true)));
    }
}
