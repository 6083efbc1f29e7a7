package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * Told the place picked in the map search.
 */
public interface MapSearchListener {

    void onPoiSelected(PoiInfo info);
}
