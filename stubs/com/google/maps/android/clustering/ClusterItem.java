// Stand-in for the Google maps-utils cluster item, typed as the project's items implement it (Object position).
package com.google.maps.android.clustering;

public interface ClusterItem {
    Object getPosition();
}
