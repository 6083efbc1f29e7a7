package com.ralreno.oncon.app.im.ui;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.HashMap;

import unnamed.LatestMessageSyncer;

/**
 * Hears the sync of the latest messages from the server (LatestMessageSyncer): its start, and the
 * newest message of each conversation it brought.
 */
public interface IMListFragment$LatestMsgListener extends LatestMessageSyncer.Listener {

    void onSyncStart();

    void onLatestMessages(HashMap<String, SIXmppMessage> latest);
}
