package unnamed;

import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.ralreno.onloc.locqry.LocInfo;

/**
 * Passes Baidu map taps on a single (unclustered) marker on to a MapClusterHelper listener.
 */
public class ClusterItemClickForwarder implements ClusterManager.OnClusterItemClickListener<LocInfo> {

    public final MapClusterHelper.ClusterItemClickListener listener;

    public ClusterItemClickForwarder(MapClusterHelper mapClusterHelper, MapClusterHelper.ClusterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onClusterItemClick(LocInfo item) {
        return listener != null && listener.onClusterItemClick(item);
    }
}
