package unnamed;

import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.Comparator;

/**
 * Orders conference members: the group's owners first, then the members in the call, then the
 * rest, each part by number.
 */
public class MemberComparator implements Comparator<CallInfo> {

    public final SIXmppGroupInfo group;

    public MemberComparator(SIXmppGroupInfo group) {
        this.group = group;
    }

    @Override
    public int compare(CallInfo a, CallInfo b) {
        int diff = rank(a) - rank(b);
        if (diff != 0) {
            return diff;
        }
        return String.valueOf(a.mobile).compareTo(String.valueOf(b.mobile));
    }

    public int rank(CallInfo member) {
        if (group != null && group.owners != null && group.owners.contains(member.mobile)) {
            return 0;
        }
        return "2".equals(member.callStatus) ? 1 : 2;
    }
}
