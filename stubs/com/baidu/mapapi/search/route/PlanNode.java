// Stand-in for a Baidu route end point: a location.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    public LatLng location;

    public static PlanNode withLocation(LatLng location) {
        PlanNode node = new PlanNode();
        node.location = location;
        return node;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }
}
