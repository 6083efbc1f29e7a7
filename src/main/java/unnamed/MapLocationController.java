/*
 * Drives a Baidu map for showing location fixes: it places markers, moves the my-location dot,
 * pans or zooms the camera, and overlays a popup with walk, drive and close buttons. The
 * constructor only stores the context and inflates the popup, so the caller must set baiduMap and
 * mapView before the other methods run. Marker taps go to MarkerClickListener, which builds an
 * info window on this controller. POI taps on PoiClickOverlay become LocItem objects for
 * poiClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.locqry.LocInfo;

import java.util.List;

public class MapLocationController {
    public Context context;
    public float accuracy;

    public CustomMapView.PoiClickListener poiClickListener;
    public CustomMapView.RouteClickListener mapClickListener;
    public BaiduMap baiduMap;
    public MapView mapView;

    public List<LatLng> routePoints = null;
    public Polyline routeLine = null;
    public Marker marker;
    /**
     * MarkerClickListener sets this each time a marker is tapped, so it holds the last info window
     * shown.
     */
    public InfoWindow infoWindow;
    public boolean trackingEnabled = false;
    /**
     * showPopup and hidePopup reuse this one view, and showPopup replaces its button listeners on
     * every call.
     */
    public View popView;

    public List<LocInfo> locations;
    public LocInfo selectedLocation;
    public int selectedIndex = 0;
    public float zoomLevel;

    public MapLocationController(Context context2) {
        this.context = context2;
        // The context is cast to Activity to get its inflater, so any other kind of context throws
        // ClassCastException.
        this.popView = ((Activity) context).getLayoutInflater().inflate(R.layout.w_popview, null);
    }

    /**
     * Adds a marker drawn from drawable resource i and zooms to level 16 on it. It then sets a
     * click listener that carries this fix and view, and the info window it opens shows them.
     */
    public void addMarker(LocationFix locationInfo2, int i, View view) {
        LatLng latLng = new LatLng(locationInfo2.latitude, locationInfo2.longitude);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(i);
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon));
        MapStatusUpdate crateMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), (float) 16);
        // An animation failure is swallowed, so the click listener below is still installed.
        try {
            baiduMap.animateMapStatus(crateMapStatusUpdate);
        } catch (Throwable th) {
        }
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, locationInfo2, view));
    }

    /**
     * baiduMap must be non-null, because setMyLocationData is called on it before the guarded
     * animation. The dot uses the fix's radius as accuracy and a fixed direction of 100, then the
     * camera animates to the fix at zoom 16.
     */
    public void moveToLocation(LocationFix locationInfo2) {
        baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(locationInfo2.radius).direction(100.0f).latitude(locationInfo2.latitude).longitude(locationInfo2.longitude).build());
        MapStatusUpdate crateMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locationInfo2.latitude, locationInfo2.longitude), (float) 16);
        try {
            if (baiduMap != null) {
                baiduMap.animateMapStatus(crateMapStatusUpdate);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Moves only the location dot and leaves the camera where it is.
     */
    public void updateLocation(LocationFix locationInfo2) {
        baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(locationInfo2.radius).direction(100.0f).latitude(locationInfo2.latitude).longitude(locationInfo2.longitude).build());
    }

    /**
     * Makes the same dot update as updateLocation, then pans through centerMap without changing
     * the zoom.
     */
    public void updateLocationAndMove(LocationFix locationInfo2) {
        baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(locationInfo2.radius).direction(100.0f).latitude(locationInfo2.latitude).longitude(locationInfo2.longitude).build());
        centerMap(locationInfo2);
    }

    public void centerMap(LocationFix locationInfo2) {
        // newLatLng keeps the current zoom, unlike the zoom-16 update used by addMarker and
        // moveToLocation.
        MapStatusUpdate crateMapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(locationInfo2.latitude, locationInfo2.longitude));
        try {
            if (baiduMap != null) {
                baiduMap.animateMapStatus(crateMapStatusUpdate);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Calls the listener at once on the caller's thread; nothing here waits for the map to load.
     */
    public void notifyMapReady(CustomMapView.OnMapReadyListener onMapReadyListener) {
        onMapReadyListener.onMapReady();
    }

    public void showPopup(LocationFix locationInfo2) {
        // In map mode the popup is tied to the fix's coordinate and raised by yOffset -50, so it
        // follows the map as it pans.
        MapViewLayoutParams params = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(new LatLng(locationInfo2.latitude, locationInfo2.longitude)).yOffset(-50).build();
        ((Button) this.popView.findViewById(R.id.walkBT)).setOnTouchListener(new MapTouchListener(this, locationInfo2));
        ((Button) this.popView.findViewById(R.id.driverBT)).setOnTouchListener(new DriveButtonTouchListener(this, locationInfo2));
        ((ImageView) this.popView.findViewById(R.id.turnoffIV)).setOnTouchListener(new ActionUpTouchListener(this));
        // popView must not already be attached, because Android throws when a view that has a
        // parent is added again. Call hidePopup before showing it a second time.
        this.mapView.addView(this.popView, params);
    }

    public void hidePopup() {
        // ViewGroup.removeView does nothing when the popup is not currently shown.
        this.mapView.removeView(this.popView);
    }

    /**
     * POI overlay that turns a tapped result into a LocItem holding only its latitude and
     * longitude.
     */
    public class PoiClickOverlay extends PoiOverlay {
        public PoiClickOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int i) {
            // The superclass handler runs first. The tap is reported as consumed even when no
            // listener is set.
            super.onPoiClick(i);
            // i indexes the full POI list of the overlay's current search result.
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
            if (MapLocationController.this.poiClickListener == null) {
                return true;
            }
            LocItem locItem = new LocItem();
            locItem.location = new LocationFix();
            locItem.location.latitude = poiInfo.location.latitude;
            locItem.location.longitude = poiInfo.location.longitude;
            MapLocationController.this.poiClickListener.onPoiClick(locItem);
            return true;
        }
    }


}
