package com.ralreno.oncon.app.cnf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone conference of the app center's "meeting" app (native://meeting) through its screen and
 * the conference service of the backend replacement: the screen starts the user's conference at
 * the server, a number typed and added is called in from its row and shown in the call while the
 * server lists it, the row's hang-up kicks it, and the title's back button ends the conference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class InstantMeetingActivityTest {

    private static final String MOBILE = "13902010001";
    private static final String MEMBER = "13902010002";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void conferenceStartsCallsInKicksAndEnds() throws Exception {
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Host");
        AppCenterPath.offer(driver, MOBILE, "meeting", "Phone meeting", "native://meeting");
        final InstantMeetingActivity screen = StartDriver.launch(AppCenterPath.open(main, "Phone meeting"));
        final java.util.Map<String, JSONObject> running = driver.backend.conferenceApi.conferences;
        Waits.until("the user's conference started at the server",
                () -> running.containsKey(MOBILE) && screen.conference.status == ConferenceDataType.Status.MEETING);
        final JSONObject conference = running.get(MOBILE);
        assertEquals(conference.getString("confid"), screen.conference.confid);

        // the number typed and added, then called in from its row
        StartDriver.type(screen, R.id.app_meeting_mobile, MEMBER);
        StartDriver.click(screen, R.id.app_meeting_mobile_input);
        Waits.until("the member's row", () -> screen.memberList.getChildCount() == 1);
        final View row = screen.memberList.getChildAt(0);
        row.findViewById(R.id.meeting_item_button_call).performClick();
        final JSONArray members = conference.getJSONArray("members");
        final ConferenceMemberDataType member = screen.conference.getMemberByOnconid(MEMBER);
        Waits.until("the member in the call", () -> member.status == ConferenceMemberDataType.Status.INCALL
                && StartDriver.texts(screen).contains(screen.getString(R.string.cnf_meeting_num) + "(1/1)"));
        assertEquals(1, members.length());
        assertEquals(MEMBER, members.getJSONObject(0).getString("callee"));
        assertEquals(members.getJSONObject(0).getString("memberid"), member.memberid);

        // the row's hang-up kicks him at the server
        Waits.until("the hang-up button", () -> screen.memberList.getChildAt(0)
                .findViewById(R.id.meeting_item_button_hungup).getVisibility() == View.VISIBLE);
        screen.memberList.getChildAt(0).findViewById(R.id.meeting_item_button_hungup).performClick();
        Waits.until("the member kicked", () -> members.length() == 0
                && StartDriver.texts(screen).contains(screen.getString(R.string.cnf_meeting_num) + "(0/1)"));

        // back in the title, confirmed: the conference ends at the server
        StartDriver.click(screen, R.id.common_title_TV_left);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no exit dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the conference ended at the server", () -> !running.containsKey(MOBILE));
        assertTrue(screen.isFinishing());
    }
}
