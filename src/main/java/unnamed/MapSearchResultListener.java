package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralreno.myyule.activity.UI_LocationSelectActivity;

/**
 * A place picked in the map search becomes the place of the location screen.
 */
public class MapSearchResultListener implements MapSearchListener {

    public final UI_LocationSelectActivity activity;

    public MapSearchResultListener(UI_LocationSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiSelected(PoiInfo info) {
        activity.address = info.address;
        activity.locateAt(info.location);
        activity.showMarkerAndCenter(info.location);
    }
}
