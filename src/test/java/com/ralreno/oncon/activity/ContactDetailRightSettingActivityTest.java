package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.FriendDetailActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blocking a contact from the contact's settings: the switch shows the server's block state, and
 * turned on it puts the contact on the user's blacklist on the server, which the blacklist screen
 * then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ContactDetailRightSettingActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void blockedContactIsOnTheBlacklist() throws Exception {
        String me = "13900020011";
        String other = "13900020012";
        driver.backend.register(me, "pw0011");
        driver.backend.register(other, "pw0012");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(me, "pw0011"));

        // the contact card's settings, as the card opens them
        final ContactDetailRightSettingActivity settings = StartDriver.launch(
                new Intent(StartDriver.app(), ContactDetailRightSettingActivity.class).putExtra("mobile", other));
        StartDriver.waitFor("the block switch", () -> settings.blackUserToggle.getVisibility() == View.VISIBLE);
        assertFalse(settings.blackUserToggle.isChecked());
        settings.blackUserToggle.performClick();
        StartDriver.waitFor("the contact on the server's blacklist",
                () -> driver.backend.users.get(me).optJSONObject("blacklist") != null
                        && driver.backend.users.get(me).getJSONObject("blacklist").has(other));
        StartDriver.waitFor("the answer", () -> !settings.progressDialog.isShowing());
        assertTrue(settings.blackUserToggle.isChecked());

        // the privacy settings' blacklist row opens the list
        final BlackListActivity list = StartDriver.launch(new Intent(StartDriver.app(), BlackListActivity.class));
        StartDriver.waitFor("the blacklist", () -> list.adapter != null);
        assertEquals(1, list.blackList.size());
        assertTrue(StartDriver.texts(list).contains(other));

        // its row opens the person's card (PushHelper.openFriendDetail's action)
        list.blackListView.performItemClick(null, 0, 0);
        Intent card = StartDriver.nextStarted(5000);
        android.content.pm.ResolveInfo info = StartDriver.app().getPackageManager().resolveActivity(card, 0);
        assertNotNull("nothing answers " + card, info);
        assertEquals(FriendDetailActivity.class.getName(), info.activityInfo.name);
        assertEquals(other, ((PersonInfoData) card.getSerializableExtra("person")).mobile);
    }
}
