package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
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
 * A colleague's card opened from the organisation's member list: the staff card the operator
 * keeps for the colleague, the colleague's mobile kept hidden as the colleague chose, and the
 * colleague's space with the colleague's organisation and sex.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MemberCardTest {

    private static final String MOBILE = "13902040031";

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
    public void colleagueCardAndSpaceShowWhatTheColleagueKeeps() throws Exception {
        driver.backend.register(MOBILE, "pw2041").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E2043").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        JSONObject colleague = new JSONObject().put("emp_id", "M2").put("emp_name", "Bob").put("dept_id", "D1")
                .put("emp_mobile", "13902040032").put("visible", "1")
                .put("fields", new JSONArray().put(new JSONObject().put("filedTitle", "Office").put("filedValue", "Room 5")));
        driver.backend.orgTrees.put("E2043", new JSONObject()
                .put("depts", new JSONArray().put(new JSONObject().put("dept_id", "D1").put("dept_name", "Sales").put("dept_pid", "0")
                        .put("level", "1").put("sort_no", "1")))
                .put("emps", new JSONArray().put(new JSONObject().put("emp_id", "M1").put("emp_name", "Ann").put("dept_id", "D1")
                        .put("emp_mobile", MOBILE)).put(colleague)));
        // the colleague uses the app too, with the sex given on the profile
        driver.backend.register("13902040032", "pw2042").put("sex", "0").put("companies", new JSONArray().put(new JSONObject()
                .put("enter_code", "E2043").put("enter_name", "Acme").put("role", "1").put("audit_status", "2").put("isprimary", "1")));
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw2041"));

        final OrganizationActivity contacts = StartDriver.launch(
                new Intent(StartDriver.app(), OrganizationActivity.class).putExtra("launch", 1));
        OrganizationActivityTest.waitForOrganisation(contacts, "Acme", "2");
        OrganizationActivityTest.clickRow(contacts.listView, "Acme");
        DepartmentActivity top = StartDriver.follow(1000);
        OrganizationActivityTest.clickRow(top.depListView, "Sales");
        MemberActivity members = StartDriver.follow(1000);
        int bob = members.members.get(0).name.equals("Bob") ? 0 : 1;
        members.memberList.performItemClick(members.memberList.getAdapter().getView(bob, null, members.memberList), bob, bob);
        Intent asked = StartDriver.nextStarted(5000);
        ResolveInfo info = StartDriver.app().getPackageManager().resolveActivity(asked, 0);
        final ContactDetailActivity card = StartDriver.launch(new Intent(asked)
                .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));

        StartDriver.waitFor("the staff card", () -> StartDriver.texts(card).contains("Room 5"));
        assertTrue(StartDriver.texts(card).contains("Office"));
        assertEquals(card.getString(R.string.unpublic), card.mobileView.getText().toString());

        // the colleague's space, from the card: the colleague's card data in its header
        card.domainLayout.performClick();
        final UI_MyDomainActivity space = StartDriver.follow(5000);
        StartDriver.waitFor("the colleague's organisation", () -> "Acme".equals(space.listView.enterNameView.getText().toString()));
        assertEquals(R.drawable.ic_female, org.robolectric.Shadows.shadowOf(space.listView.sexView.getDrawable()).getCreatedFromResId());
    }
}
