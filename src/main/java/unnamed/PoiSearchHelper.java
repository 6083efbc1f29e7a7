package unnamed;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * Runs place searches on the map SDK's search; results go to the listener set on poiSearch.
 */
public class PoiSearchHelper {

    public final PoiSearch poiSearch;

    public PoiSearchHelper(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    /** Places matching keyword within radius metres of location (its latitude/longitude), one page. */
    public void searchNearby(LocationFix location, String keyword, int radius, int pageNum) {
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyword)
                .location(new LatLng(location.latitude, location.longitude))
                .radius(radius)
                .pageNum(pageNum));
    }
}
