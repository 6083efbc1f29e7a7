package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.TaskDbAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Tasks: a task fetched with its customer is answered on the feedback screen; the feedback reaches
 * the server and is stored with the id it gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TaskInfoOfFeeAddActivityTest {

    private StartDriver driver;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OnlocTests.fresh();
        OnlocTests.login(driver, "13900060035");
        backend.customers.put("C1", new JSONObject().put("customerId", "C1").put("status", "1").put("info", new JSONArray()
                .put(new JSONObject().put("key", "name").put("value", "Wang")).put(new JSONObject().put("key", "simId").put("value", "13900000002"))));
        backend.missions.put("1001", new JSONObject().put("missionId", "1001").put("title", "Visit Wang").put("content", "Bring the contract")
                .put("missionType", "1").put("status", "1").put("distributePerson", "Boss").put("sendTime", "2024-05-06 09:00:00")
                .put("customers", new JSONArray().put(new JSONObject().put("customerId", "C1").put("visitTime", "2024-05-07"))));
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void feedbackOnAFetchedTaskIsSentAndStored() throws Exception {
        BusiDealService busi = new BusiDealService(app);
        assertEquals("1", busi.missionGet("2024-01-01", "2099-12-31", new String[]{"1"}).getStatus());
        busi.missionViewGet(0, "1001");
        assertEquals("1", busi.dealCustomerInfoValidate().getStatus());

        final TaskInfoOfFeeAddActivity screen = Robolectric.buildActivity(TaskInfoOfFeeAddActivity.class,
                new Intent(app, TaskInfoOfFeeAddActivity.class).putExtra("TASK_NUMBER", "1001")).setup().get();
        assertEquals(1, screen.tifaCust.getValue().size());
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> screen.latitude.length() > 0);

        screen.tifaInfo.getValueEt().setText("Signed");
        screen.butIv.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        JSONObject ack = backend.missionAcks.get(0);
        assertEquals("1001", ack.getString("missionId"));
        assertEquals("C1", ack.getString("customerId"));
        assertEquals("Signed", ack.getString("ack_content"));
        TaskDbAdapter tasks = (TaskDbAdapter) DatabaseMan.getInstance(app).getDbAdapter("TaskDbAdapter");
        Cursor feedback = tasks.fetchAllFeedBackDataByTaskNo("1001");
        assertEquals(1, feedback.getCount());
        feedback.close();
    }

    @Test
    public void customerWhoseNameHasParenthesesIsSentByItsId() throws Exception {
        backend.customers.get("C1").getJSONArray("info").getJSONObject(0).put("value", "Wang(North)");
        BusiDealService busi = new BusiDealService(app);
        busi.missionGet("2024-01-01", "2099-12-31", new String[]{"1"});
        busi.missionViewGet(0, "1001");
        busi.dealCustomerInfoValidate();

        final TaskInfoOfFeeAddActivity screen = Robolectric.buildActivity(TaskInfoOfFeeAddActivity.class,
                new Intent(app, TaskInfoOfFeeAddActivity.class).putExtra("TASK_NUMBER", "1001")).setup().get();
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> screen.latitude.length() > 0);
        screen.tifaInfo.getValueEt().setText("Signed");
        screen.butIv.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        assertEquals("C1", backend.missionAcks.get(0).getString("customerId"));
    }
}
