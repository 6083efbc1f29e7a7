package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * One conversation as the history keeps it: the peer number or group id (username), its display
 * name, its kind, the unread count and "@me" state, and the members of a running intercom.
 */
public class SIXmppThreadInfo {

    public enum Type {
        P2P, GROUP, BATCH
    }

    public String username;
    public String nickname;
    public Type type = Type.P2P;
    public int newmsgcount;
    /** 1 while an unread message mentions the user. */
    public int atStatus;
    public int intercomCount;
    public ArrayList<String> intercomMembers = new ArrayList<String>();

    public SIXmppThreadInfo() {
    }

    public SIXmppThreadInfo(String username, String nickname, Type type) {
        this.username = username;
        this.nickname = nickname;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getIntercomCount() {
        return intercomCount;
    }

    public ArrayList<String> getIntercomMembers() {
        return intercomMembers;
    }
}
