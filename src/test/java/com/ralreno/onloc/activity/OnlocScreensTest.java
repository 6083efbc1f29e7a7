package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The location query screen: its title bar stays a bar above its map, its search field opens the
 * place search, whose word heads the results, their list button shows the list and back returns to
 * the search field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OnlocScreensTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        OnlocTests.fresh();
        OnlocTests.login(driver, "13900080021");
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void querySearchesAndSwitchesToTheList() throws Exception {
        LocationQueryActivity screen = Robolectric.buildActivity(LocationQueryActivity.class).setup().get();
        TitleView title = screen.findViewById(R.id.loc_titlev);
        assertFalse(title.centerView.getText().toString().isEmpty());
        assertTrue(title.getHeight() < screen.findViewById(R.id.bmapView).getHeight());

        StartDriver.click(screen, R.id.searchET);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchActivity search = StartDriver.launch(asked);
        search.keywordEt.setText("Cafe");
        StartDriver.click(search, R.id.common_title_TV_right);
        assertTrue(search.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StartDriver.idle();
        assertEquals("Cafe", ((TextView) screen.findViewById(R.id.titleTV)).getText().toString());

        Button detail = screen.findViewById(R.id.detailBT);
        assertTrue(detail.isShown());
        StartDriver.click(screen, R.id.detailBT);
        assertEquals(screen.getString(R.string.map), detail.getText().toString());
        assertTrue(screen.findViewById(R.id.searchdetailLV).isShown());
        StartDriver.click(screen, R.id.gobackBT);
        assertTrue(screen.findViewById(R.id.searchET).isShown());
    }
}
