/*
 * Tests whether a latitude/longitude point lies in a region built from axis-aligned rectangles. A
 * point must be inside the outer mainland box, inside at least one of the inclusion boxes, and
 * inside none of the exclusion boxes. Bounds normalises each pair of corners, so the arrays can
 * list corners in any order. The map-ready callback does nothing.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapRegionChecker implements OnMapReadyCallback {

    public static class Bounds {
        public double minLng;
        public double maxLat;
        public double maxLng;
        public double minLat;

        /**
         * Corners may come in either order, and min/max put them in canonical form; e.g. (54.1415,
         * 73.1246, 17.871542, 135.0002) gives latitude 17.871542..54.1415 and longitude
         * 73.1246..135.0002.
         */
        public Bounds(double lat1, double lng1, double lat2, double lng2) {
            this.minLng = Math.min(lng1, lng2);
            this.maxLat = Math.max(lat1, lat2);
            this.maxLng = Math.max(lng1, lng2);
            this.minLat = Math.min(lat1, lat2);
        }
    }
    public static Bounds mainland = new Bounds(54.1415,73.1246,17.871542,135.0002 );
    public static Bounds[] disputedWestRegions = {
            new Bounds(49.2204,79.4462,42.8899,96.3300 ),
            new Bounds(54.1415,109.6872,39.3742,135.0002 ),
            new Bounds(42.8899,73.1246,29.5297,124.143255 ),
            new Bounds(29.5297,82.9684,26.7186,97.0352 ),
            new Bounds(29.5297,97.025300,20.414096,124.367395 ),
            new Bounds(20.414096,107.975793,17.871542,111.744104 )};
    public static Bounds[] excludedRegions = {
            new Bounds(25.398623,119.921265,21.785006,122.497559 ),
            new Bounds(22.2840,101.8652,20.0988,106.6650 ),
            new Bounds(21.5422,106.4525,20.4878,108.0510 ),
            new Bounds(55.8175,109.0323,50.3257,119.1270 ),
            new Bounds(55.8175,127.4568,49.5574,137.0227 ),
            new Bounds(44.8922,131.2662,42.5692,137.0227 )};

    public static boolean isInChina(double latitude, double longitude) {

        // The outer box is a quick reject; a point outside it is false before any inner box is
        // checked.
        if (!isInBounds(mainland, latitude, longitude)) {
            return false;
        }


        // The first inclusion box that contains the point decides the result, and only then are
        // the exclusion boxes checked. A point in no inclusion box falls through to false.
        for (Bounds bounds : disputedWestRegions) {
            if (isInBounds(bounds, latitude, longitude)) {
                for (Bounds excludedRegion : excludedRegions) {
                    if (isInBounds(excludedRegion, latitude, longitude)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * All four edges are inclusive, so a point exactly on a border counts as inside.
     */
    public static boolean isInBounds(Bounds bounds, double latitude, double longitude) {
        return bounds.minLng <= longitude && bounds.maxLng >= longitude &&
                bounds.maxLat >= latitude && bounds.minLat <= latitude;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }
}
