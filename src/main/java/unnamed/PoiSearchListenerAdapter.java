/*
 * Adapts the map SDK's POI search callbacks to the app's PoiSearchListener, converting each
 * result's error into the app's PoiErrorCode by enum name.
 */
package unnamed;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * @desc : PoiSearchListener转化
 */
public class PoiSearchListenerAdapter implements OnGetPoiSearchResultListener {
    public final PoiSearchManager.PoiSearchListener listener;
    public PoiSearchListenerAdapter(PoiSearchHelper poiSearchManager, PoiSearchManager.PoiSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        PoiSearchConverter poiResultConverted = new PoiSearchConverter();
        // valueOf throws IllegalArgumentException if PoiErrorCode has no constant with the same
        // name as the SDK error.
        poiResultConverted.searchListener = PoiErrorCode.valueOf(poiResult.error.name());
        // The raw SDK result is passed along as well, so listeners can read the POIs from it.
        poiResultConverted.poiResult = poiResult;
        this.listener.onGetPoiResult(poiResultConverted);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        PoiDetail poiDetailResultConverted = new PoiDetail();
        // Only the error code is carried over for detail results; nothing else from the detail is
        // copied.
        poiDetailResultConverted.error = PoiErrorCode.valueOf(poiDetailSearchResult.error.name());
        this.listener.onGetPoiDetailResult(poiDetailResultConverted);
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
