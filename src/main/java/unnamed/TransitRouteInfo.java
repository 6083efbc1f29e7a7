/*
 * Adds a transit route search result to the data RouteInfo holds.
 */
package unnamed;

import com.baidu.mapapi.search.route.TransitRouteResult;

/**
 *
 * 公交线路信息
 *
 */
public class TransitRouteInfo extends RouteInfo {
    public TransitRouteResult result;
}
