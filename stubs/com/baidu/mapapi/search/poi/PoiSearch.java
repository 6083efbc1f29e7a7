// Stand-in for the Baidu POI search: a nearby search answers, on the main thread, a page of 10 of the places a run set up
// (SDKInitializer.places) within the radius, nearest first (the keyword is not matched: the places have no categories);
// RESULT_NOT_FOUND when none is there.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        Log.i("PoiSearch", "searchNearby " + option.keyword + " around " + option.location + " within " + option.radius + " m, page " + option.pageNum);
        final OnGetPoiSearchResultListener l = listener;
        if (l == null) {
            return;
        }
        List<PoiInfo> near = SDKInitializer.placesNear(option.location, option.radius);
        final List<PoiInfo> page = new ArrayList<PoiInfo>(near.subList(Math.min(near.size(), option.pageNum * 10),
                Math.min(near.size(), option.pageNum * 10 + 10)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(page.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                        : new PoiResult(SearchResult.ERRORNO.NO_ERROR, page));
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
