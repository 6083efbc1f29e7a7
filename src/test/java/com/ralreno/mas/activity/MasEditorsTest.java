package com.ralreno.mas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The enterprise SMS and MMS editors, opened as the app center opens them (native://sms,
 * native://mms): an SMS takes a template from the template screen and a typed number, and the
 * confirmed send reaches the SMS service from the user's phone; the MMS editor opens with its
 * number field and recipient area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MasEditorsTest {

    private static final String MOBILE = "13900080031";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, MOBILE, "secret1", "Ann");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void templateAndNumberAreSent() throws Exception {
        SMSActivity sms = StartDriver.launch(new Intent(StartDriver.app(), SMSActivity.class).putExtra("appid", "sms"));
        assertEquals(sms.getString(R.string.mas_sms_editor_title), sms.titleView.centerView.getText().toString());

        StartDriver.click(sms, R.id.mas_sms_add_model);
        Intent asked = shadowOf(sms).getNextStartedActivityForResult().intent;
        MasAddTextModelActivity models = StartDriver.launch(asked);
        ListView first = (ListView) ((ViewGroup) models.findViewById(R.id.mas_sms_add_model_scrolllayout)).getChildAt(0);
        assertTrue(first.getAdapter().getCount() > 0);
        String template = first.getAdapter().getItem(0).toString();
        first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
        assertTrue(models.isFinishing());
        shadowOf(sms).receiveResult(asked, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        StartDriver.idle();
        assertEquals(template, sms.contentEdit.getText().toString());

        StartDriver.click(sms, R.id.sms_touch_zone);
        assertEquals(View.VISIBLE, sms.mobileContainer.getVisibility());
        sms.inputEdit.setText("13900080032");
        sms.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartDriver.idle();
        StartDriver.click(sms, R.id.mas_sms_send_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the SMS at the service", () -> driver.backend.users.get(MOBILE).has("sms"));
        JSONObject sent = driver.backend.users.get(MOBILE).getJSONObject("sms");
        JSONObject one = sent.getJSONObject(sent.keys().next());
        assertEquals(template, one.getString("msgContent"));
        assertTrue(one.getString("acceptors").contains("13900080032"));
    }

    @Test
    public void badlyFormedNumberIsNotSent() throws Exception {
        SMSActivity sms = StartDriver.launch(new Intent(StartDriver.app(), SMSActivity.class).putExtra("appid", "sms"));
        StartDriver.click(sms, R.id.sms_touch_zone);
        sms.inputEdit.setText("12345678");
        sms.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartDriver.idle();
        sms.inputEdit.setText("13900080032");
        sms.inputEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartDriver.idle();
        StartDriver.type(sms, R.id.content, "Hello");
        StartDriver.click(sms, R.id.mas_sms_send_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the SMS at the service", () -> driver.backend.users.get(MOBILE).has("sms"));
        JSONObject sent = driver.backend.users.get(MOBILE).getJSONObject("sms");
        String acceptors = sent.getJSONObject(sent.keys().next()).getString("acceptors");
        assertTrue(acceptors.contains("13900080032"));
        assertFalse(acceptors.contains("12345678"));
    }

    @Test
    public void mmsEditorOpensWithItsRecipientArea() throws Exception {
        MMSActivity mms = StartDriver.launch(new Intent(StartDriver.app(), MMSActivity.class).putExtra("appid", "mms"));
        assertFalse(mms.isFinishing());
        assertFalse(mms.titleView.centerView.getText().toString().isEmpty());
        Drawable acceptor = mms.findViewById(R.id.mas_mms_acceptor).getBackground();
        assertTrue(acceptor.getAlpha() < 255);
        assertTrue(mms.findViewById(R.id.mss_phone_num).isShown());
    }
}
