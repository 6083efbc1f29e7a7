package com.ralreno.oncon.app.im.data;

import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.ArrayList;

/**
 * A group as the conversation list keeps it, with setters for the fields ImData copies from the
 * history; getName falls back to the group id while the group has no name.
 */
public class MySIXmppGroupInfo extends SIXmppGroupInfo {

    public MySIXmppGroupInfo() {
        super();
    }

    public MySIXmppGroupInfo(SIXmppGroupInfo g) {
        super(g.groupid, g.name, g.owners, g.members);
        save = g.save;
        push = g.push;
        tone = g.tone;
        top = g.top;
        thdappid = g.thdappid;
        thdroomid = g.thdroomid;
    }

    @Override
    public String getName() {
        return name == null || name.length() == 0 ? groupid : name;
    }

    /** The name as set, possibly empty. */
    public String getNativeName() {
        return name;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMembers(ArrayList<String> members) {
        this.members.clear();
        this.membersO.clear();
        if (members != null) {
            for (String m : members) {
                addMemberOnly(m);
            }
        }
    }

    public void setOwner(ArrayList<String> owners) {
        this.owners.clear();
        this.ownersO.clear();
        if (owners != null) {
            for (String o : owners) {
                addOwner(o);
            }
        }
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
