/*
 * Lets the user pick a place on a map and returns its coordinates and address to the calling
 * activity through setResult. Once location permission is held, initServices reads optional
 * latitude, longitude and address extras and creates the location client, POI search and geocoder.
 * initView then either centers on the supplied point or starts a device fix, and bindListeners
 * wires the clicks. Each point chosen by a device fix, a map tap or a POI row goes through
 * showMarker, which records it in latLng and currentLatitude/currentLongitude, and through
 * locateAt, which asks the geocoder for an address that fills address and the current place label.
 * Confirm returns the current point after bd09_To_Gps84, and Back returns the extras unchanged.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.myyule.android.R;
import com.ralreno.myyule.dialog.ChoiceDialogFragment;
import com.ralreno.myyule.dialog.MapSearchDialogFragment;
import com.ralreno.onloc.common.util.PositionUtil;
import com.ralreno.onloc.entry.Gps;

import java.util.List;

import unnamed.AppHelper;
import unnamed.DialogActionListener;
import unnamed.DividerDecoration;
import unnamed.FileUtils;
import unnamed.LocationPicker;
import unnamed.MapSearchResultListener;
import unnamed.PermissionHelper;
import unnamed.ToastUtil;

/**
 * Handles its own view clicks in onClick, while the map, location, POI and geocoder callbacks are
 * inner objects that read and write the same public fields.
 */
public class UI_LocationSelectActivity extends AppCompatActivity implements View.OnClickListener {

    public MapView mapView;
    public BaiduMap baiduMap;
    public ImageView backImage;
    public Button confirmButton;
    public TextView currentPlaceTextView;
    public TextView searchTextView;
    public RecyclerView nearbyRecycler;
    public LocationPicker adapter;
    public LocationClient locationClient;
    public LinearLayout progressLayout;
    public ImageView radarImage;
    public LocationListener2 locationListener;
    public PoiSearch poiSearch;
    public GeoCoder geoCoder;
    public String address;
    /**
     * Holds the map-side coordinates of the current point, because showMarker overwrites it.
     * finishWithResult converts it back before returning it.
     */
    public Double currentLatitude;
    public Double currentLongitude;
    public LatLng latLng;
    public String city;
    /**
     * Set only by a map tap. It makes Confirm wait for a reverse geocode when no address has
     * arrived yet.
     */
    public boolean mapClicked;
    /**
     * Set when Confirm is pressed with no address. The geocoder callback then finishes the
     * activity once a result arrives, or clears the flag on an error.
     */
    public boolean pendingConfirm;
    /**
     * Counts reverse geocodes that came back without an address, so the geocoder callback can stop
     * re-requesting after ten retries.
     */
    public int retryCount;
    /**
     * These three keep the extras exactly as received, as strings, so Back can hand them back
     * unchanged.
     */
    public String longitude;
    public String latitude;
    public String locAddrStr;

    public UI_LocationSelectActivity() {
        currentLongitude = Double.valueOf(0.0);
        currentLatitude = Double.valueOf(0.0);
        address = "";
        mapClicked = false;
        pendingConfirm = false;
        retryCount = 0;
    }

