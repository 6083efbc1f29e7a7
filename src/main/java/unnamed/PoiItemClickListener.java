package unnamed;

import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiItemClickListener implements View.OnClickListener {
    
    public final PoiInfo poiInfo;
    public final LocationPicker owner;
    
    public PoiItemClickListener(final LocationPicker owner, PoiInfo poiInfo) {
        this.owner = owner;
        this.poiInfo = poiInfo;
    }
    
    @Override
    public void onClick(View v) {
        LocationPicker.PoiSelectListener listener = owner.selectListener;
        // With no listener set, a click does nothing.
        if (listener != null) {
           
            PoiInfo info = poiInfo;
            // The listener is the location screen's handler: the map moves to the POI, and its
            // address is kept as the selected address.
            listener.onItemSelected(info);
        }
        
    }
}
