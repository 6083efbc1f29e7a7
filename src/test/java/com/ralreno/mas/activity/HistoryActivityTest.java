package com.ralreno.mas.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import unnamed.SmsHistoryData;

/**
 * Enterprise SMS, the app center's "native://sms" (its parameter the enterprise's MAS gateway): an
 * SMS to two receivers, confirmed on the send screen, reaches the gateway from the user's bound
 * phone, which the screen tells, and the send history (its title button) lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class HistoryActivityTest {

    private static final String MOBILE = "13900090051";
    private StartDriver driver;
    private FragmentMainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "sms", "SMS", "native://sms").put("param", driver.backend.base());
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private static void addReceiver(SMSActivity sms, String mobile) {
        sms.inputEdit.setText(mobile);
        sms.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartDriver.idle();
    }

    @Test
    public void sentSmsShowsInTheHistory() throws Exception {
        final SMSActivity sms = StartDriver.launch(AppCenterPath.open(main, "SMS"));
        addReceiver(sms, "13900090058");
        addReceiver(sms, "13900090059");
        StartDriver.type(sms, R.id.content, "Meeting at 3");
        StartDriver.click(sms, R.id.mas_sms_send_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the gateway's answer", () -> sms.getString(R.string.success).equals(StartDriver.lastToast()));

        StartDriver.click(sms, R.id.common_title_TV_right);
        final HistoryActivity history = MusicTests.next(HistoryActivity.class);
        history.searchImage.performClick();
        Waits.until("the history from the gateway", () -> history.dataList != null);
        assertEquals(1, history.dataList.size());
        SmsHistoryData row = history.dataList.get(0);
        assertEquals("Meeting at 3", row.content);
        assertEquals(MOBILE, row.mobile);
        assertEquals("1", row.status);
        assertEquals("2", row.successCount);
        assertEquals("0", row.failCount);
    }
}
