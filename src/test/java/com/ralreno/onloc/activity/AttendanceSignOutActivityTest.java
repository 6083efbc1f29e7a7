package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Attendance sign-out: the screen opens the phone's account, lists the day's schedules, locates,
 * and signs out for the chosen schedule; the sign-out then shows in the attendance query. Without
 * a chosen schedule nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AttendanceSignOutActivityTest {

    private static final String MOBILE = "13900060033";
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
        OnlocTests.login(driver, MOBILE);
        backend.attendanceRules = new JSONArray().put(new JSONObject().put("ruleId", "R1").put("ruleName", "Office")
                .put("schedule", new JSONArray().put(new JSONObject().put("scheduleId", "S1").put("scheduleName", "Day")
                        .put("isOverDay", "0").put("dayStartTime", "09:00:00").put("dayEndTime", "18:00:00").put("signTime", "18:00"))));
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    /** A phone set to a language that writes a decimal comma locates too, and keeps the place as two numbers. */
    @Test
    public void locatesInALanguageWithADecimalComma() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            final AttendanceSignOutActivity screen = Robolectric.buildActivity(AttendanceSignOutActivity.class).setup().get();
            OnlocTests.gpsFix(39.908, 116.397);
            OnlocTests.waitFor(() -> screen.latitude.length() > 0);
            assertEquals(39.908, Double.parseDouble(screen.latitude), 0.01);
            assertEquals(116.397, Double.parseDouble(screen.longitude), 0.01);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void signsOutForTheChosenScheduleAndTheQueryShowsIt() throws Exception {
        final AttendanceSignOutActivity screen = Robolectric.buildActivity(AttendanceSignOutActivity.class).setup().get();
        OnlocTests.waitFor(() -> screen.aPlanSignTimeMuti.group.getChildCount() == 1);
        assertEquals(MOBILE, backend.locPhones.values().iterator().next());
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> screen.latitude.length() > 0);

        screen.attendance_iv_button.performClick();
        assertEquals(app.getString(R.string.no_time), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.attendance.isEmpty());

        screen.aPlanSignTimeMuti.group.getChildAt(0).performClick();
        screen.aRemark.getValueEt().setText("leaving");
        screen.attendance_iv_button.performClick();
        OnlocTests.waitFor(() -> screen.attendance_iv_button.getVisibility() == View.GONE);
        JSONObject sign = backend.attendance.get(0);
        assertEquals("2", sign.getString("signType"));
        assertEquals("S1", sign.getString("scheduleId"));
        assertEquals("leaving", sign.getString("content"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        NetInterfaceStatusDataStruct query = new BusiDealService(app).dealAttendanceResultSearch(today, today);
        assertEquals("1", query.getStatus());
        @SuppressWarnings("unchecked")
        Map<String, AttendanceResultSearch> results = (Map<String, AttendanceResultSearch>) query.getObj();
        assertEquals(1, results.size());
        AttendanceResultSearch result = results.values().iterator().next();
        assertEquals("2", result.getSignType());
        assertEquals("Day", result.getScheduleName());
        assertFalse(result.getAddTime().isEmpty());
    }
}
