package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone meeting: the id the meeting server gives (confId), subject, the time asked for, the
 * start time and running seconds (duration) the server reports, and its members, the creator
 * among them.
 */
public class Meeting {
    public String confId;
    public String subject;
    public String time;
    public String startTime;
    public String duration;
    public List<MeetingMember> members = new ArrayList<MeetingMember>();

    /** The member called at the number; null when there is none. */
    public MeetingMember getMember(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        for (MeetingMember member : members) {
            if (number.equals(member.mobile)) {
                return member;
            }
        }
        return null;
    }

    public MeetingMember findMember(String number) {
        return getMember(number);
    }
}
