/*
 * Positions a Baidu map so that a list of LocInfo points is in view. fitZoom picks the case. With
 * no usable point it shows a fixed default view through showChina. With one point it pans there
 * through setTarget. With several it frames their bounding box, and getZoom turns the length of
 * the box's diagonal into a zoom level. A LocInfo whose latitude or longitude equals zero counts
 * as unusable.
 */
package com.ralreno.onloc.locqry;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralreno.oncon.map.CustomMapView;

import java.util.List;

public class MapUtil {

    /**
     * Takes the BaiduMap from the custom view's wrapped MapView and hands it to the Object
     * overload, which does all the work.
     */
    public static void fitZoom(CustomMapView mapV, List<LocInfo> locs) {
        Object map = mapV.mapView.getMap();
        fitZoom(map, locs);
    }

    /**
     * Measures the straight-line distance from (loc1y, loc1x) to (loc2y, loc2x) and returns 20
     * minus the index of the first table entry longer than it. For 300 m the first larger entry is
     * 500 at index 3, giving zoom 17. A distance of 2,000,000 m or more matches nothing and keeps
     * the default 5.
     */
    public static float getZoom(double loc1x, double loc2x, double loc1y, double loc2y) {
        float zoom = 5;
        // [m]
        float[] distances = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000
                , 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

        double distance = DistanceUtil.getDistance(new LatLng(loc1y, loc1x), new LatLng(loc2y, loc2x));

        for (int i = 0; i < distances.length; i++) {
            if (distances[i] - distance > 0) {
                zoom = 18 - i + 2;
                break;
            }
        }
        return zoom;
    }

    /**
     * Pans without changing the zoom, and only when the point lies outside an area taken as twice
     * targetScreen in each direction. Any error thrown by the map calls is caught, and the map
     * stays as it was.
     */
    public static void setTarget(Object map, double latitude, double longitude) {
        LatLng target = new LatLng(latitude, longitude);
        try {
            Point point = ((BaiduMap) map).getMapStatus().targetScreen;

            Point locPoint = ((BaiduMap) map).getProjection().toScreenLocation(target);
            // only move the map when the target lies outside the visible area
            if (locPoint.x < 0 || locPoint.x > point.x * 2 || locPoint.y < 0 || locPoint.y > point.y * 2) {
                ((BaiduMap) map).animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Jumps without animation to a fixed centre at zoom 5. fitZoom uses this whenever there is no
     * usable point.
     */
    public static void showChina(Object map) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(35.563611, 103.388611)).zoom(5);
        ((BaiduMap) map).setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    public static void fitZoom(Object map, List<LocInfo> locs) {
        if (locs == null || locs.size() == 0) {
            showChina(map);
        } else if (locs.size() == 1) {
            LocInfo loc = locs.get(0);
            if (loc == null || loc.latitude == 0 || loc.longitude == 0) {
                showChina(map);
            } else {
                setTarget(map, loc.latitude, loc.longitude);
            }
        } else {
            // Bounding box: x is longitude and y is latitude, with 0 for the minimum and 1 for the
            // maximum.
            double x0 = 0, x1 = 0, y0 = 0, y1 = 0;
            // The box starts from the first entry whose latitude and longitude are both non-zero.
            // The loop then widens it with each further such entry.
            LocInfo loc;
            boolean seeded = false;
            for (int i = 0; i < locs.size(); i++) {
                loc = locs.get(i);
                if (loc == null || loc.latitude == 0 || loc.longitude == 0) {
                    continue;
                }
                if (!seeded) {
                    x0 = x1 = loc.longitude;
                    y0 = y1 = loc.latitude;
                    seeded = true;
                }
                x1 = loc.longitude > x1 ? loc.longitude : x1;
                x0 = loc.longitude < x0 ? loc.longitude : x0;
                y1 = loc.latitude > y1 ? loc.latitude : y1;
                y0 = loc.latitude < y0 ? loc.latitude : y0;
            }
            // Every entry was null or had a zero coordinate, so there is no box to frame.
            if (!seeded) {
                showChina(map);
                return;
            }
            // Centres on the box midpoint, so points at (30, 120) and (31, 121) give (30.5,
            // 120.5). The zoom comes from the distance between the corners (y1, x1) and (y0, x0).
            MapStatusUpdate m = MapStatusUpdateFactory.newLatLngZoom(new LatLng((y0 + y1) / 2, (x0 + x1) / 2)
                    , getZoom(x1, x0, y1, y0));
            ((BaiduMap)map).setMapStatus(m);
        }
    }
}
