package com.ralreno.oncon.app.cnf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ScreensTestApp;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.ContactSelectionHolder;
import unnamed.Meeting;
import unnamed.MeetingManager;
import unnamed.MeetingService;

/**
 * Phone meetings through their screens and the backend replacement: a meeting created with a
 * picked member is stored with both members and opens on its meeting screen, which shows the
 * member and the user as host; the meeting list shows the user's meetings and opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class MeetingScreensTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000021");
        MeetingManager.instance = null;
    }

    @After
    public void tearDown() {
        ScreensTestApp.stop(backend);
    }

    private static Intent nextScreen(Class<?> expected) throws Exception {
        final Intent[] next = new Intent[1];
        ScreensTestApp.waitFor(() -> (next[0] = shadowOf(ScreensTestApp.instance).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void createMeetingWithAPickedMember() throws Exception {
        ActivityController<CreateMeetingActivity> controller = Robolectric.buildActivity(CreateMeetingActivity.class).setup();
        CreateMeetingActivity create = controller.get();
        // The contact chooser leaves its pick in the holder and comes back with launch 5.
        ContactSelectionHolder.getInstance().selectedMembers.put("13800000022", "Bob");
        controller.pause().newIntent(new Intent(create, CreateMeetingActivity.class).putExtra("launch", 5)).resume();
        assertEquals("2/16", create.memberCountText.getText().toString());

        create.subjectText.setText("weekly");
        create.findViewById(R.id.start_meeting_Btn).performClick();
        Intent next = nextScreen(MeetingActivity.class);
        JSONObject stored = backend.meetings.get(next.getStringExtra("confid"));
        assertEquals("weekly", stored.getString("subject"));
        assertEquals(2, stored.getJSONArray("members").length());

        final MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next).setup().get();
        ScreensTestApp.waitFor(() -> meeting.hostCover.getVisibility() == View.VISIBLE);
        assertEquals(1, meeting.members.size());
        assertEquals("13800000022", meeting.members.get(0).mobile);
        meeting.finish();
    }

    @Test
    public void meetingListShowsTheUsersMeetings() throws Exception {
        MeetingManager manager = MeetingManager.getInstance();
        manager.mobile = AccountData.getInstance().getBindphonenumber();
        Meeting earlier = new Meeting();
        earlier.subject = "standup";
        assertEquals(MeetingService.Result.SUCCESS, new MeetingService().createMeeting(earlier, manager));
        // The list comes from the server, not from what this process remembers.
        MeetingManager.instance = null;

        final InstantMeetingNewActivity list = Robolectric.buildActivity(InstantMeetingNewActivity.class).setup().get();
        ScreensTestApp.waitFor(() -> list.meetings.size() == 1 && "600".equals(list.surplusTimeView.getText().toString()));
        View row = list.meetingList.getAdapter().getView(0, null, list.meetingList);
        assertEquals("standup", ((TextView) row.findViewById(R.id.meeting_item_subject)).getText().toString());

        list.meetingList.performItemClick(null, 0, 0);
        assertEquals(earlier.confId, nextScreen(MeetingActivity.class).getStringExtra("confid"));
        list.finish();
    }
}
