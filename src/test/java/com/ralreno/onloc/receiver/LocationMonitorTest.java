package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginSessionTest;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.LocationDbAdapter;

import java.util.Calendar;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ServiceManager;

/**
 * Location monitoring from the settings: the switch turns the reporting service on; a fix taken
 * while the phone is offline waits in the buffer and is sent when the network comes back. A
 * command of the location server that comes as an IM app message reaches OnLocReceiver. The test
 * plays the system's part: it runs the services the app starts, fires its alarm, and brings the
 * fix and the network changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LocationMonitorTest {

    private static final String MOBILE = "13900010031";
    private StartDriver driver;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        OnlocTests.fresh();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        online(true);
        // operator data: this number may be monitored, with an all-day rule every 5 minutes
        driver.backend.locMonitorNumbers.add(MOBILE);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        driver.backend.locRules.put("*", new JSONArray().put(new JSONObject().put("ruleName", "All day").put("note", "")
                .put("ruleStartTime", "2000-01-01").put("ruleEndTime", "2099-12-31").put("exceptionRule", new JSONArray())
                .put("weekPurchase", new JSONArray().put(new JSONObject().put("weekday", today)
                        .put("dayStartTime", "00:00").put("dayEndTime", "23:59").put("interval", "5")))));
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
    }

    /** The phone's Wi-Fi link up or down. */
    private static void online(boolean up) {
        ConnectivityManager network = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Creates the service of the class that the app starts next, as the system does. */
    private static <T extends Service> T systemStarts(Class<T> cls) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            StartDriver.idle();
            Intent started = shadowOf(StartDriver.app()).getNextStartedService();
            if (started != null && cls.getName().equals(started.getComponent().getClassName())) {
                T service = Robolectric.buildService(cls, started).create().get();
                service.onStartCommand(started, 0, 1);
                return service;
            }
            if (started == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the app did not start " + cls.getSimpleName());
    }

    @Test
    public void switchStartsReportingAndAnOfflineFixIsSentOnReconnect() throws Exception {
        driver.backend.register(MOBILE, "secret1");
        FragmentMainActivity main = LoginSessionTest.login(MOBILE, "secret1");
        // the location database is open before fixes come in (DatabaseMan.getInstance is not safe to race)
        final LocationDbAdapter buffer = (LocationDbAdapter) DatabaseMan.getInstance(StartDriver.app()).getDbAdapter("LocationDbAdapter");
        final SettingActivity settings = StartDriver.launch(new Intent(main, SettingActivity.class));
        StartDriver.waitFor("the location monitor switch", () -> settings.locMonitorLayout.getVisibility() == View.VISIBLE);

        StartDriver.click(settings, R.id.togglebutton_loc_moniter_switch);
        systemStarts(OnLocService.class);
        systemStarts(LocFGService.class);
        assertEquals(MOBILE, driver.backend.locPhones.get(unnamed.OpenUdidManager.openUdid));

        // the location alarm, a fix due; the phone goes offline before the fix comes
        AlarmManager alarms = (AlarmManager) StartDriver.app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        systemStarts(ScheduledLocService.class);
        online(false);
        OnlocTests.gpsFix(39.908, 116.397);
        StartDriver.waitFor("the fix in the buffer", () -> {
            Cursor rows = buffer.fetchWUP();
            int n = rows.getCount();
            rows.close();
            return n == 1;
        });
        assertEquals(0, driver.backend.locFixes.size());

        // back online: the system tells the app
        online(true);
        StartDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartDriver.waitFor("the buffered fix at the server", () -> driver.backend.locFixes.size() == 1);
        assertEquals(MOBILE, driver.backend.locFixes.get(0).getString("mobile"));
    }

    @Test
    public void serverCommandThroughImDataReachesOnLocReceiver() throws Exception {
        XmppTestServer.start();
        driver.backend.register(MOBILE, "secret1");
        LoginSessionTest.login(MOBILE, "secret1");
        LoginSessionTest.awaitOnline(MOBILE);
        // the IM data hub of the chat screens, as they create it
        ImData.getInstance();

        // the location server's "locate now" (command 0003, item 1003) in an app message
        peer = XmppTestServer.peer(driver.backend.register("13900010032", "pw32"));
        Message m = new Message(JidCreate.entityBareFrom(MOBILE + "@localhost"), Message.Type.chat);
        m.setBody("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=7|||onloc|||codeid=0003" + "1003" + "0001" + "1"
                + "|||text=locate now");
        peer.sendStanza(m);
        systemStarts(ScheduledLocService.class);
    }
}
