package com.ralreno.oncon.app.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.module.MyyuleSurface;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginSessionTest;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.sip.util.RhtxService;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppStateHolder;
import unnamed.CallErrorTypes;
import unnamed.IntStringHolder;
import unnamed.ServiceManager;
import unnamed.SipCallManager;
import unnamed.WeexInstance;

/**
 * Calls after the login: the login starts the SIP service, whose account the SIP core registers;
 * a call coming in opens the incoming call screen, a call placed from a chat opens the in-call
 * screen, and the screens follow the states the core reports (the test plays the network's part:
 * the incoming call, ringing, answer, hang-up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SipCallScreensTest {

    private StartDriver driver;
    private FragmentMainActivity main;
    private ServiceController<RhtxService> service;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.backend.register("13900010011", "secret1");
        main = LoginSessionTest.login("13900010011", "secret1");
        // the system creates the service the app started
        service = Robolectric.buildService(RhtxService.class, startedService(RhtxService.class)).create();
        StartDriver.waitFor("the SIP registration", () -> SipCallManager.getRegistrationState() == RegistrationState.Ok);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private static Intent startedService(Class<?> cls) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            StartDriver.idle();
            Intent started = shadowOf(StartDriver.app()).getNextStartedService();
            if (started != null && cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            if (started == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the app did not start " + cls.getSimpleName());
    }

    /** The next screen of the class the app starts within the time, waiting for its threads; null if none. */
    private static Intent nextScreen(Class<?> expected, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = StartDriver.nextStarted(100);
            if (next != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent nextScreen(Class<?> expected) throws Exception {
        Intent next = nextScreen(expected, 30000);
        assertNotNull("no " + expected.getSimpleName() + " was started", next);
        return next;
    }

    @Test
    public void callFromAChatOpensTheInCallScreen() throws Exception {
        driver.backend.register("13900010012", "secret2");
        // the phone is on Wi-Fi (on 2G the app offers no call)
        ConnectivityManager network = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a page opens the chat with the peer (the account comes encrypted)
        MyyuleSurface surface = new MyyuleSurface();
        surface.mWXSDKInstance = new WeexInstance(main);
        surface.openChat("{\"chattype\":\"1\",\"chatacct\":\"13900010012\"}");
        IMMessageListActivity chat = StartDriver.launch(nextScreen(IMMessageListActivity.class));
        assertEquals("13900010012", chat.onconId);

        // the "more" panel's call button
        StartDriver.click(chat, R.id.im_message__more);
        GridView buttons = (GridView) chat.inputBar.moreBar.pageViews.get(0);
        int call = -1;
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            if (((IntStringHolder) buttons.getAdapter().getItem(i)).firstInt == R.drawable.btn_im_sip) {
                call = i;
            }
        }
        assertTrue(call >= 0);
        // the first tap finds the peer unknown yet and asks the server whether it uses the app; a
        // tap after the answer calls
        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            buttons.performItemClick(buttons.getAdapter().getView(call, null, buttons), call, buttons.getAdapter().getItemId(call));
            next = nextScreen(IncallActivity.class, 2000);
        }
        assertNotNull("no in-call screen", next);

        Core core = SipCallManager.getLc();
        final Call outgoing = core.getCurrentCall();
        assertNotNull(outgoing);
        assertEquals("13900010012", outgoing.getRemoteAddress().getUsername());
        // the in-call screen is asked for as the call starts, before the call is sent
        StartDriver.waitFor("the call sent", () -> outgoing.getState() == Call.State.OutgoingProgress);
        assertEquals(CallErrorTypes.Reason.NO_ANSWER, AppStateHolder.instance.callRecord.reason);
        assertFalse(next.getBooleanExtra("VideoEnabled", true));
        IncallActivity screen = Robolectric.buildActivity(IncallActivity.class, next).setup().get();
        assertTrue(screen.audioCallFragment != null);

        // Ringing: controls stay hidden.
        core.setCallState(outgoing, Call.State.OutgoingRinging, "Ringing");
        assertEquals(View.GONE, screen.controlTable.getVisibility());

        // Answered: media runs, the controls and the call timer show.
        core.setCallState(outgoing, Call.State.Connected, "Connected");
        core.setCallState(outgoing, Call.State.StreamsRunning, "Streams running");
        assertEquals(CallErrorTypes.Reason.NORMAL, AppStateHolder.instance.callRecord.reason);
        assertTrue(screen.micButton.isEnabled());
        assertEquals(View.VISIBLE, screen.controlTable.getVisibility());
        assertEquals(View.VISIBLE, screen.controlTable.getChildAt(0).findViewById(R.id.callTimer).getVisibility());

        screen.findViewById(R.id.micro).performClick();
        assertFalse(core.micEnabled());

        // The remote side hangs up: no call is left and the screen closes.
        core.setCallState(outgoing, Call.State.End, "Call ended");
        core.setCallState(outgoing, Call.State.Released, "Call released");
        assertEquals(0, core.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallIsAnsweredOrDeclined() throws Exception {
        Core core = SipCallManager.getLc();
        Call first = core.receiveCall(Factory.instance().createAddress("sip:13900010013@127.0.0.1"), false);
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class,
                nextScreen(IncomingCallActivity.class)).setup().get();
        assertEquals(StartDriver.app().getString(R.string.sipcall_invite_voice_call),
                incoming.callTypeView.getText().toString());

        incoming.findViewById(R.id.accept).performClick();
        assertEquals(Call.State.StreamsRunning, first.getState());
        assertFalse(nextScreen(IncallActivity.class).getBooleanExtra("VideoEnabled", true));
        assertTrue(incoming.isFinishing());
        first.terminate();

        Call second = core.receiveCall(Factory.instance().createAddress("sip:13900010014@127.0.0.1"), false);
        IncomingCallActivity declining = Robolectric.buildActivity(IncomingCallActivity.class,
                nextScreen(IncomingCallActivity.class)).setup().get();
        declining.findViewById(R.id.hangUp).performClick();
        assertEquals(Call.State.Released, second.getState());
        assertEquals(0, core.getCallsNb());
        assertEquals(CallErrorTypes.Reason.REJECT, AppStateHolder.instance.callRecord.reason);
        assertTrue(declining.isFinishing());
    }

    @Test
    public void videoCallRunsGsmRingHoldsItAndNetworkReturnRegisters() throws Exception {
        Core core = SipCallManager.getLc();
        Call call = core.receiveCall(Factory.instance().createAddress("sip:13900010015@127.0.0.1"), true);
        Robolectric.buildActivity(IncomingCallActivity.class, nextScreen(IncomingCallActivity.class)).setup().get()
                .findViewById(R.id.accept).performClick();
        IncallActivity screen = Robolectric.buildActivity(IncallActivity.class, nextScreen(IncallActivity.class)).setup().get();
        // the media runs again (the remote side's update): the screen shows the video
        core.setCallState(call, Call.State.StreamsRunning, "Streams running");
        assertTrue(call.getCurrentParams().videoEnabled());
        assertNotNull(screen.videoCallFragment);

        // a GSM call rings: the SIP call is held
        StartDriver.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        StartDriver.idle();
        assertEquals(Call.State.Paused, call.getState());

        // the network goes and comes back: the account is registered again
        ConnectivityManager network = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        StartDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartDriver.idle();
        assertEquals(RegistrationState.None, SipCallManager.getRegistrationState());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StartDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartDriver.idle();
        assertEquals(RegistrationState.Ok, SipCallManager.getRegistrationState());
    }
}
