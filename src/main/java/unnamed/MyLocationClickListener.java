package unnamed;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

/**
 * A tap on the user's location dot shows the given view above the location in an info window;
 * tapping the window closes it.
 */
public class MyLocationClickListener implements BaiduMap.OnMyLocationClickListener {

	public final MapLocationController controller;
	public final LocationFix location;
	public final View view;

	public MyLocationClickListener(MapLocationController controller, LocationFix location, View view) {
		this.controller = controller;
		this.location = location;
		this.view = view;
	}

	@Override
	public boolean onMyLocationClick() {
		if (location == null || view == null) {
			return false;
		}
		controller.infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
				new LatLng(location.latitude, location.longitude), -50, new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						controller.baiduMap.hideInfoWindow();
					}
				});
		controller.baiduMap.showInfoWindow(controller.infoWindow);
		return true;
	}
}
