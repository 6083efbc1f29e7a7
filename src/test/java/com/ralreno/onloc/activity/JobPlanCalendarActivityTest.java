package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.entry.JobPlanInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job plans: the calendar's sync brings today's planned visit into the month counts, the day list
 * opens it, and arriving at the customer is reported with the time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class JobPlanCalendarActivityTest {

    private StartDriver driver;
    private Backend backend;
    private Application app;
    private String today;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OnlocTests.fresh();
        OnlocTests.login(driver, "13900060036");
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        backend.visitRecords.add(new JSONObject().put("imei", DeviceUtils.getIMEI(app)).put("job_task_id", "J1")
                .put("visitDate", today).put("name", "Zhao").put("corpName", "ACME").put("customerId", "C1")
                .put("longitude", "116.397").put("latitude", "39.908").put("beginTime", "").put("endTime", "").put("isnormal", "1"));
        // the day list takes the customer's place from the synced customers
        backend.customers.put("C1", new JSONObject().put("customerId", "C1").put("status", "1").put("info", new JSONArray()
                .put(new JSONObject().put("key", "name").put("value", "Zhao")).put(new JSONObject().put("key", "corpName").put("value", "ACME"))
                .put(new JSONObject().put("key", "longitude").put("value", "116.397")).put(new JSONObject().put("key", "latitude").put("value", "39.908"))));
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void syncedPlanIsCountedOpenedAndVisited() throws Exception {
        final JobPlanCalendarActivity calendar = Robolectric.buildActivity(JobPlanCalendarActivity.class).setup().get();
        calendar.common_title_rightIv.performClick();
        OnlocTests.waitFor(() -> calendar.jpi.containsKey(today));
        assertEquals(1, ((JobPlanInfo) calendar.jpi.get(today)).getTotalcount());
        assertEquals("1", new BusiDealService(app).dealCustomerInfoValidate().getStatus());

        JobPlanCurrentDateListActivity day = Robolectric.buildActivity(JobPlanCurrentDateListActivity.class,
                new Intent(app, JobPlanCurrentDateListActivity.class).putExtra("current_data", today)).setup().get();
        assertEquals(1, day.jobPlans.size());
        assertEquals("Zhao", day.jobPlans.get(0).getCustomer_name());

        final JobPlanHandSubmitActivity visit = Robolectric.buildActivity(JobPlanHandSubmitActivity.class,
                new Intent(app, JobPlanHandSubmitActivity.class).putExtra("memberToDetail", day.jobPlans.get(0))).setup().get();
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> visit.longitude.length() > 0);
        visit.jobplan_start.performClick();
        OnlocTests.waitFor(() -> backend.visitRecords.size() == 2);
        JSONObject report = backend.visitRecords.get(1);
        assertEquals(today, report.getString("visitDate"));
        assertTrue(report.getString("beginTime").matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void visitPausedBeforeItsFixStillGetsOne() throws Exception {
        final JobPlanCalendarActivity calendar = Robolectric.buildActivity(JobPlanCalendarActivity.class).setup().get();
        calendar.common_title_rightIv.performClick();
        OnlocTests.waitFor(() -> calendar.jpi.containsKey(today));
        new BusiDealService(app).dealCustomerInfoValidate();
        JobPlanCurrentDateListActivity day = Robolectric.buildActivity(JobPlanCurrentDateListActivity.class,
                new Intent(app, JobPlanCurrentDateListActivity.class).putExtra("current_data", today)).setup().get();

        final ActivityController<JobPlanHandSubmitActivity> visit = Robolectric.buildActivity(JobPlanHandSubmitActivity.class,
                new Intent(app, JobPlanHandSubmitActivity.class).putExtra("memberToDetail", day.jobPlans.get(0))).setup();
        visit.pause().resume();
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> visit.get().longitude.length() > 0);
    }
}
