package com.ralreno.oncon.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The services tab of a logged-in user, a tab of the operator's skin that the main screen fetches
 * from the server: its grid of the user's services ends with the "more" cell, which opens all
 * services; their edit button opens the editing of the user's services, which cancel leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ServiceScreensTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.skinTabs.put(new JSONObject().put("name", "find").put("displayName", "Discover")
                .put("onclick", "oncon:myyule_find").put("wks", "find").put("noSignin", "true"));
        driver.backend.skinTabs.put(new JSONObject().put("name", "service").put("displayName", "Services")
                .put("onclick", "oncon:service").put("wks", "service"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void moreCellOpensAllServicesAndTheirEditing() throws Exception {
        final FragmentMainActivity main = MusicTests.register(driver, "13900100011", "secret1", "Ann");
        Waits.until("the skin's tabs", () -> main.tabItems.size() == 2 && "Services".equals(main.tabItems.get(1).title)
                && main.tabIndicator.tabContainer.getChildCount() == 2);
        main.tabIndicator.tabContainer.getChildAt(1).performClick();
        StartDriver.idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        ServiceFragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment && f.getUserVisibleHint() && f.isResumed()) {
                shown = (ServiceFragment) f;
            }
        }
        assertNotNull("the main screen shows no services page", shown);
        final ServiceFragment tab = shown;
        StartDriver.waitFor("the grid", () -> tab.gridMenuView.getChildCount() > 0);

        View more = tab.gridMenuView.getChildAt(tab.gridMenuView.getChildCount() - 1);
        assertEquals(main.getString(R.string.more), ((ServiceGridmenuItemView) more).txt.getText().toString());
        more.performClick();
        MoreActivity all = MusicTests.next(MoreActivity.class);
        assertTrue(StartDriver.texts(all).size() > 1);

        StartDriver.click(all, R.id.edit);
        EditMyAppActivity edit = MusicTests.next(EditMyAppActivity.class);
        assertEquals(edit.getString(R.string.cancel), ((TextView) edit.findViewById(R.id.cancel)).getText().toString());
        StartDriver.click(edit, R.id.cancel);
        assertTrue(edit.isFinishing());
    }
}
