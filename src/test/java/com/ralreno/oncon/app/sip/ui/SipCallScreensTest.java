package com.ralreno.oncon.app.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ScreensTestApp;
import com.ralreno.oncon.app.sip.util.RhtxService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.AppStateHolder;
import unnamed.CallErrorTypes;
import unnamed.SipCallManager;

/**
 * The SIP call screens on the SIP core: the SIP service opens the in-call screen for a call going
 * out and the incoming call screen for one coming in; the screens follow the states the core
 * reports (the test plays the network's part: ringing, answer, hang-up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class SipCallScreensTest {

    private Backend backend;
    private ServiceController<RhtxService> service;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000011");
        // A fresh SIP core: earlier tests of this JVM may leave theirs with the mic off (the intercom turns it off).
        SipCallManager.instance = null;
        service = Robolectric.buildService(RhtxService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        ScreensTestApp.stop(backend);
    }

    private static Intent nextScreen(Class<?> expected) {
        Intent next = shadowOf(ScreensTestApp.instance).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void outgoingCallScreenFollowsTheCallStates() {
        assertTrue(AppStateHolder.isLoggedIn());
        SipCallManager.getInstance().makeCall("13800000012", false);
        Core core = SipCallManager.getLc();
        Call call = core.getCurrentCall();
        assertEquals(Call.State.OutgoingProgress, call.getState());
        assertEquals(CallErrorTypes.Reason.NO_ANSWER, AppStateHolder.instance.callRecord.reason);

        Intent next = nextScreen(IncallActivity.class);
        assertFalse(next.getBooleanExtra("VideoEnabled", true));
        IncallActivity screen = Robolectric.buildActivity(IncallActivity.class, next).setup().get();
        assertTrue(screen.audioCallFragment != null);

        // Ringing: controls stay hidden.
        core.setCallState(call, Call.State.OutgoingRinging, "Ringing");
        assertEquals(View.GONE, screen.controlTable.getVisibility());

        // Answered: media runs, the controls and the call timer show.
        core.setCallState(call, Call.State.Connected, "Connected");
        core.setCallState(call, Call.State.StreamsRunning, "Streams running");
        assertEquals(CallErrorTypes.Reason.NORMAL, AppStateHolder.instance.callRecord.reason);
        assertTrue(screen.micButton.isEnabled());
        assertEquals(View.VISIBLE, screen.controlTable.getVisibility());
        assertEquals(View.VISIBLE, screen.controlTable.getChildAt(0).findViewById(R.id.callTimer).getVisibility());

        screen.findViewById(R.id.micro).performClick();
        assertFalse(core.micEnabled());

        // The remote side hangs up: no call is left and the screen closes.
        core.setCallState(call, Call.State.End, "Call ended");
        core.setCallState(call, Call.State.Released, "Call released");
        assertEquals(0, core.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallIsAnsweredOrDeclined() {
        Core core = SipCallManager.getLc();
        Call first = core.receiveCall(Factory.instance().createAddress("sip:13800000013@127.0.0.1"), false);
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class,
                nextScreen(IncomingCallActivity.class)).setup().get();
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.sipcall_invite_voice_call),
                incoming.callTypeView.getText().toString());

        incoming.findViewById(R.id.accept).performClick();
        assertEquals(Call.State.StreamsRunning, first.getState());
        assertFalse(nextScreen(IncallActivity.class).getBooleanExtra("VideoEnabled", true));
        assertTrue(incoming.isFinishing());
        first.terminate();

        Call second = core.receiveCall(Factory.instance().createAddress("sip:13800000014@127.0.0.1"), false);
        IncomingCallActivity declining = Robolectric.buildActivity(IncomingCallActivity.class,
                nextScreen(IncomingCallActivity.class)).setup().get();
        declining.findViewById(R.id.hangUp).performClick();
        assertEquals(Call.State.Released, second.getState());
        assertEquals(0, core.getCallsNb());
        assertEquals(CallErrorTypes.Reason.REJECT, AppStateHolder.instance.callRecord.reason);
        assertTrue(declining.isFinishing());
    }
}
