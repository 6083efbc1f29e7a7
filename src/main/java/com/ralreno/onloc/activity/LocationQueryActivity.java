/*
 * Shows a map that follows the device's location, searches nearby places by keyword, and plans
 * walking or driving routes to a chosen place. setListeners checks the account's status and either
 * starts the location service or shows an account prompt. onMapReady starts location updates that
 * fill currLocation. A keyword returned from SearchActivity triggers searchNearby, which registers
 * this activity on the shared POI and route-plan search managers; their results come back through
 * onGetPoiResult and the route callbacks, which draw on mMapView. The map/list toggle and the
 * result list share searchPoiResult and detailAdapter.
 */
package com.ralreno.onloc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.adapter.DetailAdapter;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.TitleView;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.DrivingRouteInfo;
import unnamed.LocItem;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.PoiDetail;
import unnamed.PoiErrorCode;
import unnamed.PoiSearchConverter;
import unnamed.PoiSearchListenerAdapter;
import unnamed.PoiSearchManager;
import unnamed.RoutePlanListenerAdapter;
import unnamed.RoutePlanSearchManager;
import unnamed.TransitRouteInfo;
import unnamed.WalkingRouteInfo;

public class LocationQueryActivity extends BaseActivity implements PoiSearchManager.PoiSearchListener, RoutePlanSearchManager.OnRouteResultListener, CustomMapView.OnMapReadyListener, CustomMapView.RouteClickListener {

    public static final int MESSAGE_SUCCESS = 0; // 请求成功
    public static final int MESSAGE_NETWORK_OVER = 1; // 请求过程超出网络请求错误
    public static final int MESSAGE_WONLOC_DESPONSE = 3; // 失败
    public PoiSearchConverter searchPoiResult;

    public String searchKeyWord;// 搜索关键字
    public TitleView loc_titlev; // 标题
    public ProgressBar searchPB;// 搜索时候的springProgress

    public RelativeLayout searchLayout;
    public RelativeLayout title_bar;
    public EditText searchET;// 点击时跳到searchActivity
    public RelativeLayout detail;
    public Button gobackBT;
    public TextView titleTV;
    public Button detailBT;
    public ListView searchdetailLV;
    public DetailAdapter detailAdapter;
    public LocationFinishListener locListener;
    public Dialog dialog;
    /**
     * True until the first non-null location fix, which moves the camera to the user; later fixes
     * update the marker and keep the current zoom.
     */
    public boolean isFirstLocation = true;
    public RoutePlanSearchManager mRoutePlanSearch;

    public CustomMapView mMapView;
    /**
     * Null until the first location fix arrives; searchNearby will not search while it is null,
     * and the walk and drive handlers take their start point from it.
     */
    public LocationFix currLocation;
    public PoiSearchManager mPoiSearch;

    /**
     * Picking a row hides the list, resets the toggle label to "list" and centres the map on that
     * place.
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            searchdetailLV.setVisibility(View.GONE);
            detailBT.setText(getResources().getString(R.string.list));
            LocItem p = detailAdapter.getItem(position);
            mMapView.setTarget(p.location);

        }
    };

    /**
     * MESSAGE_SUCCESS calls onRefresh, which does nothing here; MESSAGE_NETWORK_OVER shows the
     * server text through publicDilog; MESSAGE_WONLOC_DESPONSE runs startRequestData again.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    onRefresh();
                    break;
                case MESSAGE_NETWORK_OVER:
                    publicDilog(msg);
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    startRequestData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setKeyCodeBackAnim() {
    }

    @Override
    public void initAbility() {


    }

    @Override
    public void initContentView() {
        // The map SDK is set up before setContentView, so it is ready before the layout holding
        // the map view is inflated.
        AppHelper.initMapSdk(getApplicationContext());
        setContentView(R.layout.w_location_query);
    }

    @Override
    public void initViews() {
        loc_titlev = (TitleView) findViewById(R.id.loc_titlev);
        searchPB = (ProgressBar) findViewById(R.id.searchPB);
        mMapView = (CustomMapView) findViewById(R.id.bmapView);
        // Once the map is ready, onMapReady starts location tracking; taps on a route view come
        // back through onWalkClick and onDriveClick.
        mMapView.setOnMapReadyListener(this);
        mMapView.setRouteViewClickListener(this);

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        searchET = (EditText) findViewById(R.id.searchET);
        detail = (RelativeLayout) findViewById(R.id.detail);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        gobackBT = (Button) findViewById(R.id.gobackBT);
        titleTV = (TextView) findViewById(R.id.titleTV);
        detailBT = (Button) findViewById(R.id.detailBT);
        searchdetailLV = (ListView) findViewById(R.id.searchdetailLV);
    }

    /**
     * Clears the map, redraws the user's position without moving the camera, then draws the result
     * markers; tapping a marker centres the map on that place.
     */
    private void drawPoiResult(final PoiSearchConverter poiResult) {
        mMapView.clearMap();
        mMapView.setMyLocationUnChangeTargetAndZoom(currLocation);
        mMapView.setPoi(poiResult);
        mMapView.setPoiClickListener(new CustomMapView.PoiClickListener() {
            @Override
            public void onPoiClick(LocItem poiInfo) {
                showPopupView(poiInfo);
            }
        });
    }

