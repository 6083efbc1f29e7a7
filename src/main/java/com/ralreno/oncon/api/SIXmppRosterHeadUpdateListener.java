package com.ralreno.oncon.api;

/**
 * Hears that a contact changed the head picture.
 */
public interface SIXmppRosterHeadUpdateListener {
    void updRosterHead(String onconid);
}
