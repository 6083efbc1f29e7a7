/*
 * Lets the user choose a location to send. Once the map reports ready, it gets the shared POI
 * search manager and asks for a device fix. A fix that carries nearby POIs becomes the user's own
 * entry at index 0 of locItems, and a keyword search runs around it. Search results rebuild the
 * list with that entry still first, and stopping the scroll at the last row requests the next
 * page. Tapping a row selects it in LocInfoAdapter and places a marker on the map. The right title
 * button returns the selected item with result code 10087. The activity and the adapter share the
 * same locItems instance, so every change must be followed by notifyDataSetChanged.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.LocItem;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.PoiDetail;
import unnamed.PoiErrorCode;
import unnamed.NearbyPoi;
import unnamed.PoiSearchConverter;
import unnamed.PoiSearchManager;

public class LocInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, LocationFinishListener, PoiSearchManager.PoiSearchListener, CustomMapView.OnMapReadyListener {


    /**
     * Null until onMapReady assigns the shared instance; onDestroy destroys its search object and
     * clears the static instance.
     */
    public PoiSearchManager poiSearcher = null;

    /**
     * Backing list for the adapter, passed by reference. Once a fix with POIs arrives, index 0
     * holds the user's own position and search results follow it.
     */
    public ArrayList<LocItem> locItems = new ArrayList<LocItem>();

    public CustomMapView mapView; // 地图

    public ListView addrListView;

    /**
     * Page number passed to every nearby search. It starts at 0 and only grows, by one each time
     * the list stops at its last row.
     */
    public int pageIndex = 0;

    /**
     * Static, so it outlives the activity instance; onDestroy nulls it so it stops referencing
     * this activity's inflated view.
     */
    public static View popupView; // 标注悬浮窗

    public LocItem myLocationItem;

    /**
     * Stored as text from the last fix. While empty, searchNearby treats the position as unknown.
     */
    public String longitude = "";

    public String latitude = "";

    public String address = "";

    public LocInfoAdapter adapter = null;



    /**
     * Parses the stored strings back into a new LocationFix and searches with the keyword
     * resource, radius argument 2000 and the given page. Results arrive later in onGetPoiResult.
     * With no fix yet, it shows a toast instead.
     */
    public final void searchNearby(int pageIndex) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            LocationFix locationInfo = new LocationFix();
            locationInfo.latitude = Double.parseDouble(latitude);
            locationInfo.longitude = Double.parseDouble(longitude);
            poiSearcher.searchDelegate.searchNearby(locationInfo, getString(R.string.search_keyword), 2000, pageIndex);
        } else {
            Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.im_loc_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void locFinish(LocationFix location) {
        // Null fixes are ignored, as are fixes that arrive while mapView is null.
        if (null != location && null != mapView) {
            // Converted by string concatenation, e.g. 39.9 becomes "39.9", which searchNearby
            // parses back.
            longitude = location.longitude + "";
            latitude = location.latitude + "";
            address = location.addrStr;
            String locationdescribe = location.locationDescribe; // 位置语义化信息
            List<NearbyPoi> list = location.satellites;
            Log.debug("emmmm", "谁空了" + (null != location) + (list != null) + (list != null && list.size() > 0) + " ");

            // Only a fix with at least one nearby POI becomes the selectable own entry. Its name
            // comes from the first POI, while its address and city come from the fix.
            if (null != list && list.size() > 0) {
                NearbyPoi poiInfo = location.satellites.get(0);
                myLocationItem = new LocItem();
                myLocationItem.location = location;
                myLocationItem.address = address;
                myLocationItem.name = poiInfo.name;
                myLocationItem.city = location.city;
                // Replacing rather than inserting keeps exactly one own-position row at index 0
                // when several fixes arrive.
                if (locItems.size() > 0) {
                    locItems.set(0, myLocationItem);
                } else {
                    locItems.add(myLocationItem);
                }
                addrListView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // The popup shows the fix's full address and is attached to taps on the
                // my-location marker.
                popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
                TextView txtloc = (TextView) popupView.findViewById(R.id.detailloc);
                txtloc.setText(location.addrStr);
                mapView.setLocationClickListener(popupView, location);
                searchNearby(pageIndex);
            } else {
                Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.no_location), Toast.LENGTH_LONG).show();
            }

            // The position marker moves on every non-null fix, even when it carried no POIs.
            mapView.setMyLocation(location);
            // Builds a multi-line diagnostic dump of the fix that is only logged, at info level,
            // and never shown to the user.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.time);
            sb.append("\nerror code : ");
            sb.append(location.locType);
            sb.append("\nlatitude : ");
            sb.append(location.latitude);
            sb.append("\nlontitude : ");
            sb.append(location.longitude);
            sb.append("\nradius : ");
            sb.append(location.radius);
            if (LocationHelper.isGpsLocation(location)) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.speed);
                sb.append("\nsatellite : ");
                sb.append(location.satelliteNumber);
                sb.append("\nheight : ");
                sb.append(location.altitude);
                sb.append("\ndirection : ");
                sb.append(location.direction);
                sb.append("\naddr : ");

                sb.append(location.addrStr);
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.locType == 161) {// 网络定位结果
                // 运营商信息
                sb.append("\naddr : ");
                sb.append(location.addrStr);
                sb.append("\noperationers : ");
                sb.append(location.locationFlag);
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.locType == 66) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.locType == 167) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.locType == 63) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.locType == 62) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.locationDescribe);// 位置语义化信息
            // Appends the id, name and address of every POI the fix carried.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (NearbyPoi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.poiId + " " + p.name + " " + p.address);
                }
            }
            Log.info(AppConstants.defaultError, sb.toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is forwarded only for request 10086 answered with 10087, as an empty string if
        // the child sent no locInfo. The activity finishes after any result.
        if (requestCode == 10086 && resultCode == 10087) {
            Intent intent = new Intent();
            String locInfo = "";
            //选择的有地址
            if (data.hasExtra("locInfo")) {
                locInfo = data.getStringExtra("locInfo");
            }
            intent.putExtra("locInfo", locInfo);
            setResult(10087, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左侧
            case R.id.common_title_TV_left:
                finish();
                break;
            // 发送
            case R.id.common_title_TV_right:
                if (locItems != null && locItems.size() > 0) {
                    // selectedPosition indexes locItems directly; onGetPoiResult resets it to 0
                    // whenever it rebuilds the list.
                    LocItem item = locItems.get(adapter.selectedPosition);
                    Intent intent = new Intent();
                    intent.putExtra("name", item.name);
                    intent.putExtra("city", item.city);
                    LocationFix locationInfo = item.location;
                    // Returns the bLongitude and bLatitude fields as strings, not the latitude and
                    // longitude values used for searching.
                    String temp_longitude = locationInfo.bLongitude + "";
                    String temp_latitude = locationInfo.bLatitude + "";
                    intent.putExtra("longitude", temp_longitude);
                    intent.putExtra("latitude", temp_latitude);
                    intent.putExtra("addr", item.address);
                    setResult(10087, intent);
                    finish();
                } else {
                    Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug("emm", "loc位置");
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before the layout containing the CustomMapView is inflated.
        AppHelper.initMapSdk(getApplicationContext());
        setContentView(R.layout.activity_group_loc);

        mapView = (CustomMapView) findViewById(R.id.loc_map);
        mapView.setOnMapReadyListener(this);

        addrListView = (ListView) findViewById(R.id.locInfo_addrs_list);
        // Selection starts on row 0, which becomes the own-position row once a fix fills it.
        adapter = new LocInfoAdapter(locItems, 0);
        addrListView.setAdapter(adapter);
        setListeners();
        // Only the permission is requested here; locating starts in onMapReady.
        requestLocPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared LocationHelper no longer calls locFinish on this destroyed
        // activity.
        LocationHelper.getInstance().removeListener(this);
        popupView = null;
        if (null != mapView) {
            mapView.disableMyLocation();
        }
        if (poiSearcher != null) {
            poiSearcher.poiSearch.destroy();
            poiSearcher.searchDelegate = null;
            PoiSearchManager.instance = null;
        }
        // Any Throwable from destroyMap is swallowed, so teardown never fails on the map.
        try {
            if (mapView != null) {
                mapView.destroyMap();
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetail result) {
        if (result.error != PoiErrorCode.NO_ERROR) {
            Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LocInfoActivity.this, result.name + ": " + result.address, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiSearchConverter converter) {
        // A null converter or RESULT_NOT_FOUND shows a toast and leaves the list as it was. Any
        // other code except NO_ERROR is ignored silently.
        if (converter == null || converter.searchListener == PoiErrorCode.RESULT_NOT_FOUND) {
            Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
            return;
        }
        if (converter.searchListener == PoiErrorCode.NO_ERROR) {
            // Each successful page replaces the list instead of appending to it. The list is
            // rebuilt as the own-position item followed by that page's converted POIs.
            locItems.clear();
            adapter.selectedPosition = 0;
            locItems.add(myLocationItem);
            locItems.addAll(converter.convertPois());
            addrListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the check mark to the tapped row, clears all map overlays, then adds a single
        // marker at that row's location.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        mapView.clearMap();
        popupView = getLayoutInflater().inflate(R.layout.locpopup, null);
        TextView txtloc = (TextView) popupView.findViewById(R.id.detailloc);
        // The popup text is the address of the last fix, not the tapped row's own address.
        txtloc.setText(address);
        mapView.addMarker(locItems.get(position).location, R.drawable.ic_loc1, LocInfoActivity.popupView);
    }

    @Override
    public void onMapReady() {
        // The search manager and the location request start only once the map is ready, so later
        // callbacks that touch mapView find a loaded map.
        poiSearcher = PoiSearchManager.getInstance();
        poiSearcher.setPoiSearchListener(this);
        //定位
        try {
            // Exceptions from locate are logged and not rethrown, leaving the activity open
            // without a fix.
            mapView.locate(this);
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        mapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.resumeMap();
        super.onResume();
    }

    public void setListeners() {
        addrListView.setOnItemClickListener(this);
        addrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // load the next page once the list stops at its last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The check is true when the final row is on screen. For example, with 21 rows
                    // the last visible position is 20; pageIndex then goes from 0 to 1 and page 1
                    // is requested.
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                        ++pageIndex;
                        searchNearby(pageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Renders locItems rows with a name, an address and a check image that only the selected row
     * shows.
     */
    public class LocInfoAdapter extends BaseAdapter {

        public ArrayList<LocItem> items;

        /**
         * Index of the row whose check image is visible. The activity sets it and then calls
         * notifyDataSetChanged.
         */
        public int selectedPosition;

        public class AddressViewHolder {
            public TextView nameView;

            public TextView addrView;

            public ImageView chooseView;
        }

        public LocInfoAdapter(ArrayList<LocItem> items, int selectedPosition) {
            this.items = items;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder = null;
            LocItem item = items.get(position);
            // Inflates and caches the child views in a holder only for new rows. Recycled rows
            // reuse the holder stored in the view's tag.
            if (null == convertView) {
                holder = new AddressViewHolder();
                convertView = LayoutInflater.from(LocInfoActivity.this).inflate(R.layout.group_loc_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.group_loc_item_name);
                holder.addrView = (TextView) convertView.findViewById(R.id.group_loc_item_addr);
                holder.chooseView = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }

            // Hidden rows use GONE so that a recycled view that was selected earlier does not keep
            // its check image.
            if (selectedPosition == position) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.GONE);
            }
            holder.nameView.setText(item.name);
            holder.addrView.setText(item.address);
            return convertView;
        }
    }
}
