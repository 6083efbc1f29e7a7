package com.ralreno.mas.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MsgHistoryManager;
import unnamed.MsgRecord;

/**
 * Enterprise MMS, the app center's "native://mms" and "native://history" (their parameter the
 * enterprise's MAS gateway): an MMS confirmed on the MMS screen reaches the gateway from the
 * user's bound phone, and the MMS send-record query of the history app finds it and opens the
 * record list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MsgHistoryActivityTest {

    private static final String MOBILE = "13900090052";
    private StartDriver driver;
    private FragmentMainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "mms", "MMS", "native://mms").put("param", driver.backend.base());
        AppCenterPath.offer(driver, MOBILE, "history", "History", "native://history").put("param", driver.backend.base());
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    @Test
    public void sentMmsIsFoundByTheMmsQuery() throws Exception {
        MMSActivity mms = StartDriver.launch(AppCenterPath.open(main, "MMS"));
        mms.phoneEditor.setText("13900090059");
        mms.phoneEditor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartDriver.type(mms, R.id.mas_mms_title_editor, "Offer");
        StartDriver.type(mms, R.id.mas_mms_content_editor, "Half price today");
        StartDriver.click(mms, R.id.mas_mms_send_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the MMS at the gateway", () -> driver.backend.users.get(MOBILE).has("mms"));

        // MMS, from today (the date picker's default) to today
        final MsgHistoryActivity query = StartDriver.launch(AppCenterPath.open(main, "History"));
        query.mmsRadio.performClick();
        query.startTimeText.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        StartDriver.idle();
        query.queryButton.performClick();

        final Intent[] opened = new Intent[1];
        Waits.until("the record list opened", () -> opened[0] != null || (opened[0] = shadowOf(query).getNextStartedActivity()) != null);
        assertEquals(MsgHistroryListActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1, opened[0].getIntExtra("msgType", -1));
        assertEquals(1, MsgHistoryManager.getInstance().getTotalCount());
        MsgRecord record = MsgHistoryManager.getInstance().records.get(0);
        assertEquals("Offer\nHalf price today", record.content);
        assertEquals("1", record.sendNum);
        assertEquals(MOBILE, record.operator);

        MsgHistroryListActivity list = StartDriver.launch(opened[0]);
        assertEquals(1, list.adapter.getCount());
        assertEquals("共1条", list.titleText.getText().toString());
    }
}
