// Stand-in for the Baidu demo cluster manager: keeps the items and, on cluster(), puts one marker per item on the map (no grouping by distance); a marker click selects that item, and an item's marker can show its selected or normal icon.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public int selectedInfoIdx = 0;
    public boolean needAnchor = true;

    private final List<T> items = new ArrayList<>();
    private final List<Marker> itemMarkers = new ArrayList<>();
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        MarkerManager manager = new MarkerManager(map);
        markers = manager.newCollection();
        clusterMarkers = manager.newCollection();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public T getItemByIdx(int idx) {
        return idx >= 0 && idx < items.size() ? items.get(idx) : null;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void cluster() {
        markers.clear();
        itemMarkers.clear();
        for (T item : items) {
            itemMarkers.add(markers.addMarker(new MarkerOptions().position((LatLng) item.getPosition())
                    .icon((BitmapDescriptor) item.getBitmapDescriptor())));
        }
    }

    // Shows the item's selected icon on its marker.
    public void setClickIcon(T item) {
        setIcon(item, item.getBitmapDescriptorOnClick());
    }

    public void setUnClickIcon(T item) {
        setIcon(item, item.getBitmapDescriptor());
    }

    private void setIcon(T item, Object icon) {
        int idx = items.indexOf(item);
        if (idx >= 0 && idx < itemMarkers.size()) {
            itemMarkers.get(idx).setIcon((BitmapDescriptor) icon);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int idx = itemMarkers.indexOf(marker);
        if (idx < 0) {
            return false;
        }
        selectedInfoIdx = idx;
        return itemClickListener != null && itemClickListener.onClusterItemClick(items.get(idx));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }
}
