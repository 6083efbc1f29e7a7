// Stand-in for the Baidu map SDK initializer: keeps the application context and the settings it is handed (no key check, no native engine),
// and the vendor's places that its address and place services answer from (the list a run sets up; empty by default).
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKInitializer {

    private static Context context;
    private static boolean httpsEnable = true;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The places (uid, name, address, city, BD-09 location) a run sets up for the address and place services. */
    public static final List<PoiInfo> places = new CopyOnWriteArrayList<PoiInfo>();

    /** The places within radius metres of the BD-09 point, nearest first. */
    public static List<PoiInfo> placesNear(final LatLng point, double radius) {
        List<PoiInfo> near = new ArrayList<PoiInfo>();
        for (PoiInfo p : places) {
            if (point != null && p.location != null && DistanceUtil.getDistance(point, p.location) <= radius) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return near;
    }
}
