package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralreno.oncon.R;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Offline-message notices: the screen shows the server's settings and a tap turns the SMS notice
 * on at the server, then off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class OffMsgNoticeActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000103");
        backend.users.get("13800000103").put("email_notify", "1");
    }

    @After
    public void tearDown() {
        ScreensTestApp.stop(backend);
    }

    @Test
    public void toggleSmsNotice() throws Exception {
        final OffMsgNoticeActivity activity = Robolectric.buildActivity(OffMsgNoticeActivity.class).setup().get();
        ScreensTestApp.waitFor(() -> activity.emailEnabled);
        assertFalse(activity.smsEnabled);

        activity.onClick(activity.findViewById(R.id.togglebutton_smsmsgnotice));
        ScreensTestApp.waitFor(() -> activity.smsEnabled && activity.smsToggle.isSelected());
        assertEquals("1", backend.users.get("13800000103").getString("sms_notify"));

        activity.onClick(activity.findViewById(R.id.togglebutton_smsmsgnotice));
        ScreensTestApp.waitFor(() -> !activity.smsEnabled);
        assertEquals("0", backend.users.get("13800000103").getString("sms_notify"));
    }
}
