package unnamed;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralreno.myyule.activity.UI_LocationSelectActivity;
import com.ralreno.myyule.activity.UI_LocationSelectActivity$PoiSelectHandler;

public class PoiItemClickListener implements View.OnClickListener {
    
    public final PoiInfo poiInfo;
    public final LocationPicker owner;
    
    public PoiItemClickListener(final LocationPicker owner, PoiInfo poiInfo) {
        this.owner = owner;
        this.poiInfo = poiInfo;
    }
    
    @Override
    public void onClick(View v) {
        LocationPicker.PoiSelectListener listener = owner.listener;
        // With no listener set, a click does nothing.
        if (listener != null) {
           
            PoiInfo info = poiInfo;
            LatLng location = info.location;
            String address = info.address;
            // The listener must be the location screen's handler or this cast throws. The map
            // moves to the POI, and its address is shown and stored as the selected address.
            UI_LocationSelectActivity$PoiSelectHandler handler = (UI_LocationSelectActivity$PoiSelectHandler) listener;
            UI_LocationSelectActivity.showLocation(handler.this$0, location);
            handler.this$0.addressText.setText(address);
            handler.this$0.selectedAddress = address;
        }
        
    }
}
