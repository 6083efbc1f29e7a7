package unnamed;

import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 *
 * 步行线路信息
 *
 */
public class WalkingRouteInfo extends RouteInfo {
    /**
     * Holds the Baidu map search walking route result for this route.
     */
    public WalkingRouteResult result;
}
