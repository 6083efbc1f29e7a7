/*
 * Handles a tap on the info window that a marker click opened. It shows the address stored on that
 * marker listener as a long toast, then hides the info window on the controller's map.
 */
package unnamed;

import android.widget.Toast;

import com.baidu.mapapi.map.InfoWindow;

public class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    
    public final MarkerClickListener markerClickListener;
    
    public InfoWindowClickListener(MarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }
    
    @Override
    public void onInfoWindowClick() {
        MarkerClickListener listener = markerClickListener;
        Toast.makeText(
            listener.controller.context, 
            listener.location.addrStr,
            Toast.LENGTH_LONG
        ).show();
        markerClickListener.controller.baiduMap.hideInfoWindow();
    }
}
