package com.ralreno.onloc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralreno.myyule.MusicTests;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.preferences.PreferencesMan;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import unnamed.LocationHelper;

/**
 * What the location tests share: waiting for the app's worker threads while the main looper runs,
 * a GPS fix from the platform location service, and a fresh location database per test.
 */
public class OnlocTests {

    /** Runs the main looper until done answers true; fails after thirty seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    public static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user registered through the app's screens, logged in. */
    public static void login(StartDriver driver, String mobile) throws Exception {
        MusicTests.register(driver, mobile, "secret1", "Ann");
    }

    public static void end(StartDriver driver) throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    /**
     * Each test opens onloc.db in its own files and takes fixes and preferences from its own
     * application.
     */
    public static void fresh() throws Exception {
        if (DatabaseMan.instance != null) {
            DatabaseMan.instance.close();
        }
        DatabaseMan.instance = null;
        LocationHelper.instance = null;
        com.ralreno.onloc.receiver.ScheduledLocService.init = false;
        java.lang.reflect.Field prefs = PreferencesMan.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }
}
