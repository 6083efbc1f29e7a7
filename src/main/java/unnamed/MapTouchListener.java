/*
 * Touch handler for a map route item. When a finger lifts, it hides the map popup and reports the
 * item it was built with to the map's route click listener, if one is set.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.map.CustomMapView;

public class MapTouchListener implements View.OnTouchListener {

    public final MapLocationController mapView;
    public final LocationFix walkItem;

    public MapTouchListener(MapLocationController mapView, LocationFix walkItem) {
        this.mapView = mapView;
        this.walkItem = walkItem;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.mapView.hidePopup();
            CustomMapView.RouteClickListener listener = this.mapView.mapClickListener;
            if (listener != null) {
                listener.onWalkClick(this.walkItem);
            }
        }
        // Returning true consumes every event of the gesture, so the view's own touch and click
        // handling does not run.
        return true;
    }
}
