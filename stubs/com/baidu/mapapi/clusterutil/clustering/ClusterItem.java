// Stand-in for the Baidu demo cluster item, typed as the project's items implement it (Object position and icons).
package com.baidu.mapapi.clusterutil.clustering;

public interface ClusterItem {
    Object getPosition();

    Object getBitmapDescriptor();

    Object getBitmapDescriptorOnClick();
}