    /**
     * 隐藏PopupOvrlay覆盖物
     */
    private void hidePopupView() {
       mMapView.stopMove();
    }

    // 将地图移到所选POI的位置
    private void showPopupView(LocItem poiInfo) {
        hidePopupView();
        mMapView.setTarget(poiInfo.location);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.searchET) {
            Intent searchIntent = new Intent(LocationQueryActivity.this, SearchActivity.class);
            startActivityForResult(searchIntent, 0);
        } else if (id == R.id.gobackBT) {
            title_bar.setVisibility(View.GONE);
            searchdetailLV.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.detailBT) {
            // The button label records the mode. When it reads "map" the list is showing, so the
            // list is hidden and the label becomes "list"; otherwise the list is shown, the label
            // becomes "map", and the last results are redrawn. The title bar stays visible in both
            // cases.
            if (getResources().getString(R.string.map).equals(detailBT.getText().toString())) {
                searchdetailLV.setVisibility(View.GONE);
                detailBT.setText(getResources().getString(R.string.list));
                title_bar.setVisibility(View.VISIBLE);
            } else {
                searchdetailLV.setVisibility(View.VISIBLE);
                detailBT.setText(getResources().getString(R.string.map));
                title_bar.setVisibility(View.VISIBLE);
                // Holds the last successful result set; it is null before any search succeeds.
                if(this.searchPoiResult != null){
                    drawPoiResult(this.searchPoiResult);
                }

            }
        }
    }

    @Override
    public void setListeners() {
        // The status codes are handled as follows: "1" starts the location service, "2" and "4"
        // show account prompts, and "3" tries to open an account, then acts on that call's own
        // status. Any other status does nothing.
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }

            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct urlStruct) {
                if ("1".equals(urlStruct.getStatus())) {
                    // 绑定用户状态正常
                    AppHelper.startOnLocService(LocationQueryActivity.this);
                } else if ("2".equals(urlStruct.getStatus())) {
                    // 绑定用户状态不正常
                    showNoOpenAccount(StringUtil.repNull(urlStruct.getMessage()));
                } else if ("3".equals(urlStruct.getStatus())) {
                    // OA未关联手机号开户
                    String m_imei = DeviceUtils.getIMEI(context);
                    // The inherited netInterface is created on first use and reused after that.
                    if (netInterface == null) {
                        netInterface = new NetInterface(LocationQueryActivity.this);
                    }
                    String bindphonenumber = AccountData.getInstance().getBindphonenumber();
                    // A null bound phone number is sent as an empty string.
                    if (bindphonenumber == null) {
                        bindphonenumber = "";
                    }
                    // Unlike the NetInterfaceWithUI calls, which report through a listener, this
                    // call returns its result directly, so its status is checked here.
                    NetInterfaceStatusDataStruct openAccountStruct = netInterface.mobileOpenAccount(m_imei, bindphonenumber);
                    if ("1".equals(openAccountStruct.getStatus())) {
                        AppHelper.startOnLocService(LocationQueryActivity.this);
                    } else if ("4".equals(openAccountStruct.getStatus())) {
                        showNoMatchIMEI(StringUtil.repNull(openAccountStruct.getMessage()));
                    } else {
                        // Any other open-account status shows its message, with null turned into
                        // "", in the no-network prompt.
                        String message = openAccountStruct.getMessage();
                        if (message == null) {
                            message = "";
                        }
                        showNoNet(message);
                    }
                } else if ("4".equals(urlStruct.getStatus())) {
                    // OA开户绑定IMEI与手机上报的IMEI不一致
                    showNoMatchIMEI(StringUtil.repNull(urlStruct.getMessage()));
                }
            }
        });
    }

    @Override
    public void setValues() {
        searchET.setOnClickListener(this);
        gobackBT.setOnClickListener(this);
        detailBT.setOnClickListener(this);
        searchdetailLV.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Asks the server to apply the location rule. Status "1" posts MESSAGE_SUCCESS; any other
     * status posts MESSAGE_NETWORK_OVER with the server text for publicDilog.
     */
    private void startRequestData() {
        new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
            @Override
            public void finish(NetInterfaceStatusDataStruct object) {
                if ("1".equals(object.getStatus())) {
                    mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_NETWORK_OVER;
                    msg.obj = object.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        }).dealLocRule();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the location listener first, so that no location fix reaches a map that is being
        // destroyed.
        LocationHelper.getInstance().removeListener(locListener);
        // Tears down the shared POI search and clears its static instance, then detaches the route
        // listener so the shared route manager no longer calls back into this activity. Any
        // exception during teardown is ignored.
        try {
            if (mPoiSearch != null) {
                mPoiSearch.poiSearch.destroy();
                mPoiSearch.searchDelegate = null;
                PoiSearchManager.instance = null;
            }
            if (mRoutePlanSearch != null) {
                mRoutePlanSearch.searchDelegate.routePlanSearch.setOnGetRoutePlanResultListener(null);
            }
            if (mMapView != null) {
                mMapView.destroyMap();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map is paused and resumed along with the activity.
        mMapView.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.resumeMap();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means SearchActivity returned no data, and an empty keyword is ignored.
        if (data != null) {
            // 获取搜索的关键字
            searchKeyWord = data.getStringExtra("name");
            if ("".equals(searchKeyWord)) {
                return;
            } else {
                searchLayout.setVisibility(View.GONE);
                titleTV.setText(searchKeyWord);
                title_bar.setVisibility(View.VISIBLE);
                // Resets the toggle to map mode with the label "list", because new results will be
                // drawn on the map.
                detailBT.setText(getResources().getString(R.string.list));
                // 搜索关键字
                searchNearby(searchKeyWord);
            }
        }
    }


    @Override
    public void onGetPoiResult(PoiSearchConverter result) {
        // The spinner is hidden for every outcome. Null and not-found results are only logged, and
        // other error codes leave the earlier results on screen.
        searchPB.setVisibility(View.GONE);
        if (result == null || result.searchListener == PoiErrorCode.RESULT_NOT_FOUND) {
            Log.e(AppConstants.defaultError, "未找到结果");
            return;
        }
        if (result.searchListener == PoiErrorCode.NO_ERROR) {
            // Only an error-free result replaces searchPoiResult and the list adapter, so the
            // toggle can redraw it later.
            searchPoiResult = result;
            drawPoiResult(result);
            detailAdapter = new DetailAdapter(context, result.convertPois());
            searchdetailLV.setAdapter(detailAdapter);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetail result) {
        if (result.error != PoiErrorCode.NO_ERROR) {
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, result.name + ": " + result.address , Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 在当前位置附近按关键字搜索
     *
     * @param keyword 搜索关键字
     */
    public void searchNearby(String keyword) {
        // Without a fix there is no centre for the search, so the user is told that location is
        // still loading and nothing is sent.
        if(currLocation == null){
            Toast.makeText(this, getResources().getString(R.string.w_location_query_search_nearby_tip_location_loading),
                    Toast.LENGTH_LONG).show();
            return;
        }
        searchPB.setVisibility(View.VISIBLE);

        // Each search registers this activity on the shared managers' delegates. mRoutePlanSearch
        // is set only here, so routes can be planned only after at least one search has been made.
        mPoiSearch = PoiSearchManager.getInstance();
        mPoiSearch.searchDelegate.poiSearch.setOnGetPoiSearchResultListener(
                new PoiSearchListenerAdapter(mPoiSearch.searchDelegate, this));

        mRoutePlanSearch = RoutePlanSearchManager.getInstance();
        mRoutePlanSearch.searchDelegate.routePlanSearch.setOnGetRoutePlanResultListener(
                new RoutePlanListenerAdapter(mRoutePlanSearch.searchDelegate, this));

        mPoiSearch.searchDelegate.searchNearby(currLocation, keyword, 5000, 0);
    }

    @Override
    public void onWalkClick(LocationFix endLocation) {
        searchPB.setVisibility(View.VISIBLE);
        LocationFix startLoc = currLocation;

        // Type 1 is walking; coordinates are passed longitude first, start point before end point.
        routePlanSearch(1, startLoc.longitude, startLoc.latitude, endLocation.longitude, endLocation.latitude);

    }

    @Override
    public void onDriveClick(LocationFix endLocation) {
        searchPB.setVisibility(View.VISIBLE);
        LocationFix startLoc= currLocation;

        // Type 2 is driving, with the same argument order as walking.
        routePlanSearch(2, startLoc.longitude, startLoc.latitude, endLocation.longitude, endLocation.latitude);
    }

    /**
     * Type 1 plans a walking route, 2 a driving route and 3 a transit route; any other value does
     * nothing. This class uses only 1 and 2.
     */
    public void routePlanSearch(int type, double lng1, double lat1, double lng2, double lat2){
        switch (type) {
            case 1:
                mRoutePlanSearch.walkingSearch(lng1, lat1, lng2, lat2);
                break;
            case 2:
                mRoutePlanSearch.drivingSearch(lng1, lat1, lng2, lat2);
                break;
            case 3:
                mRoutePlanSearch.transitSearch(lng1, lat1, lng2, lat2);
        }
    }

    @Override
    public void onMapReady() {
        initBaiduMap();
    }

    public void initBaiduMap() {
        // Null fixes are ignored, so currLocation always keeps the last real fix.
        locListener = new LocationFinishListener() {

            @Override
            public void locFinish(LocationFix address) {
                if (null == address) {
                    return;
                }
                currLocation = address;
                // On the first fix setMyLocation moves the map to the user; later fixes use
                // setMyLocationUnChangeZoom so that the user's zoom is kept.
                if (isFirstLocation) {
                    isFirstLocation = false;
                    mMapView.setMyLocation(address);
                } else {
                    mMapView.setMyLocationUnChangeZoom(address);
                }
            }
        };
        // The same listener object is removed in onDestroy, which is why it is kept in a field.
        mMapView.locate(locListener);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteInfo result) {
        // Any route error or null result is only logged. On success, clearMap removes the POI
        // markers, so the map shows only the route.
        searchPB.setVisibility(View.GONE);
        if (result == null || result.error != PoiErrorCode.NO_ERROR) {
            Log.e(AppConstants.defaultError, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.error == PoiErrorCode.NO_ERROR) {
            mMapView.clearMap();
            mMapView.setDriveRoute(result);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteInfo result) {
        // Transit results follow the same rule as driving: errors are logged and success replaces
        // the map contents with the route.
        searchPB.setVisibility(View.GONE);
        if (result == null || result.error != PoiErrorCode.NO_ERROR) {
            Log.e(AppConstants.defaultError, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.error == PoiErrorCode.NO_ERROR) {
            mMapView.clearMap();
            mMapView.setTransitRoute(result);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteInfo result) {
        // Walking results are handled the same way, with the spinner hidden before any check.
        searchPB.setVisibility(View.GONE);
        if (result == null || result.error != PoiErrorCode.NO_ERROR) {
            Log.e(AppConstants.defaultError, "【线路规划】抱歉，未找到结果");
            return;
        }
        if (result.error == PoiErrorCode.NO_ERROR) {
            mMapView.clearMap();
            mMapView.setWalkingRoute(result);
        }
    }
}
