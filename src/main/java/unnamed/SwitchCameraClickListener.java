package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * Switches the published camera to the next one.
 */
public class SwitchCameraClickListener implements View.OnClickListener {

    public final ConfActivity activity;

    public SwitchCameraClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controlPanel.switchCamera();
        activity.scheduleControlsHide();
    }
}
