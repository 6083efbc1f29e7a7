package com.ralreno.oncon.api;

import java.util.List;

/**
 * Hears the intercoms (push-to-talk rooms) of threads: the ones running at login, a new one with
 * the message that announced it, a change of members, and the end of one.
 */
public interface SIXmppIntercomManageListener {
    void initIntercom(List<SIXmppThreadInfo> threads);

    void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message);

    void updIntercomMems(SIXmppThreadInfo thread);

    void destoryIntercom(SIXmppThreadInfo thread);
}
