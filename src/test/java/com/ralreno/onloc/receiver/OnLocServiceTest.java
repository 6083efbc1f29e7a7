package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import backend.Backend;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.net.http.NetInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Location reporting: the service registers the phone, takes the enterprise's location rule, and
 * the location alarm then reports a GPS fix to the location server; a refused fix waits in the
 * buffer until it can be resent.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLocServiceTest {

    private static final String MOBILE = "13800000031";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetConnectMan.HTTP_ADDRESS = backend.base();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountData.getInstance().setBindphonenumber(MOBILE);
        OnlocTests.fresh();
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        backend.locRules.put("*", new JSONArray().put(new JSONObject().put("ruleName", "All day").put("note", "")
                .put("ruleStartTime", "2000-01-01").put("ruleEndTime", "2099-12-31").put("exceptionRule", new JSONArray())
                .put("weekPurchase", new JSONArray().put(new JSONObject().put("weekday", today)
                        .put("dayStartTime", "00:00").put("dayEndTime", "23:59").put("interval", "5")))));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registersTakesTheRuleAndReportsAFix() throws Exception {
        Robolectric.buildService(OnLocService.class).create();
        OnlocTests.waitFor(() -> MyApplication.instance.prefHelper.getLocationRule() != null);
        assertEquals(MOBILE, backend.locPhones.values().iterator().next());
        assertEquals("5", MyApplication.instance.prefHelper.getLocationRule().getInteval());

        new OnLocReceiver().onReceive(app, new Intent(OnLocReceiver.LOC_ACTION_ALARM));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!ScheduledLocService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(ScheduledLocService.class, started).create().startCommand(0, 1);
        OnlocTests.gpsFix(39.908, 116.397);

        OnlocTests.waitFor(() -> backend.locFixes.size() == 1);
        JSONObject fix = backend.locFixes.get(0);
        assertEquals(MOBILE, fix.getString("mobile"));
        assertEquals("1", fix.getString("type"));
        assertTrue(Math.abs(Double.parseDouble(fix.getString("latitude")) - 39.908) < 0.02);
        assertTrue(Math.abs(Double.parseDouble(fix.getString("longitude")) - 116.397) < 0.02);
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

        assertEquals("1", new NetInterface(app).mobileOpenAccount(OnlocTests.IMEI, MOBILE).getStatus());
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
