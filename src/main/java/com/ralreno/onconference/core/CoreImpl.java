package com.ralreno.onconference.core;

import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.net.HttpInterface;

import java.util.Iterator;
import java.util.Map;

/**
 * The phone conference's actions on the conference service (HttpInterface): calling members in
 * (by SIP or by their number), hanging them up, reading who is in the call and ending the
 * conference. A member being called is CALLING, one the service lists is INCALL, one hung up
 * HUNGUP.
 */
public class CoreImpl {

    /** Told after the members' call status was read again. */
    public interface ConferenceStatusListener {
        void conferenceStatusUpdate();
    }

    public static void inviteMember(ConferenceDataType conference, ConferenceMemberDataType member, boolean useSIP) {
        HttpInterface.Result result = HttpInterface.conferenceInvite(conference, member.dialnum,
                useSIP ? HttpInterface.CALLTYPE_ONCON : HttpInterface.CALLTYPE_NUMBER);
        if (result == HttpInterface.Result.SUCCESS) {
            member.status = ConferenceMemberDataType.Status.CALLING;
        }
    }

    /** Calls every member not in the call yet, the way the conference is set to call. */
    public static void inviteAllMember(ConferenceDataType conference) {
        for (Iterator<Map.Entry<String, ConferenceMemberDataType>> it = conference.getIteratorOfMemberData(); it.hasNext(); ) {
            ConferenceMemberDataType member = it.next().getValue();
            if (member.status == ConferenceMemberDataType.Status.HUNGUP) {
                inviteMember(conference, member, conference.isUseSIP());
            }
        }
    }

    public static void kickMember(ConferenceDataType conference, ConferenceMemberDataType member) {
        if (HttpInterface.conferenceKick(conference, member.memberid) == HttpInterface.Result.SUCCESS) {
            member.status = ConferenceMemberDataType.Status.HUNGUP;
        }
    }

    public static void kickAllMember(ConferenceDataType conference) {
        for (Iterator<Map.Entry<String, ConferenceMemberDataType>> it = conference.getIteratorOfMemberData(); it.hasNext(); ) {
            ConferenceMemberDataType member = it.next().getValue();
            if (member.status != ConferenceMemberDataType.Status.HUNGUP) {
                kickMember(conference, member);
            }
        }
    }

    public static void refreshConferenceStatus(ConferenceDataType conference, ConferenceStatusListener listener) {
        HttpInterface.conferenceList(conference);
        if (listener != null) {
            listener.conferenceStatusUpdate();
        }
    }

    public static void stopConference(ConferenceDataType conference) {
        HttpInterface.conferenceEnds(conference);
    }
}
