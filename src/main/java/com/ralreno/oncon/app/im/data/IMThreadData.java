package com.ralreno.oncon.app.im.data;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;

/**
 * One conversation of the conversation list (ImData): the peer number or group id, its display
 * name, its messages in memory (normally only the newest), its kind and a running intercom.
 */
public class IMThreadData {

    public enum Type {
        P2P, GROUP, BATCH
    }

    private final String id;
    private String nickName;
    private final ArrayList<SIXmppMessage> msgs;
    private Type type;
    private int intercomCount;
    private final ArrayList<String> intercomMembers = new ArrayList<String>();

    public IMThreadData(String id, String nickName, ArrayList<SIXmppMessage> msgs, Type type) {
        this.id = id;
        this.nickName = nickName;
        this.msgs = msgs == null ? new ArrayList<SIXmppMessage>() : msgs;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public ArrayList<SIXmppMessage> getMsgs() {
        return msgs;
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

    public void setIntercomCount(int intercomCount) {
        this.intercomCount = intercomCount;
    }

    public ArrayList<String> getIntercomMembers() {
        return intercomMembers;
    }

    /** Time of the newest message held, 0 when none. */
    public long getLastMessageTime() {
        long t = 0;
        for (SIXmppMessage m : msgs) {
            t = Math.max(t, m.time);
        }
        return t;
    }
}
