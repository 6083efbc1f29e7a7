package com.ralreno.onconference.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One phone conference: its number (confno) and id (confid), the host, the members by onconid in
 * the order they were added, whether members are called over SIP, the recording file and the
 * status (PREPARING until it runs).
 */
public class ConferenceDataType {

    public enum Status {
        PREPARING,
        MEETING
    }

    public String confno;
    public String confid;
    public String recordFilename;
    public ConferenceMemberDataType host;
    public Status status = Status.PREPARING;
    public boolean useSIP;
    public final LinkedHashMap<String, ConferenceMemberDataType> members = new LinkedHashMap<String, ConferenceMemberDataType>();

    public synchronized int getMemberCount() {
        return members.size();
    }

    public synchronized ConferenceMemberDataType getMemberByIndex(int index) {
        return new ArrayList<ConferenceMemberDataType>(members.values()).get(index);
    }

    public synchronized ConferenceMemberDataType getMemberByOnconid(String onconid) {
        return members.get(onconid);
    }

    public synchronized boolean containsMemberByOnconid(String onconid) {
        return members.containsKey(onconid);
    }

    public synchronized void putMember(ConferenceMemberDataType member) {
        members.put(member.onconid, member);
    }

    public synchronized void removeMemberByOnconid(String onconid) {
        members.remove(onconid);
    }

    /** Iterates over a copy, so the list may change meanwhile. */
    public synchronized Iterator<Map.Entry<String, ConferenceMemberDataType>> getIteratorOfMemberData() {
        return new LinkedHashMap<String, ConferenceMemberDataType>(members).entrySet().iterator();
    }

    public boolean isUseSIP() {
        return useSIP;
    }
}
