package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.oncon.activity.ScreensTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppStateHolder;
import unnamed.SipCallManager;
import unnamed.VideoConfApi;

/**
 * The video conference screen of a room: it opens on the room's conference call, shows the members
 * the conference service lists for the room, and ends with the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class ConfActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000031");
        AppStateHolder.login();
    }

    @After
    public void tearDown() {
        if (AppStateHolder.isLoggedIn()) {
            AppStateHolder.sessionManager.close();
        }
        ScreensTestApp.stop(backend);
    }

    @Test
    public void opensWithItsMembersAndEndsWithTheCall() throws Exception {
        VideoConfApi api = new VideoConfApi(ApplicationProvider.getApplicationContext());
        assertEquals("0", api.updateMembers("add", "8001", "", "13800000031,13800000032").code);
        // The room's conference call ("2*" + room id), as the call helper places it.
        SipCallManager.getInstance().makeCall("2*8001", false);

        final ConfActivity conf = Robolectric.buildActivity(ConfActivity.class,
                new Intent().putExtra("ROOMID", "8001")).setup().get();
        assertFalse(conf.isFinishing());
        ScreensTestApp.waitFor(() -> conf.membersPanel.getAdapter().getItemCount() == 2);
        assertEquals("13800000032", conf.conference.members.get(1).mobile);
        assertEquals("0", conf.conference.members.get(1).callStatus);

        Core core = SipCallManager.getLc();
        Call call = core.getCurrentCall();
        core.setCallState(call, Call.State.End, "Call ended");
        core.setCallState(call, Call.State.Released, "Call released");
        ScreensTestApp.waitFor(conf::isFinishing);
        assertTrue(conf.finishing);
    }
}
