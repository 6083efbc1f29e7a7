package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.ralreno.myyule.dialog.MapSearchDialogFragment;

/**
 * The search key of the map search field: places by that word around the screen's position.
 */
public class MapSearchEditorListener implements TextView.OnEditorActionListener {

    public final MapSearchDialogFragment fragment;

    public MapSearchEditorListener(MapSearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String key = v.getText().toString().trim();
        if (actionId != EditorInfo.IME_ACTION_SEARCH || key.length() == 0 || fragment.latLng == null) {
            return false;
        }
        fragment.poiSearch.searchNearby(new PoiNearbySearchOption().keyword(key).location(fragment.latLng).radius(5000).pageNum(0));
        return true;
    }
}
