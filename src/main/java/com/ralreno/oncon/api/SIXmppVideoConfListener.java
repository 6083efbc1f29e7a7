package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Hears the video conferences: the running ones, and a change of one.
 */
public interface SIXmppVideoConfListener {
    void initConf(ArrayList<SIXmppVideoConfInfo> confs);

    void updConf(SIXmppVideoConfInfo conf);

    /** A conference of a room started (its id and the start message). */
    default void startConf(String confId, String message) {
    }

    /** A conference ended. */
    default void endConf(String confId) {
    }
}
