package com.ralreno.oncon.api;

/**
 * Settings of one single chat: top (pinned, "1"/"0"), plus the name, intercom and conference state
 * the history keeps for it.
 */
public class SIXmppP2PInfo {

    public String onconid;
    public String username;
    public String nickname;
    public String top = "0";
    public SIXmppThreadInfo.Type type = SIXmppThreadInfo.Type.P2P;
    public int intercomCount;
    public String intercomMembers;
    public String confno;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
