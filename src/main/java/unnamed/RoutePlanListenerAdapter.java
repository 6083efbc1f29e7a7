package unnamed;

import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Hands the map SDK's route results to a RoutePlanSearchManager listener, each wrapped with its
 * error code.
 */
public class RoutePlanListenerAdapter implements OnGetRoutePlanResultListener {

    public final RoutePlanSearchManager.OnRouteResultListener listener;

    public RoutePlanListenerAdapter(RoutePlanSearchManager.SearchDelegate delegate, RoutePlanSearchManager.OnRouteResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        WalkingRouteInfo info = new WalkingRouteInfo();
        info.error = PoiErrorCode.valueOf(result.error.name());
        info.result = result;
        listener.onGetWalkingRouteResult(info);
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        TransitRouteInfo info = new TransitRouteInfo();
        info.error = PoiErrorCode.valueOf(result.error.name());
        info.result = result;
        listener.onGetTransitRouteResult(info);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        DrivingRouteInfo info = new DrivingRouteInfo();
        info.error = PoiErrorCode.valueOf(result.error.name());
        info.result = result;
        listener.onGetDrivingRouteResult(info);
    }
}
