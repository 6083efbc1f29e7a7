package com.ralreno.oncon.app.cnf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;

import org.json.JSONObject;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppHelper;
import unnamed.ChatManager;

/**
 * Phone meetings (the enterprise app of the meeting list, opened from the app center) through
 * their screens and the backend replacement: a meeting created with a member picked on the
 * picker the create screen opens (the user's chats: Bob has written to the user) is stored with
 * both members and opens on its meeting screen, which shows the member and the user as host; the
 * member is muted and removed on his member screen; the meeting list shows the meeting and opens
 * it, and the host ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MeetingScreensTest {

    private static final String MOBILE = "13900090021";
    private static final String BOB = "13900090022";
    private StartDriver driver;
    private FragmentMainActivity main;
    private XMPPTCPConnection bobsPhone;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        JSONObject bob = driver.backend.register(BOB, "pw22");
        // the user's account, made on the register screen before; he has let the app use the
        // storage and logs in on the login screen
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.backend.register(MOBILE, "secret1");
        main = login(MOBILE, "secret1");
        AppCenterPath.offer(driver, MOBILE, "meeting", "Meetings",
                "native://" + StartDriver.app().getPackageName() + "/" + InstantMeetingNewActivity.class.getName());
        // Bob writes to the user from his phone: the user has a chat with him
        bobsPhone = XmppTestServer.peer(bob);
        Message hello = new Message(JidCreate.entityBareFrom(MOBILE + "@localhost"), Message.Type.chat);
        hello.setBody("hello");
        bobsPhone.sendStanza(hello);
        Waits.until("the chat with Bob", () -> ChatManager.getInstance().threads.containsKey(BOB));
    }

    @After
    public void tearDown() throws Exception {
        if (bobsPhone != null) {
            bobsPhone.disconnect();
        }
        MusicTests.stopServices();
        driver.stop();
    }

    private static FragmentMainActivity login(String mobile, String password) throws Exception {
        MusicTests.createStartedServices();
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.submitLogin(login, mobile, password);
        return MusicTests.next(FragmentMainActivity.class);
    }

    /** The picker's row that shows the text. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError("the picker shows no " + text);
    }

    @Test
    public void meetingWithAPickedMemberIsListedAndOpens() throws Exception {
        final InstantMeetingNewActivity list = StartDriver.launch(AppCenterPath.open(main, "Meetings"));
        StartDriver.click(list, R.id.start_meeting_Btn);
        Intent asked = StartDriver.nextStarted(30000);
        assertEquals(CreateMeetingActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<CreateMeetingActivity> createScreen = Robolectric.buildActivity(CreateMeetingActivity.class, asked).setup();
        CreateMeetingActivity create = createScreen.get();

        // the cell after the members opens the picker; Bob is picked there
        create.membersGrid.performItemClick(null, 1, 1);
        ContactMsgCenterActivity picker = MusicTests.next(ContactMsgCenterActivity.class);
        int bob = row(picker.listView, BOB);
        picker.listView.performItemClick(picker.listView.getAdapter().getView(bob, null, picker.listView), bob, bob);
        StartDriver.click(picker, R.id.common_title_TV_right);
        Intent back = StartDriver.nextStarted(30000);
        assertNotNull("the picker went back to no screen", back);
        assertEquals(CreateMeetingActivity.class.getName(), back.getComponent().getClassName());
        // the create screen is on top again (single top): it gets the picker's intent
        createScreen.pause().newIntent(back).resume();
        StartDriver.idle();
        assertEquals("2/16", create.memberCountText.getText().toString());

        StartDriver.type(create, R.id.meeting_subject_TV, "weekly");
        StartDriver.click(create, R.id.start_meeting_Btn);
        final MeetingActivity meeting = MusicTests.next(MeetingActivity.class);
        final String confId = meeting.getIntent().getStringExtra("confid");
        JSONObject stored = driver.backend.meetings.get(confId);
        assertEquals("weekly", stored.getString("subject"));
        assertEquals(2, stored.getJSONArray("members").length());
        Waits.until("the user shown as host", () -> meeting.hostCover.getVisibility() == View.VISIBLE);
        assertEquals(1, meeting.members.size());
        assertEquals(BOB, meeting.members.get(0).mobile);

        // Bob's cell opens his member screen: muted, then removed from the meeting
        meeting.membersGrid.performItemClick(null, 1, 1);
        final MeetingMemberActivity member = MusicTests.next(MeetingMemberActivity.class);
        final JSONObject bobThere = stored.getJSONArray("members").getJSONObject(1);
        assertEquals(BOB, bobThere.getString("mobile"));
        StartDriver.click(member, R.id.mute_ll);
        Waits.until("Bob muted at the server", () -> "1".equals(bobThere.getString("muted")));
        StartDriver.click(member, R.id.del_ll);
        Waits.until("Bob removed at the server", () -> member.isFinishing());
        assertEquals(1, stored.getJSONArray("members").length());
        meeting.finish();

        // the list (told of the new meeting) shows it, with the minutes left, and opens it
        Waits.until("the meeting in the list", () -> list.meetings.size() == 1 && "600".equals(list.surplusTimeView.getText().toString()));
        View item = list.meetingList.getAdapter().getView(0, null, list.meetingList);
        assertEquals("weekly", ((TextView) item.findViewById(R.id.meeting_item_subject)).getText().toString());
        list.meetingList.performItemClick(item, 0, 0);
        MeetingActivity again = MusicTests.next(MeetingActivity.class);
        assertEquals(confId, again.getIntent().getStringExtra("confid"));

        // the host ends it: the server has it no more
        StartDriver.click(again, R.id.end);
        Waits.until("the meeting ended at the server", () -> !driver.backend.meetings.containsKey(confId));
        again.finish();
    }
}
