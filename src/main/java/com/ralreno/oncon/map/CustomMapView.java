/*
 * Wraps a Baidu MapView inflated from a layout and keeps the map state in a MapLocationController:
 * the map, the playback list and index, the tracking flag, the markers and the click listeners.
 * Every constructor runs initView, so mapView, controller and controller.baiduMap are set before
 * any other method is called. The route and POI setters draw overlays and zoom to fit them.
 * startMove and stopMove drive playback over the list given to setLocations. The host must pass
 * its lifecycle on through pauseMap, resumeMap and destroyMap.
 */
package com.ralreno.oncon.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.ralreno.oncon.R;
import com.ralreno.onloc.locqry.LocInfo;

import java.util.List;

import unnamed.DrivingRouteInfo;
import unnamed.LocItem;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.MapLocationController;
import unnamed.MoveAnimationThread;
import unnamed.MyLocationClickListener;
import unnamed.PoiSearchConverter;
import unnamed.TransitRouteInfo;
import unnamed.WalkingRouteInfo;

public class CustomMapView extends LinearLayout {

	public MapView mapView;
	
	public MapLocationController controller;

	public CustomMapView(Context context) {
		super(context);
		initView();
	}

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(21)
	public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * Inflates the layout into this view, so the layout must contain a MapView with the id
	 * baidu_map. The controller then gets both the MapView and its map, and every later method
	 * reaches the map through controller.baiduMap.
	 */
	@TargetApi(11)
	public final void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_mapview_baidu, this);
		mapView = (MapView) findViewById(R.id.baidu_map);
		controller = new MapLocationController(getContext());
		controller.mapView = mapView;
		controller.mapView.showZoomControls(false);
		// The initial zoom of 16 is animated. Any error from the animation is swallowed, so the
		// view still finishes building.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		controller.baiduMap = controller.mapView.getMap();
		try {
			controller.baiduMap.animateMapStatus(msu);
		} catch (Throwable e) {
		}
		controller.baiduMap.setMapType(1);
	}

	public void showPopup(LocationFix loc) {
		controller.showPopup(loc);
	}

	// Resets the move playback and removes its overlays from the map.
	public void stopMove() {
		// After the reset, getMoveIdx reports 0 and isTrackingEnabled returns false.
		controller.selectedIndex = 0;
		controller.trackingEnabled = false;
		if (controller.marker != null) {
			controller.marker.remove();
		}
		if (controller.routeLine != null) {
			controller.routeLine.remove();
		}
	}

	public void addMarker(LocationFix pos, int icon, View view) {
		controller.addMarker(pos, icon, view);
	}

	/**
	 * Sets the same flag that stopMove clears.
	 */
	public void setCanMove(boolean enabled) {
		controller.trackingEnabled = enabled;
	}

	public void startMove() {
		// Does nothing until setLocations has stored a non-null list. Each call starts a new
		// MoveAnimationThread.
		if (controller.locations != null)
			new MoveAnimationThread(controller).start();
	}

	public int getMoveIdx() {
		return controller.selectedIndex;
	}

	@TargetApi(11)
	public void pauseMap() {
		mapView.onPause();
	}

	public void resumeMap() {
		mapView.onResume();
	}

	@TargetApi(11)
	public void destroyMap() {
		mapView.onDestroy();
	}

	public void clearMap() {
		controller.baiduMap.clear();
	}

	public void locate(LocationFinishListener listener) {
		LocationHelper locationHelper = LocationHelper.getInstance();
		// The map's my-location layer is switched on before the fix is requested, and
		// disableMyLocation switches it off again. The result reaches listener through the
		// LocationHelper singleton.
		controller.baiduMap.setMyLocationEnabled(true);

		locationHelper.startLocation(null, 1,
				listener);
	}

	public void setDriveRoute(DrivingRouteInfo info) {
		// Only the first route line is drawn, so a result with no route lines makes get(0) throw.
		// The overlay becomes the marker click listener, and the map zooms to the route's span.
		// The transit and walking setters follow the same steps.
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(controller.baiduMap);
		overlay.setData(info.result.getRouteLines().get(0));
		controller.baiduMap.setOnMarkerClickListener(overlay);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	public void setTransitRoute(TransitRouteInfo info) {
		TransitRouteOverlay overlay = new TransitRouteOverlay(controller.baiduMap);
		overlay.setData(info.result.getRouteLines().get(0));
		controller.baiduMap.setOnMarkerClickListener(overlay);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	public void setWalkingRoute(WalkingRouteInfo info) {
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(controller.baiduMap);
		overlay.setData(info.result.getRouteLines().get(0));
		controller.baiduMap.setOnMarkerClickListener(overlay);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	public void setLocationClickListener(View view, LocationFix loc) {
		controller.baiduMap
				.setOnMyLocationClickListener(new MyLocationClickListener(
						controller, loc, view));
	}

	public void setLocations(List<LocInfo> list, LocInfo currentLoc) {
		controller.locations = list;
		controller.selectedLocation = currentLoc;
		// Stores the map's zoom level at the time the list is set into controller.zoomLevel.
		controller.zoomLevel = controller.baiduMap.getMapStatus().zoom;
	}

	public void setMyLocation(LocationFix loc) {
		controller.moveToLocation(loc);
	}

	public void setTarget(LocationFix loc) {
		controller.centerMap(loc);
	}

	public void setMyLocationUnChangeZoom(LocationFix loc) {
		controller.updateLocationAndMove(loc);
	}

	public void setMyLocationUnChangeTargetAndZoom(LocationFix loc) {
		controller.updateLocation(loc);
	}

	public void disableMyLocation() {
		controller.baiduMap.setMyLocationEnabled(false);
	}

	public void setPoi(PoiSearchConverter poiSearch) {
		// PoiClickOverlay is an inner class, so it needs a controller instance.
		MapLocationController.PoiClickOverlay overlay = controller.new PoiClickOverlay(controller.baiduMap);
		controller.baiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(poiSearch.poiResult);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	public void clearOverlays() {
		// Makes the same call as clearMap and removes all map overlays, including routes and
		// markers.
		controller.baiduMap.clear();
	}

	public boolean isTrackingEnabled() {
		return controller.trackingEnabled;
	}

	public void setOnMapReadyListener(OnMapReadyListener listener) {
		controller.notifyMapReady(listener);
	}
	
	public void setPoiClickListener(PoiClickListener listener) {
		controller.poiClickListener = listener;
	}
	
	public void setRouteViewClickListener(RouteClickListener listener) {
		controller.mapClickListener = listener;
	}
	
	@Override
	public void removeView(View view) {
		// Hands the call to the inner MapView, so the view is removed from the map's children, not
		// from this LinearLayout's.
		controller.mapView.removeView(view);
	}
	
	public static interface OnMapReadyListener {
		public void onMapReady();
	}
	
	public static interface PoiClickListener {
		public void onPoiClick(LocItem location);
	}
	public static interface RouteClickListener {
		public void onDriveClick(LocationFix location);
		public void onWalkClick(LocationFix location);
	}
}
