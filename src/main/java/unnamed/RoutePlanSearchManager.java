package unnamed;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

/**
 * 线路规划单实例Manager: walking, driving and transit routes between two points given as
 * longitude, latitude; results come to the listener set on searchDelegate.routePlanSearch (a
 * RoutePlanListenerAdapter).
 */
public class RoutePlanSearchManager {

    public interface OnRouteResultListener {
        void onGetDrivingRouteResult(DrivingRouteInfo result);

        void onGetTransitRouteResult(TransitRouteInfo result);

        void onGetWalkingRouteResult(WalkingRouteInfo result);
    }

    /** Holds the map SDK's route search. */
    public static class SearchDelegate {
        public RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
    }

    public static RoutePlanSearchManager instance;

    public SearchDelegate searchDelegate = new SearchDelegate();

    public static synchronized RoutePlanSearchManager getInstance() {
        if (instance == null) {
            instance = new RoutePlanSearchManager();
        }
        return instance;
    }

    public void walkingSearch(double lng1, double lat1, double lng2, double lat2) {
        searchDelegate.routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(lat1, lng1))).to(PlanNode.withLocation(new LatLng(lat2, lng2))));
    }

    public void drivingSearch(double lng1, double lat1, double lng2, double lat2) {
        searchDelegate.routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(lat1, lng1))).to(PlanNode.withLocation(new LatLng(lat2, lng2))));
    }

    public void transitSearch(double lng1, double lat1, double lng2, double lat2) {
        searchDelegate.routePlanSearch.transitSearch(new TransitRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(lat1, lng1))).to(PlanNode.withLocation(new LatLng(lat2, lng2))));
    }
}
