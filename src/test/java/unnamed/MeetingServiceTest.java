package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone meeting client against the backend replacement: a created meeting gets its id and is
 * listed back with its members, member commands change what the server reports, and errors
 * (another meeting, no server) are not taken for success.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingServiceTest {

    private Backend backend;
    private MeetingService service;
    private MeetingManager manager;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        MeetingService.commonHttps = backend.base() + "/im";
        service = new MeetingService();
        manager = new MeetingManager();
        manager.mobile = "13800000001";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static MeetingMember member(String number) {
        MeetingMember m = new MeetingMember();
        m.mobile = number;
        return m;
    }

    @Test
    public void createdMeetingIsListedWithItsMembers() throws Exception {
        Meeting meeting = new Meeting();
        meeting.subject = "weekly";
        meeting.members.add(member("13800000001"));
        meeting.members.add(member("13800000002"));
        assertEquals(MeetingService.Result.SUCCESS, service.createMeeting(meeting, manager));
        assertNotNull(meeting.confId);
        assertSame(meeting, manager.getMeeting(meeting.confId));
        assertEquals(MeetingService.Result.SUCCESS, service.addMembers(meeting.members, meeting, manager));

        assertEquals(MeetingService.Result.SUCCESS, service.refreshMeeting(meeting, manager));
        assertEquals(2, meeting.members.size());
        assertTrue(meeting.getMember("13800000001").isHost());
        assertTrue(meeting.getMember("13800000001").isOnline());
        assertTrue(meeting.getMember("13800000002").isPending());

        // The list keeps the open meeting object and drops what the server no longer has.
        Meeting gone = new Meeting();
        gone.confId = "1";
        manager.meetings.add(gone);
        assertEquals(MeetingService.Result.SUCCESS, service.queryMeetings(manager));
        assertEquals(1, manager.meetings.size());
        assertSame(meeting, manager.meetings.get(0));
        assertEquals("weekly", meeting.subject);

        assertEquals(MeetingService.Result.SUCCESS, service.querySurplusTime(manager));
        assertEquals("600", manager.surplusTime);
    }

    @Test
    public void memberCommandsAndEnd() throws Exception {
        Meeting meeting = new Meeting();
        meeting.subject = "s";
        service.createMeeting(meeting, manager);
        List<MeetingMember> added = new ArrayList<MeetingMember>();
        added.add(member("13800000003"));
        service.addMembers(added, meeting, manager);
        service.refreshMeeting(meeting, manager);
        MeetingMember guest = meeting.getMember("13800000003");

        assertEquals(MeetingService.Result.SUCCESS, service.muteMember(meeting, guest, manager));
        service.refreshMeeting(meeting, manager);
        assertTrue(meeting.getMember("13800000003").isMuted());
        assertEquals(MeetingService.Result.SUCCESS, service.removeMember(meeting, guest, manager));
        service.refreshMeeting(meeting, manager);
        assertNull(meeting.getMember("13800000003"));

        assertEquals(MeetingService.Result.SUCCESS, service.endMeeting(meeting.confId, manager));
        assertNull(manager.getMeeting(meeting.confId));
        // The ended meeting is unknown now; another user's request is refused the same way.
        assertEquals(MeetingService.Result.FAILED, service.refreshMeeting(meeting, manager));
    }

    @Test
    public void noServerIsNoAnswer() throws Exception {
        backend.stop();
        Meeting meeting = new Meeting();
        meeting.subject = "s";
        assertEquals(MeetingService.Result.NULL, service.createMeeting(meeting, manager));
        assertNull(meeting.confId);
        assertTrue(manager.meetings.isEmpty());
    }
}
