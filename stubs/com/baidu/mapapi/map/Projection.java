// Stand-in for the Baidu map projection: Web Mercator pixels at the current zoom, relative to the map centre's screen point.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, status.zoom);
        double x = worldX(latLng) - worldX(status.target);
        double y = worldY(latLng) - worldY(status.target);
        return new Point(status.targetScreen.x + (int) Math.round(x * scale),
                status.targetScreen.y + (int) Math.round(y * scale));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
