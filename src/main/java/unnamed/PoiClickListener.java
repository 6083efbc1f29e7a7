package unnamed;

import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralreno.myyule.dialog.MapSearchDialogFragment;

/**
 * A tap on a search result: the place goes to the search's listener and the search closes.
 */
public class PoiClickListener implements View.OnClickListener {

    public final PoiSearchAdapter adapter;
    public final PoiInfo info;

    public PoiClickListener(PoiSearchAdapter adapter, PoiInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        MapSearchDialogFragment fragment = ((MapSearchDialogListener) adapter.itemClickListener).fragment;
        MapSearchListener listener = MapSearchDialogFragment.getListener(fragment);
        if (listener != null) {
            listener.onPoiSelected(info);
        }
        fragment.dismiss();
    }
}
