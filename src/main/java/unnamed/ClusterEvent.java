package unnamed;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;

/**
 * A tapped marker cluster on the location map, handed to MapClusterHelper.ClusterClickListener.
 */
public class ClusterEvent<T extends ClusterItem> {

    public Cluster<T> cluster;
}
