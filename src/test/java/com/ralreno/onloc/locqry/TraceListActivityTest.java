package com.ralreno.onloc.locqry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.http.NetInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trace query: a fix the phone reported is listed back in the day's trace of its number; another
 * day has none. The query screen opens on a first visit, before anyone was chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TraceListActivityTest {

    private static final String MOBILE = "13900060032";
    private StartDriver driver;
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        context = RuntimeEnvironment.getApplication();
        OnlocTests.fresh();
        OnlocTests.login(driver, MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void reportedFixIsInTheDaysTrace() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        NetInterface net = new NetInterface(context);
        assertEquals("1", net.mobileOpenAccount(DeviceUtils.getIMEI(context), MOBILE).getStatus());
        LocationInfo fix = new LocationInfo();
        fix.setLongitude("116.397000");
        fix.setLatitude("39.908000");
        fix.setType("1");
        fix.setSubmitTime(today + " 09:30:00");
        assertEquals("1", net.locationInfo(fix).getStatus());

        final TraceListActivity trace = open(today);
        OnlocTests.waitFor(() -> trace.traceListAdapter.getCount() == 1);
        TextView row = (TextView) trace.traceListAdapter.getView(0, null, null);
        assertTrue(row.getText().toString().contains(today + " 09:30:00"));

        final TraceListActivity otherDay = open("2000-01-01");
        OnlocTests.waitFor(() -> !otherDay.isLoading);
        assertEquals(0, otherDay.traceListAdapter.getCount());
    }

    @Test
    public void traceQueryOpensOnTheFirstVisit() throws Exception {
        TraceQryActivity qry = Robolectric.buildActivity(TraceQryActivity.class).setup().get();
        assertTrue(qry.toMobiles.isEmpty());
        // the first visit's guide banner sits below its target, the time bar
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(qry.mTourGuideHandler.anchor.position.bottom, qry.mTourGuideHandler.guideView.getTop());
    }

    private TraceListActivity open(String day) {
        Intent intent = new Intent(context, TraceListActivity.class).putExtra("mobile", MOBILE)
                .putExtra("name", "Zhang").putExtra("time", day);
        return Robolectric.buildActivity(TraceListActivity.class, intent).setup().get();
    }
}
