package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state of one video conference (its room is the group with the same id): members and their
 * calls, the host, who is on the main screen (live), the stream address and the password.
 */
public class ConfInfo implements Serializable {

    /** Conference id; the same as the group (room) id. */
    public String confId;
    public String groupId;
    public String serialNumber;
    public String ownerId;
    /** The conference's host number as the server gives it. */
    public String hostMobile;
    /** The member set as host in this conference; empty while there is none. */
    public String hostId = "";
    /** The member on the main screen. */
    public String liveUserId;
    /** The current user's number in the conference. */
    public String mobile;
    public String confPass;
    public String streamUrl;
    public boolean transmitMode;
    public boolean mainScreenEnabled;
    public boolean recording;

    public ArrayList<CallInfo> members = new ArrayList<CallInfo>();
    public ArrayList<CallInfo> callMembers = new ArrayList<CallInfo>();
    public ArrayList<CallInfo> onlineMembers = new ArrayList<CallInfo>();
    public ArrayList<ConfMemberInfo> videoMembers = new ArrayList<ConfMemberInfo>();
    public ArrayList<ConfMemberInfo> liveUsers = new ArrayList<ConfMemberInfo>();

    public boolean hasHost() {
        return !TextUtils.isEmpty(hostId);
    }

    public boolean isHostMember(String mobile) {
        return mobile != null && mobile.equals(hostId);
    }

    /** True for the conference's host and for the member set as host. */
    public boolean isHost(String mobile) {
        return mobile != null && (mobile.equals(hostMobile) || mobile.equals(hostId));
    }

    public boolean isSpeaker(String mobile) {
        return mobile != null && mobile.equals(liveUserId);
    }

    public boolean isRecording() {
        return recording;
    }
}
