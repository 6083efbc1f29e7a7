package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Switching the current organisation from the app center's organisation row: the list comes
 * from the server; the chosen one becomes current when the server confirms it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ChooseOrganizationActivityTest {

    private static final String MOBILE = "13900070201";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        // the organisations the user belongs to, as their administrators entered them
        driver.backend.register(MOBILE, "secret1");
        driver.backend.users.get(MOBILE).put("companies", new JSONArray()
                .put(company("E1", "Acme").put("isprimary", "1"))
                .put(company("E2", "Beta")));
        AppLogin.login(driver, MOBILE);
    }

    private static JSONObject company(String code, String name) throws Exception {
        return new JSONObject().put("enter_code", code).put("enter_name", name).put("role", "1")
                .put("audit_status", "2").put("isprimary", "0");
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void switchToAnotherOrganisation() throws Exception {
        AppCenterNewFragmentActivity center = StartDriver.launch(new Intent(StartDriver.app(), AppCenterNewFragmentActivity.class));
        final ChooseOrganizationActivity choose = MeScreensTest.open(center, R.id.appcentre_org_name_layout, ChooseOrganizationActivity.class);
        MeScreensTest.waitFor("the organisations from the server", () -> choose.adapter != null && choose.adapter.getCount() == 2);

        choose.orgListView.performItemClick(choose.adapter.getView(1, null, choose.orgListView), 1, 1);
        StartDriver.click(choose, R.id.common_title_TV_right);
        MeScreensTest.waitFor("Beta to become current", () -> "E2".equals(MyApplication.instance.prefHelper.getEnterCode()));
        assertEquals("Beta", MyApplication.instance.prefHelper.getEnterName());
        MeScreensTest.waitFor("the screen to close", choose::isFinishing);
    }

    /** The list could not be fetched: confirming then says there is no organisation to switch to. */
    @Test
    public void confirmWithoutTheListSaysSo() throws Exception {
        // the server no longer knows the user, so the list request fails
        driver.backend.users.remove(MOBILE);
        final ChooseOrganizationActivity choose = StartDriver.launch(new Intent(StartDriver.app(), ChooseOrganizationActivity.class));
        MeScreensTest.waitFor("the list request to end", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        StartDriver.click(choose, R.id.common_title_TV_right);
        assertEquals(choose.getString(R.string.inexistent_company), StartDriver.lastToast());
    }
}
