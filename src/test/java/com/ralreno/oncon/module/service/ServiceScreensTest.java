package com.ralreno.oncon.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The services tab of a logged-in user: its grid of the user's services ends with the "more" cell,
 * which opens all services; their edit button opens the editing of the user's services, which
 * cancel leaves. (The tab is a page of the main screen only in a skin from the server, so it is
 * hosted here on its own.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ServiceScreensTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void moreCellOpensAllServicesAndTheirEditing() throws Exception {
        MusicTests.register(driver, "13900080011", "secret1", "Ann");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final ServiceFragment tab = new ServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        MusicTests.waitFor("the grid", () -> tab.gridMenuView.getChildCount() > 0);

        View more = tab.gridMenuView.getChildAt(tab.gridMenuView.getChildCount() - 1);
        assertEquals(host.getString(R.string.more), ((ServiceGridmenuItemView) more).txt.getText().toString());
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
