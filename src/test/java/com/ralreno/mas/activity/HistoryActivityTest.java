package com.ralreno.mas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppConstants;
import unnamed.LoginController;
import unnamed.SmsApi;
import unnamed.SmsHistoryData;

/**
 * Enterprise SMS: the send SMSActivity confirms (LoginController.loginWithBoundPhone) reaches the
 * gateway from the bound phone, and the send history lists it; the gateway's refusal is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        AppConstants.smsSendUrl = backend.base() + "/sms/send";
        SmsApi.queryUrl = backend.base() + "/sms/query";
        backend.register("13800000051", "pw");
        AccountData.getInstance().setUsername("13800000051");
        AccountData.getInstance().setPassword("pw");
        AccountData.getInstance().setBindphonenumber("13800000051");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    private static void send(HistoryActivity context, String phones, String text) {
        LoginController controller = new LoginController(context);
        controller.listener = (status, account) -> { };
        controller.loginWithBoundPhone(phones, text, AccountData.getInstance(), true);
    }

    @Test
    public void sentSmsShowsInTheHistory() throws Exception {
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        send(history, "13900000001,13900000002,", "Meeting at 3");
        await("sent", () -> history.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));

        history.searchImage.performClick();
        await("history loaded", () -> history.dataList != null);
        assertEquals(1, history.dataList.size());
        SmsHistoryData row = history.dataList.get(0);
        assertEquals("Meeting at 3", row.content);
        assertEquals("13800000051", row.mobile);
        assertEquals("1", row.status);
        assertEquals("2", row.successCount);
        assertEquals("0", row.failCount);
    }

    @Test
    public void refusedSenderSeesTheGatewayError() throws Exception {
        AccountData.getInstance().setBindphonenumber("13800000059");
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        send(history, "13900000001", "Hello");
        // The loading dialog shows first; the gateway's answer follows it.
        await("refused", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("cannot send from 13800000059", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        history.searchImage.performClick();
        // The screen's toasts carry their text in their own view (PushHelper.makeGravityToast).
        await("history refused", () -> ShadowToast.getLatestToast() != null && "cannot send from 13800000059".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.group_op_result_text)).getText().toString()));
        assertEquals(null, history.dataList);
    }
}
