/*
 * Wraps a Baidu map view with a ClusterManager that groups location markers. The constructor makes
 * the manager receive the map's status changes and marker clicks. clearAll empties the manager's
 * items and marker collections, and getSelectedItem looks up the item by the manager's selected
 * info window index.
 */
package unnamed;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.locqry.LocInfo;

/**
 * 百度地图聚合图标
 */
public class MapClusterHelper<T extends LocInfo> {
    public Context context;
    public CustomMapView mapView;
    public ClusterManager clusterManager;
    public BaiduMap baiduMap;

    public MapClusterHelper(Context context, CustomMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.baiduMap = this.mapView.mapView.getMap();
        this.clusterManager = new ClusterManager(context, this.baiduMap);
        // Registering the manager as both listeners routes map movement and marker taps to it,
        // replacing any listeners set earlier on this map.
        this.baiduMap.setOnMapStatusChangeListener(this.clusterManager);
        this.baiduMap.setOnMarkerClickListener(this.clusterManager);
    }

    /**
     * 清除所有元素
     */
    public void clearAll() {
        // Items are cleared first, then each marker collection, skipping any that the manager
        // returns as null.
        clusterManager.clearItems();
        MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
        if (null != markerCollection) {
            markerCollection.clear();
        }
        MarkerManager.Collection clusterMarkerCollection = clusterManager.getClusterMarkerCollection();
        if (null != clusterMarkerCollection) {
            clusterMarkerCollection.clear();
        }
    }

    /**
     * 获取选中的InfoWindows对应的item
     */
    public LocInfo getSelectedItem() {
        // The item is fetched by selectedInfoIdx and cast to LocInfo.
        return (LocInfo) clusterManager.getItemByIdx(clusterManager.selectedInfoIdx);
    }

    public interface ClusterClickListener<T extends LocInfo> {
        boolean onClusterClick(ClusterEvent<LocInfo> cluster);
    }

    public interface ClusterItemClickListener<T extends LocInfo> {
        boolean onClusterItemClick(LocInfo item);
    }
}