    /**
     * Shows the progress overlay, which is hidden only in the geocoder callback or the location
     * listener. It also records the point so Confirm and the retry path reuse it. The address
     * arrives later, in geoCoderListener.onGetReverseGeoCodeResult.
     */
    public final void locateAt(LatLng d) {
        progressLayout.setVisibility(View.VISIBLE);
        latLng = d;
        currentLatitude = d.latitude;
        currentLongitude = d.longitude;
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(d));
    }

    public final void bindListeners() {
        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        radarImage.setOnClickListener(this);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng d) {
                mapClicked = true;
                // The address is cleared so a Confirm pressed before the geocoder answers sets
                // pendingConfirm instead of returning the previous place's address.
                address = "";
                showMarker(d);
                locateAt(d);
                searchNearbyPoi(d);
            }

            @Override
            public boolean onMapPoiClick(MapPoi map_poi) {
                return false;
            }
        });
    }

    public final void startLocation() {
        // The scan span of 1000 ms asks for a fix every second. LocationListener2 stops the client
        // at the first fix with nonzero coordinates, so the overlay stays up until then. The
        // bd09ll coordinate type gives points in the form the map draws without conversion.
        progressLayout.setVisibility(View.VISIBLE);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public final void initServices() {
        // Each extra defaults to an empty string when absent, and initView treats any empty one as
        // "no start point" and runs a device fix. With no bundle at all, the three fields stay
        // null, and TextUtils.isEmpty treats null the same way.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            longitude = bundle.getString("longitude") == null ? "" : bundle.getString("longitude");
            latitude = bundle.getString("latitude") == null ? "" : bundle.getString("latitude");
            locAddrStr = bundle.getString("locAddrStr") == null ? "" : bundle.getString("locAddrStr");
        }
        // These must exist before initView runs, because initView may call locateAt and
        // searchNearbyPoi at once, and those use the geocoder and POI search.
        locationClient = new LocationClient(this);
        locationListener = new LocationListener2();
        locationClient.registerLocationListener(locationListener);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    public final void showPermissionDialog() {
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", "\u5730\u56FE\u9009\u62E9\u529F\u80FD\u9700\u8981\u5B9A\u4F4D\u6743\u9650\uFF0C\u8BF7\u5230\u8BBE\u7F6E\u754C\u9762\u6388\u4E88\u8BE5\u6743\u9650");
        dialog.setArguments(args);
        // The listener is attached after show(). Both buttons end the activity, since the picker
        // cannot work without the permission.
        dialog.show(getSupportFragmentManager(), "ChoiceDialogFragment");
        dialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                // Open this app's details page in the system settings
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Targets this app's own details page in system settings, where the user can grant
                // location by hand.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    public final void initView() {
        backImage = (ImageView) findViewById(R.id.location_Back);
        confirmButton = (Button) findViewById(R.id.location_Confirm);
        mapView = (MapView) findViewById(R.id.location_MapView);
        progressLayout = (LinearLayout) findViewById(R.id.m_Location_ProgressLayout);
        searchTextView = (TextView) findViewById(R.id.location_Search_TextView);
        radarImage = (ImageView) findViewById(R.id.location_Radar_Image);
        currentPlaceTextView = (TextView) findViewById(R.id.location_Current_Place_TextView);
        nearbyRecycler = (RecyclerView) findViewById(R.id.location_NearBy_RecyclerView);
        nearbyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        nearbyRecycler.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new LocationPicker(this);
        nearbyRecycler.setAdapter(adapter);
        adapter.selectListener = new LocationPicker.PoiSelectListener() {
            public void onItemSelected(PoiInfo poiinfo) {
                // Uses the POI's own address until the reverse geocode started by locateAt answers
                // and overwrites address with the geocoder's text.
                LatLng d = poiinfo.location;
                address = poiinfo.address;
                locateAt(d);
                showMarkerAndCenter(d);
            }
        };
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Zoom level 15 is the starting scale. Later moves use newLatLng, which changes only the
        // center and keeps the user's zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus((new MapStatus.Builder()).zoom(15F).build()));
        // All three extras are needed to start from a supplied place. If any is missing, the
        // device location is used.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(locAddrStr)) {
            startLocation();
            return;
        } else {
            currentLatitude = Double.valueOf(latitude);
            currentLongitude = Double.valueOf(longitude);
            latLng = new LatLng(currentLatitude.doubleValue(), currentLongitude.doubleValue());
            address = locAddrStr;
            // The incoming values go through gps84_To_Gcj02 and then gcj02_To_Bd09 before drawing.
            // The raw values stored just above are then overwritten by showMarker, so
            // currentLatitude and currentLongitude end up holding the converted point.
            Gps gps = PositionUtil.gps84_To_Gcj02(Double.valueOf(latitude), Double.valueOf(longitude));
            Gps gps1 = PositionUtil.gcj02_To_Bd09(gps.getWgLat(), gps.getWgLon());
            latLng = new LatLng(gps1.getWgLat(), gps1.getWgLon());
            showMarkerAndCenter(latLng);
            locateAt(latLng);
            searchNearbyPoi(latLng);
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_Back:
                // Back also reports RESULT_OK, but with the original extras, so the caller cannot
                // tell it apart from confirming the unchanged place.
                finishWithResult(true);
                break;
            case R.id.location_Confirm: {
                // Only a map tap can leave address empty on purpose. For example, tap, then
                // Confirm at once gives pendingConfirm = true and a new geocode, and the activity
                // finishes when the address arrives. Fixes and POI rows return at once with
                // whatever address is held.
                if(mapClicked){
                    if(TextUtils.isEmpty(address)){
                        pendingConfirm = true;
                        locateAt(latLng);
                    } else {
                        finishWithResult(false);
                    }
                } else {
                    finishWithResult(false);
                }
                break;
            }
            case R.id.location_Search_TextView: {
                MapSearchDialogFragment msd = new MapSearchDialogFragment();
                Bundle argue = new Bundle();
                argue.putParcelable("Latlng", latLng);
                msd.setArguments(argue);
                msd.show(getSupportFragmentManager(), "MapSearchDialogFragment");
                msd.setListener(new MapSearchResultListener(this));
                break;
            }
            case R.id.location_Radar_Image: {
                // The client is stopped first if it is still running, so start() begins a fresh
                // series of fixes with the options set again.
                if(locationClient.isStarted())
                    locationClient.stop();
                startLocation();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is set up before setContentView, because the layout contains the MapView.
        AppHelper.initMapSdk(getApplicationContext());
        setContentView(R.layout.m_activity_location_select);
        if (hasLocationPermission()) {
            // Order matters. Services first, for the extras and the search objects, then views,
            // which may start searches, then listeners, which need the views and baiduMap.
            initServices();
            initView();
            bindListeners();
        } else if (PermissionHelper.shouldShowRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            showPermissionDialog();
        } else {
            PermissionHelper.requestPermissions(this, new String[]{
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
            }, 0);
            // Setup is postponed to onRequestPermissionsResult, which reacts to request code 0.
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each object is null-checked, because without permission none of the init methods ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Only the first result, for the coarse permission, is inspected.
            // hasLocationPermission then checks again before setup.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasLocationPermission()) {
                    initServices();
                    initView();
                    bindListeners();
                } else {
                    showPermissionDialog();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public final boolean hasLocationPermission() {
        // Below API 23, permissions are granted at install, so no check is needed. Otherwise a
        // result of 0, the value of PERMISSION_GRANTED, counts as granted.
        return Build.VERSION.SDK_INT < 23 ||
                FileUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION",
                        android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == 0;
    }

    public final void searchNearbyPoi(LatLng d) {
        // Asks for the first page of places matching the keyword resource within 3000 m, nearest
        // first. Results arrive in poiListener and replace the list.
        poiSearch.searchNearby((new PoiNearbySearchOption()).
                keyword(getResources().getString(R.string.map_search_key)).sortType(PoiSortType.distance_from_near_to_far).
                location(d).radius(3000).pageNum(0));
    }

    public final void showMarkerAndCenter(LatLng d) {
        showMarker(d);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(d));
    }

    public final void finishWithResult(boolean useOriginal) {
        android.content.Intent intent = new android.content.Intent();
        if (useOriginal) {
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("locAddrStr", locAddrStr);
        } else {
            Gps gps = PositionUtil.bd09_To_Gps84(currentLatitude.doubleValue(), currentLongitude.doubleValue());
            intent.putExtra("latitude", gps.getWgLat() + "");
            intent.putExtra("longitude", gps.getWgLon() + "");
            intent.putExtra("locAddrStr", address + "");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void showMarker(LatLng latLng) {
        currentLatitude = Double.valueOf(latLng.latitude);
        currentLongitude = Double.valueOf(latLng.longitude);
        this.latLng = latLng;
        // Clearing every overlay keeps a single marker on the map. As a side effect, this method
        // also moves the current point to the marker.
        baiduMap.clear();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.m_icon_location_show);
        MarkerOptions option = (new MarkerOptions()).position(latLng).icon(bitmapDescriptor);
        baiduMap.addOverlay(option);
    }

    /**
     * The static helpers let the inner listener reach the outer instance's fields and methods.
     * assignLatLng returns its argument, so the call can be used inline.
     */
    public static LatLng assignLatLng(UI_LocationSelectActivity UI_LocationSelectActivity, LatLng latLng) {
        UI_LocationSelectActivity.latLng = latLng;
        return latLng;
    }

    public static void hideProgress(UI_LocationSelectActivity UI_LocationSelectActivity) {
        UI_LocationSelectActivity.progressLayout.setVisibility(View.GONE);
    }

    public static void showMarkerAndCenter(UI_LocationSelectActivity UI_LocationSelectActivity, LatLng latLng) {
        UI_LocationSelectActivity.showMarker(latLng);
        UI_LocationSelectActivity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    public class LocationListener2 implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                // A zero latitude or longitude is treated as "no fix yet". Returning here keeps
                // the client scanning and the overlay visible until a usable fix comes in.
                if (currentLatitude.doubleValue() == 0.0D || currentLongitude.doubleValue() == 0.0D)
                    return;
                hideProgress(UI_LocationSelectActivity.this);
                locationClient.stop();
                city = location.getCity();
                LatLng d = assignLatLng(UI_LocationSelectActivity.this,
                        new LatLng(currentLatitude.doubleValue(), currentLongitude.doubleValue()));
                showMarkerAndCenter(d);
                String addrStr = location.getAddrStr();
                // When the fix already carries an address, no reverse geocode is needed. Otherwise
                // locateAt asks for one and shows the overlay again.
                if(!TextUtils.isEmpty(addrStr)){
                    address = addrStr;
                    currentPlaceTextView.setText(address);
                } else {
                    locateAt(d);
                }
                searchNearbyPoi(d);
            } else {
                hideProgress(UI_LocationSelectActivity.this);
                Toast.makeText(UI_LocationSelectActivity.this, "\u5B9A\u4F4D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u624B\u673A\u7F51\u7EDC\u6216\u8BBE\u7F6E", Toast.LENGTH_SHORT).show();
            }
        }

        public LocationListener2() {
        }
    }

    public OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        //添加列表
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            if (poiInfos != null) {
                // Scrolling to the top makes the nearest place visible after the list is replaced.
                // A null list leaves the old entries in place.
                nearbyRecycler.scrollToPosition(0);
                adapter.setData(poiInfos);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    public OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // On failure, the address is cleared and any pending Confirm is dropped, so the user
            // must press Confirm again.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(UI_LocationSelectActivity.this, "\u83B7\u53D6\u9009\u70B9\u4F4D\u7F6E\u4FE1\u606F\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
                address = "";
                pendingConfirm = false;
            } else {
                if (reverseGeoCodeResult.getAddressDetail() != null) {
                    city = reverseGeoCodeResult.getAddressDetail().city;
                }
                address = reverseGeoCodeResult.getAddress();
                // An empty address re-requests the same point. The first request plus ten retries
                // makes eleven in all. After that the counter is reset, a message is shown, and
                // flow continues with an empty address, so a pending Confirm still returns.
                if (TextUtils.isEmpty(address)) {
                    // Retry the reverse geocode up to 10 times before giving up
                    if (retryCount < 10) {
                        retryCount++;
                        locateAt(latLng);
                        return;
                    }
                    retryCount = 0;
                    ToastUtil.show("\u83B7\u53D6\u5F53\u524D\u5730\u5740\u4FE1\u606F\u5931\u8D25");
                }
                retryCount = 0;
                if (pendingConfirm) {
                    finishWithResult(false);
                }
            }
            // Reached on failure and on every non-retry success. A retry returns early and keeps
            // the overlay visible.
            hideProgress(UI_LocationSelectActivity.this);
            currentPlaceTextView.setText(address);
        }
    };
}
