package com.ralreno.mas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.db.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.LoginController;
import unnamed.MsgHistoryManager;
import unnamed.MsgRecord;
import unnamed.SmsApi;

/**
 * Enterprise MMS: the send MMSPreviewActivity confirms (LoginController.loginWithLastBoundPhone)
 * reaches the MAS gateway, and the MMS send-record query of MsgHistoryActivity finds it and opens
 * the record list.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgHistoryActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        SmsApi.baseUrl = backend.base();
        SmsApi.enterCode = "E100";
        backend.register("13800000052", "pw");
        AccountDataStruct last = new AccountDataStruct();
        last.setUsername("13800000052");
        last.setPassword("pw");
        last.setBindphonenumber("13800000052");
        new AccountHelper().add(last);
        AccountData.getInstance().setUsername("13800000052");
        AccountData.getInstance().setPassword("pw");
        MsgHistoryManager.getInstance().clear();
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

    @Test
    public void sentMmsIsFoundByTheMmsQuery() throws Exception {
        final MsgHistoryActivity query = Robolectric.buildActivity(MsgHistoryActivity.class).setup().get();
        LoginController controller = new LoginController(query);
        controller.listener = (status, account) -> { };
        controller.loginWithLastBoundPhone(AccountData.getInstance(), "13900000003,", "Offer", "Half price today", "", true);
        await("sent", () -> backend.users.get("13800000052").has("mms"));

        // MMS, from today (the date picker's default) to today.
        query.mmsRadio.performClick();
        query.startTimeText.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click to its handler
        query.queryButton.performClick();

        final Intent[] opened = new Intent[1];
        // The started intent is taken once; await asks again after the loop.
        await("list opened", () -> opened[0] != null || (opened[0] = shadowOf(query).getNextStartedActivity()) != null);
        assertEquals(MsgHistroryListActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1, opened[0].getIntExtra("msgType", -1));
        assertEquals(1, MsgHistoryManager.getInstance().getTotalCount());
        MsgRecord record = MsgHistoryManager.getInstance().records.get(0);
        assertEquals("Offer\nHalf price today", record.content);
        assertEquals("1", record.sendNum);
        assertEquals("13800000052", record.operator);

        MsgHistroryListActivity list = Robolectric.buildActivity(MsgHistroryListActivity.class, opened[0]).setup().get();
        assertEquals(1, list.adapter.getCount());
        assertEquals("共1条", list.titleText.getText().toString());
    }
}
