package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.AppUsers;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import unnamed.AppStateHolder;
import unnamed.SipCallManager;
import unnamed.VideoConfApi;

/**
 * The video conference screen of a room: after the login the app logs in to SIP; the room's
 * conference call opens the screen, which stays open with the members the conference service lists
 * for the room, and ends with the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ConfActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        if (AppStateHolder.isLoggedIn()) {
            AppStateHolder.sessionManager.close();
        }
        driver.stop();
        DatabaseMan.getInstance().close();
    }


    @Test
    public void staysOpenWithItsMembersAndEndsWithTheCall() throws Exception {
        driver.backend.register("13900020111", "pw0111");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020111", "pw0111"));
        StartDriver.waitFor("the SIP login", AppStateHolder::isLoggedIn);
        VideoConfApi api = new VideoConfApi(StartDriver.app());
        assertEquals("0", api.updateMembers("add", "8001", "", "13900020111,13900020112").code);
        // the room's conference call ("2*" + room id), as the chat's call helper dials it
        SipCallManager.getInstance().makeCall("2*8001", true);

        final ConfActivity conf = StartDriver.launch(new Intent(StartDriver.app(), ConfActivity.class).putExtra("ROOMID", "8001"));
        assertFalse(conf.isFinishing());
        StartDriver.waitFor("the room's members", () -> conf.membersPanel.getAdapter().getItemCount() == 2);
        assertEquals("13900020112", conf.conference.members.get(1).mobile);
        assertFalse(conf.isFinishing());

        Core core = SipCallManager.getLc();
        Call call = core.getCurrentCall();
        core.setCallState(call, Call.State.End, "Call ended");
        core.setCallState(call, Call.State.Released, "Call released");
        StartDriver.waitFor("the screen to close", conf::isFinishing);
        assertTrue(conf.finishing);
    }

    /** The conference of a room with no group: its invite from the contacts opens the chat picker too. */
    @Test
    public void inviteFromTheContactsWithoutAGroupOpensThePicker() throws Exception {
        driver.backend.register("13900020131", "pw0131");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login("13900020131", "pw0131"));
        StartDriver.waitFor("the SIP login", AppStateHolder::isLoggedIn);
        VideoConfApi api = new VideoConfApi(StartDriver.app());
        assertEquals("0", api.updateMembers("add", "8003", "", "13900020131,13900020132").code);
        SipCallManager.getInstance().makeCall("2*8003", true);
        final ConfActivity conf = StartDriver.launch(new Intent(StartDriver.app(), ConfActivity.class).putExtra("ROOMID", "8003"));
        StartDriver.waitFor("the room's members", () -> conf.membersPanel.getAdapter().getItemCount() == 2);

        StartDriver.click(conf, R.id.add);
        LinearLayout items = conf.confController.inviteMenu.itemsView;
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        ContactMsgCenterActivity pick = StartDriver.follow(5000);
        assertEquals("8003", pick.getIntent().getStringExtra("groupid"));
    }

    /**
     * The conference of a group: its invite from the contacts opens the chat picker, and the one
     * picked there joins the conference.
     */
    @Test
    public void inviteFromTheContactsAddsThePicked() throws Exception {
        AppUsers users = new AppUsers(driver);
        String ann = AppUsers.newMobile(), bob = AppUsers.newMobile(), cid = AppUsers.newMobile();
        users.register(bob, "pwb121", "Bob");
        users.register(cid, "pwc121", "Cid");
        users.register(ann, "pwa121", "Ann");
        FragmentMainActivity main = users.login(ann, "pwa121");
        IMGroupMessageListActivity group = AppUsers.makeGroup(main, "Room", bob, cid);
        StartDriver.waitFor("the SIP login", AppStateHolder::isLoggedIn);
        VideoConfApi api = new VideoConfApi(StartDriver.app());
        assertEquals("0", api.updateMembers("add", group.groupId, "", ann + "," + bob).code);
        SipCallManager.getInstance().makeCall("2*" + group.groupId, true);
        ActivityController<ConfActivity> screen = Robolectric.buildActivity(ConfActivity.class,
                new Intent(StartDriver.app(), ConfActivity.class).putExtra("ROOMID", group.groupId)).setup();
        final ConfActivity conf = screen.get();
        StartDriver.waitFor("the room's members", () -> conf.membersPanel.getAdapter().getItemCount() == 2);

        StartDriver.click(conf, R.id.add);
        LinearLayout items = conf.confController.inviteMenu.itemsView;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (conf.getString(R.string.conf_invite_from_contact).equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        ContactMsgCenterActivity pick = StartDriver.follow(5000);
        screen.pause();
        for (int i = 0; i < pick.chats.size(); i++) {
            if (cid.equals(pick.chats.get(i).username)) {
                pick.listView.performItemClick(null, i, i);
            }
        }
        StartDriver.click(pick, R.id.common_title_TV_right);
        // the picker opens the conference again: the system hands it to the open screen, which comes back
        screen.newIntent(StartDriver.nextStarted(5000)).resume();
        StartDriver.waitFor("the picked member", () -> driver.backend.videoConfs.get(group.groupId).getJSONArray("members").length() == 3);
    }
}
