/*
 * Holds the map search dialog fragment it was built with, as a PoiSearchAdapter POI click
 * listener.
 */
package unnamed;

import com.ralreno.myyule.dialog.MapSearchDialogFragment;

public class MapSearchDialogListener implements PoiSearchAdapter.OnPoiClickListener{

    public final MapSearchDialogFragment fragment;

    public MapSearchDialogListener(MapSearchDialogFragment fragment) {
        this.fragment = fragment;
    }
}
