package com.ralreno.onloc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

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

    /** Runs the main looper until done answers true; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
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

    /** The device id the phone reports as its imei. */
    public static final String IMEI = "861234567890123";

    /**
     * Each test opens onloc.db in its own files, takes fixes and preferences from its own
     * application, and has a device id.
     */
    public static void fresh() throws Exception {
        // without the phone state permission the device id is the installation's OpenUDID
        unnamed.OpenUdidManager.openUdid = IMEI;
        unnamed.OpenUdidManager.initialized = true;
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
