// Stand-in for the Baidu geocoder: a reverse geocode turns the BD-09 point back into WGS-84 and asks Android's Geocoder off the main thread; the answer comes back on the main thread (without one there, the nearest of the places a run set up within 1000 m, SDKInitializer.places; RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        final LatLng point = option.location;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == l) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        Context context = SDKInitializer.getContext();
        if (context != null && point != null && Geocoder.isPresent()) {
            LatLng wgs = toWgs84(point);
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(wgs.latitude, wgs.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        text.append(a.getAddressLine(i));
                    }
                    ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                    detail.city = a.getLocality();
                    return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, text.toString(), detail);
                }
            } catch (Exception e) {
                Log.w("GeoCoder", "reverse geocode failed", e);
            }
        }
        for (PoiInfo p : SDKInitializer.placesNear(point, 1000)) {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.city = p.city;
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, p.address, detail);
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
    }

    // Inverts the GPS-to-BD-09 conversion by fixed-point iteration; three steps are well under a metre.
    private static LatLng toWgs84(LatLng bd) {
        CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
        LatLng p = bd;
        for (int i = 0; i < 3; i++) {
            LatLng f = converter.coord(p).convert();
            p = new LatLng(p.latitude + bd.latitude - f.latitude, p.longitude + bd.longitude - f.longitude);
        }
        return p;
    }
}
