package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_PrivacyActivity;
import com.ralreno.myyule.activity.UI_SettingActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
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
 * The privacy switch of the settings: whether the user's mobile shows to the members of the
 * current organisation, kept by the backend replacement on the user's member record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MobilePrivacyTest {

    private static final String MOBILE = "13902040011";

    private StartDriver driver;
    private JSONObject member;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.register(MOBILE, "pw2041").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E2041").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        member = new JSONObject().put("emp_id", "M1").put("emp_name", "Ann").put("dept_id", "D1").put("emp_mobile", MOBILE);
        driver.backend.orgTrees.put("E2041", new JSONObject()
                .put("depts", new JSONArray().put(new JSONObject().put("dept_id", "D1").put("dept_name", "Sales").put("dept_pid", "0")))
                .put("emps", new JSONArray().put(member)));
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void mobileHiddenFromTheOrganisation() throws Exception {
        AppUser.logIn(MOBILE, "pw2041");
        // the organisation made current where the app center's organisation row leads
        final ChooseOrganizationActivity choose = StartDriver.launch(new Intent(StartDriver.app(), ChooseOrganizationActivity.class));
        StartDriver.waitFor("the organisations listed", () -> choose.adapter != null && choose.adapter.getCount() == 1);
        choose.orgListView.performItemClick(choose.adapter.getView(0, null, choose.orgListView), 0, 0);
        StartDriver.click(choose, R.id.common_title_TV_right);
        StartDriver.waitFor("Acme current", () -> "E2041".equals(MyApplication.instance.prefHelper.getEnterCode()));

        UI_SettingActivity settings = StartDriver.launch(new Intent(StartDriver.app(), UI_SettingActivity.class));
        StartDriver.click(settings, R.id.privacy_RL);
        final UI_PrivacyActivity privacy = StartDriver.follow(5000);
        StartDriver.waitFor("the switch shown on", () -> privacy.pubState == 0
                && privacy.findViewById(R.id.mobile_alumni_pub_RL).getVisibility() == View.VISIBLE);
        StartDriver.click(privacy, R.id.mobile_alumni_pub_RL);
        StartDriver.waitFor("the switch off", () -> privacy.pubState == 1);
        assertEquals("1", member.getString("visible"));

        final UI_PrivacyActivity again = StartDriver.launch(new Intent(StartDriver.app(), UI_PrivacyActivity.class));
        StartDriver.waitFor("the switch read again off", () -> again.pubState == 1);
    }
}
