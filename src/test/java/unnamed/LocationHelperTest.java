package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and reports take one fix: a GPS fix comes as type 61 with BD-09 coordinates by default,
 * and the listener gets no more fixes after the one it asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LocationHelperTest {

    @Test
    public void oneGpsFixInBd09ThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final List<LocationInfo2> fixes = new ArrayList<LocationInfo2>();
        LocationHelper.getInstance().startLocation(null, 1, new LocationFinishListener() {
            @Override
            public void locFinish(LocationInfo2 info) {
                fixes.add(info);
            }
        });
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        gps.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        LocationInfo2 fix = fixes.get(0);
        assertTrue(LocationHelper.isGpsLocation(fix));
        assertEquals(39.9, fix.wLatitude, 1e-9);
        assertEquals(fix.bLatitude, fix.latitude, 1e-12);
        assertTrue(Math.abs(fix.bLatitude - 39.9) > 0.001);

        shadowOf(lm).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertFalse(LocationHelper.getInstance().client.isStarted());
    }
}
