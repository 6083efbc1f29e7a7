// Stand-in for the Baidu route search: there is no route server here, so each search is logged and answered on the main thread with RESULT_NOT_FOUND and no routes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        Log.i("RoutePlanSearch", "walkingSearch " + option.from + " -> " + option.to);
        final WalkingRouteResult result = new WalkingRouteResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetWalkingRouteResult(result);
                }
            });
        }
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        Log.i("RoutePlanSearch", "drivingSearch " + option.from + " -> " + option.to);
        final DrivingRouteResult result = new DrivingRouteResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetDrivingRouteResult(result);
                }
            });
        }
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        Log.i("RoutePlanSearch", "transitSearch " + option.from + " -> " + option.to);
        final TransitRouteResult result = new TransitRouteResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetTransitRouteResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
