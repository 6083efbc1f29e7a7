package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Switching the current organisation: the list comes from the server and is kept; the chosen
 * one becomes current when the server confirms it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ChooseOrganizationActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000104", ScreensTestApp.company("E1", "Acme", "1").put("isprimary", "1"),
                ScreensTestApp.company("E2", "Beta", "1"));
        MyApplication.instance.prefHelper.setEnterCode("E1");
    }

    @After
    public void tearDown() {
        ScreensTestApp.stop(backend);
    }

    @Test
    public void switchToAnotherOrganisation() throws Exception {
        final ChooseOrganizationActivity activity = Robolectric.buildActivity(ChooseOrganizationActivity.class).setup().get();
        ScreensTestApp.waitFor(() -> activity.adapter != null && activity.adapter.getCount() == 2);
        assertEquals(0, activity.selectedIndex);

        activity.onItemClick(activity.orgListView, null, 1, 1);
        activity.onClick(activity.findViewById(R.id.common_title_TV_right));
        ScreensTestApp.waitFor(() -> "E2".equals(MyApplication.instance.prefHelper.getEnterCode()));
        assertEquals("Beta", MyApplication.instance.prefHelper.getEnterName());
        ScreensTestApp.waitFor(activity::isFinishing);
    }
}
