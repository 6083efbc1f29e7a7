/*
 * Implements the Baidu clustering click callback for LocInfo items, putting each clicked cluster
 * into the cluster field of a new ClusterEvent before the listener sees it.
 */
package unnamed;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.ralreno.onloc.locqry.LocInfo;

/**
 * Passes Baidu map cluster clicks on to a MapClusterHelper listener, wrapping each cluster in a
 * ClusterEvent.
 */
public class ClusterClickForwarder implements ClusterManager.OnClusterClickListener<LocInfo> {

    public final MapClusterHelper.ClusterClickListener listener;

    /**
     * The MapClusterHelper argument is not stored; only the listener is kept.
     */
    public ClusterClickForwarder(MapClusterHelper mapClusterHelper, MapClusterHelper.ClusterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onClusterClick(Cluster<LocInfo> cluster) {
        ClusterEvent<LocInfo> event =
                new ClusterEvent<LocInfo>();
        event.cluster = cluster;
        // A null listener is allowed, and the click is then dropped.
        if (listener != null) {
            listener.onClusterClick(event);
        }
        // Returns false whether or not a listener ran, so the click is never reported as consumed.
        return false;
    }
}
