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
 * and the listener gets no more fixes after the one it asked for. A place picked for a new group
 * comes from the fix's places and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class LocationHelperTest {

    /**
     * Create group -> Location: the fix brings its nearest place and address and the places
     * around it; sending the first row puts its city and name on the group's form. A second pick
     * lists them again from the fix already known.
     */
    @Test
    public void groupLocationIsPickedFromThePlacesAround() throws Exception {
        com.ralreno.oncon.StartDriver driver = new com.ralreno.oncon.StartDriver();
        try {
            com.ralreno.oncon.activity.AppLogin.login(driver, "13900170001");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            com.baidu.mapapi.utils.CoordinateConverter bd = new com.baidu.mapapi.utils.CoordinateConverter()
                    .from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS);
            String[][] places = {{"Corner Cafe", "2 Lake Road", "39.9003"}, {"City Library", "1 Lake Road", "39.9001"}};
            for (String[] p : places) {
                com.baidu.mapapi.search.core.PoiInfo poi = new com.baidu.mapapi.search.core.PoiInfo();
                poi.name = p[0];
                poi.address = p[1];
                poi.city = "Beijing";
                poi.location = bd.coord(new com.baidu.mapapi.model.LatLng(Double.parseDouble(p[2]), 116.4)).convert();
                com.baidu.mapapi.SDKInitializer.places.add(poi);
            }
            android.app.Activity create = com.ralreno.oncon.StartDriver.launch(new android.content.Intent(app,
                    com.ralreno.oncon.activity.CreateGroupActivity.class));
            com.ralreno.oncon.StartDriver.click(create, com.ralreno.oncon.R.id.create_group_info_local_RL);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            final com.ralreno.oncon.activity.LocInfoActivity loc = com.ralreno.oncon.StartDriver.launch(pick.intent);

            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location gps = new Location(LocationManager.GPS_PROVIDER);
            gps.setLatitude(39.9);
            gps.setLongitude(116.4);
            gps.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(gps);
            com.ralreno.oncon.StartDriver.waitFor("the place and the places around", () -> loc.locItems.size() == 3);
            assertEquals("City Library", loc.locItems.get(0).name);
            assertEquals("1 Lake Road", loc.locItems.get(0).address);
            assertEquals("Corner Cafe", loc.locItems.get(2).name);

            com.ralreno.oncon.StartDriver.click(loc, com.ralreno.oncon.R.id.common_title_TV_right);
            shadowOf(create).receiveResult(pick.intent, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
            assertTrue(com.ralreno.oncon.StartDriver.texts(create).contains("Beijing-City Library"));

            com.ralreno.oncon.StartDriver.click(create, com.ralreno.oncon.R.id.create_group_info_local_RL);
            final com.ralreno.oncon.activity.LocInfoActivity again = com.ralreno.oncon.StartDriver.launch(
                    shadowOf(create).getNextStartedActivityForResult().intent);
            com.ralreno.oncon.StartDriver.waitFor("the places from the fix already known", () -> again.addrListView.getCount() == 3);
        } finally {
            com.baidu.mapapi.SDKInitializer.places.clear();
            driver.stop();
        }
    }

    @Test
    public void oneGpsFixInBd09ThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final List<LocationFix> fixes = new ArrayList<LocationFix>();
        LocationHelper.getInstance().startLocation(null, 1, new LocationFinishListener() {
            @Override
            public void locFinish(LocationFix info) {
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
        LocationFix fix = fixes.get(0);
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
