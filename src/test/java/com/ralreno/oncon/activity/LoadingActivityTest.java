package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the loading screen shows, its signature check (app_sha1_key matches no build) fails,
 * and the login screen the manifest names follows; a myyule:// link of another app opens it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LoadingActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void loadingScreenThenLoginScreen() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(UI_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(loading.getString(R.string.goto_download_official_release), StartDriver.lastToast());
        assertTrue(loading.isFinishing());
    }

    /** Another app's myyule:// link opens the loading screen, which hands its code on past the check. */
    @Test
    public void linkOfAnotherAppReachesTheLoadingScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("myyule://open?QRCC=c0de42"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(StartDriver.app().getPackageName());
        android.content.pm.ResolveInfo found = StartDriver.app().getPackageManager().resolveActivity(link, 0);
        assertEquals(LoadingActivity.class.getName(), found.activityInfo.name);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link.setClassName(found.activityInfo.packageName, found.activityInfo.name)).setup().get();
        assertEquals("c0de42", shadowOf(loading).getNextStartedActivity().getStringExtra("encryptInfo"));
    }
}
