// Stand-in for the Baidu location client: takes fixes from Android's LocationManager (network, and GPS when asked) and hands them to the listeners on the main thread, converted to BD-09 for "bd09ll" (as WGS-84 otherwise), with the address and places of the places a run set up (SDKInitializer.places).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || locationManager == null) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location last = null;
        try {
            for (String provider : providers) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, systemListener, Looper.getMainLooper());
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.w("LocationClient", "no location permission", e);
        }
        if (last != null) {
            // a last known fix comes on a later turn of the main loop, as the service's own fixes do
            final Location known = last;
            new Handler(Looper.getMainLooper()).post(() -> deliver(known));
        }
    }

    public void stop() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            point = bd;
        }
        BDLocation fix = new BDLocation(point.latitude, point.longitude);
        for (PoiInfo p : SDKInitializer.placesNear(bd, 1000)) {
            if (fix.addrStr == null) {
                fix.addrStr = p.address;
                fix.city = p.city;
            }
            fix.poiList.add(new Poi(p.uid, p.name, fix.poiList.size(), p.address));
        }
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            fix.locType = 61;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
