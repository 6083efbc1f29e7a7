package unnamed;

import com.ralreno.oncon.app.cnf.ui.InstantMeetingActivity;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.net.HttpInterface;

import java.util.Iterator;
import java.util.Map;

/**
 * Starts the phone conference of the meeting screen (on a background thread): checks the account
 * with the conference service (message 5 when it has no minutes left), takes over the conference
 * already running for the user or starts a new one (message 4 when none can be had), then shows
 * the members and polls their call status.
 */
public class StartConferenceTask implements Runnable {

    public final InstantMeetingActivity activity;
    public final ConferenceMemberDataType host;

    public StartConferenceTask(InstantMeetingActivity activity, ConferenceMemberDataType host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void run() {
        if (HttpInterface.conferenceAuth() != HttpInterface.Result.SUCCESS) {
            activity.handler.sendEmptyMessage(5);
            return;
        }
        ConferenceDataType conference = activity.conference;
        ConferenceDataType running = HttpInterface.conferenceQuery();
        if (running != null) {
            conference.confno = running.confno;
            conference.confid = running.confid;
            for (Iterator<Map.Entry<String, ConferenceMemberDataType>> it = running.getIteratorOfMemberData(); it.hasNext(); ) {
                ConferenceMemberDataType member = it.next().getValue();
                if (!conference.containsMemberByOnconid(member.onconid)) {
                    conference.putMember(member);
                }
            }
        } else if (HttpInterface.conferenceStart(conference) != HttpInterface.Result.SUCCESS) {
            activity.handler.sendEmptyMessage(4);
            return;
        }
        conference.host = host;
        conference.status = ConferenceDataType.Status.MEETING;
        activity.handler.sendEmptyMessage(1);
        activity.startStatusPolling();
    }
}
