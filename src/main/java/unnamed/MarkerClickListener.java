/*
 * Shows an info window above a tapped marker, drawn from the given view as a bitmap, and stores it
 * on the controller. The fix is not read here. It is passed on to InfoWindowClickListener, which
 * toasts the fix's address when the window is tapped.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    
    public final LocationFix location;
    public final View view;
    public final MapLocationController controller;
    
    public MarkerClickListener(
        MapLocationController controller,
        LocationFix locationInfo2, 
        View view
    ) {
        this.controller = controller;
        this.location = locationInfo2;
        this.view = view;
    }
    
    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng ll = marker.getPosition();
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindowClickListener(this);
        // The window sits at the marker's own position, raised by a y offset of -47.
        controller.infoWindow = new InfoWindow(
            BitmapDescriptorFactory.fromView(view), 
            ll, 
            -47, 
            listener
        );
        controller.baiduMap.showInfoWindow(controller.infoWindow);
        return true;
    }
}
