package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioButton;

import backend.Backend;

import com.myyule.android.R;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.activity.LocationPermissionsActivity;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.http.NetInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CommonUtil;

import java.util.Calendar;

/**
 * Location monitoring from the settings of a user logged in through the app: the switch the
 * enterprise allows is kept by the location server and read back; turned on, it starts the
 * reporting service (while AppConstants.locEnabled lets it), which registers the phone, takes the
 * enterprise's location rule, and the location alarm it sets then reports a GPS fix. The phone's
 * location permission is kept and read back.
 * A refused fix waits in the buffer until it can be resent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OnLocServiceTest {

    private static final String MOBILE = "13900060501";
    private StartDriver driver;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        app = StartDriver.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OnlocTests.fresh();
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        backend.locRules.put("*", new JSONArray().put(new JSONObject().put("ruleName", "All day").put("note", "")
                .put("ruleStartTime", "2000-01-01").put("ruleEndTime", "2099-12-31").put("exceptionRule", new JSONArray())
                .put("weekPurchase", new JSONArray().put(new JSONObject().put("weekday", today)
                        .put("dayStartTime", "00:00").put("dayEndTime", "23:59").put("interval", "5")))));
        backend.locMonitorNumbers.add(MOBILE);
        OnlocTests.login(driver, MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    /** The settings as the "me" page opens them, with the monitoring switch shown. */
    private SettingActivity settings() throws Exception {
        final SettingActivity settings = StartDriver.launch(new Intent(app, SettingActivity.class));
        OnlocTests.waitFor(() -> settings.locMonitorLayout.getVisibility() == View.VISIBLE);
        return settings;
    }

    /** The system creates the service of the class once the app has asked to start it. */
    private static void createStarted(Application app, Class<? extends android.app.Service> cls) throws Exception {
        final Intent[] started = new Intent[1];
        OnlocTests.waitFor(() -> {
            while ((started[0] = shadowOf(app).getNextStartedService()) != null) {
                if (cls.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(cls, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void switchIsKeptAndReadBack() throws Exception {
        final SettingActivity settings = settings();
        assertFalse(settings.locMonitorToggle.isChecked());
        settings.locMonitorToggle.performClick();
        OnlocTests.waitFor(() -> "1".equals(backend.positioning.get(MOBILE)));
        final SettingActivity again = settings();
        OnlocTests.waitFor(() -> again.locMonitorToggle.isChecked());
        again.locMonitorToggle.performClick();
        OnlocTests.waitFor(() -> "0".equals(backend.positioning.get(MOBILE)));
    }

    @Test
    public void switchStartsReportingAFix() throws Exception {
        settings().locMonitorToggle.performClick();
        OnlocTests.waitFor(() -> "1".equals(backend.positioning.get(MOBILE)));
        createStarted(app, OnLocService.class);
        OnlocTests.waitFor(() -> MyApplication.instance.prefHelper.getLocationRule() != null);
        assertEquals(MOBILE, backend.locPhones.get(CommonUtil.getImei(app)));
        assertEquals("5", MyApplication.instance.prefHelper.getLocationRule().getInteval());

        // the rule's foreground service sets the location alarm, which then goes off
        createStarted(app, LocFGService.class);
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        OnlocTests.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        StartDriver.idle();
        createStarted(app, ScheduledLocService.class);
        OnlocTests.gpsFix(39.908, 116.397);

        OnlocTests.waitFor(() -> backend.locFixes.size() == 1);
        JSONObject fix = backend.locFixes.get(0);
        assertEquals(MOBILE, fix.getString("mobile"));
        assertEquals("1", fix.getString("type"));
        // the fix as GPS gave it, as the other screens send theirs
        assertEquals(39.908, Double.parseDouble(fix.getString("latitude")), 0.0001);
        assertEquals(116.397, Double.parseDouble(fix.getString("longitude")), 0.0001);
    }

    @Test
    public void locationPermissionIsKeptAndReadBack() throws Exception {
        LocationPermissionsActivity screen = StartDriver.launch(new Intent(app, LocationPermissionsActivity.class));
        StartDriver.click(screen, R.id.w_location_permissions_radio_refuse);
        StartDriver.click(screen, R.id.w_location_permissions_button);
        OnlocTests.waitFor(() -> "2".equals(backend.locAuth.get(CommonUtil.getImei(app))));

        final LocationPermissionsActivity again = StartDriver.launch(new Intent(app, LocationPermissionsActivity.class));
        final RadioButton refuse = again.findViewById(R.id.w_location_permissions_radio_refuse);
        OnlocTests.waitFor(refuse::isChecked);
    }

    /** A fix the server refuses (phone not registered yet) is kept and resent once it is accepted. */
    @Test
    public void refusedFixIsBufferedAndResent() throws Exception {
        // the location database is open before fixes come in (DatabaseMan.getInstance is not safe to race)
        final LocationDbAdapter buffer = (LocationDbAdapter) DatabaseMan.getInstance(app).getDbAdapter("LocationDbAdapter");
        BusiDealService busi = new BusiDealService(app);
        LocationInfo fix = new LocationInfo();
        fix.setLongitude("116.397000");
        fix.setLatitude("39.908000");
        fix.setType(LocationInfo.TYPE_NETWORK);
        fix.setSubmitTime("2024-05-06 09:00:00");
        busi.dealSingleLocInfo(fix);
        OnlocTests.waitFor(() -> count(buffer) == 1);
        assertTrue(backend.locFixes.isEmpty());

        assertEquals("1", new NetInterface(app).mobileOpenAccount(CommonUtil.getImei(app), MOBILE).getStatus());
        busi.dealBatchLocation();
        assertEquals(0, count(buffer));
        assertEquals("2", backend.locFixes.get(0).getString("type"));
        assertEquals("2024-05-06 09:00:00", backend.locFixes.get(0).getString("submitTime"));
    }

    private static int count(LocationDbAdapter buffer) {
        Cursor rows = buffer.fetchWUP();
        int n = rows.getCount();
        rows.close();
        return n;
    }
}
