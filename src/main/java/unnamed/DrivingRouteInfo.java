package unnamed;

import com.baidu.mapapi.search.route.DrivingRouteResult;

/**
 * 驾车线路信息
 */
public class DrivingRouteInfo extends RouteInfo {
    /**
     * Holds the Baidu map search driving route result for this route.
     */
    public DrivingRouteResult result;
}
