package com.ralreno.onconference.data;

/**
 * A member of the phone conference: id (onconid), name, the number dialled, the member id the
 * service gives while the member is in the call, and the call status.
 */
public class ConferenceMemberDataType {

    public enum Status {
        HUNGUP,
        CALLING,
        INCALL
    }

    public String onconid;
    public String nickname;
    public String dialnum;
    public String memberid;
    public Status status = Status.HUNGUP;

    public ConferenceMemberDataType(String onconid, String nickname, String dialnum) {
        this.onconid = onconid;
        this.nickname = nickname;
        this.dialnum = dialnum;
    }

    public String getOnconid() {
        return onconid;
    }

    public String getNickname() {
        return nickname;
    }

    public Status getStatus() {
        return status;
    }
}
