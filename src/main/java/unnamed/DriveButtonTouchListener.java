package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.map.CustomMapView;

/**
 * The popup's "drive" button: on finger lift hides the popup and asks for a driving route to the
 * place.
 */
public class DriveButtonTouchListener implements View.OnTouchListener {

    public final MapLocationController mapView;
    public final LocationFix driveItem;

    public DriveButtonTouchListener(MapLocationController mapView, LocationFix driveItem) {
        this.mapView = mapView;
        this.driveItem = driveItem;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.mapView.hidePopup();
            CustomMapView.RouteClickListener listener = this.mapView.mapClickListener;
            if (listener != null) {
                listener.onDriveClick(this.driveItem);
            }
        }
        return true;
    }
}
