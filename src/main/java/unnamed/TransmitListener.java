package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.app.conf.ControlPannelBase;

/**
 * Switches the conference screen between the video panel (while transmitting) and the voice
 * panel, then redraws it.
 */
public class TransmitListener implements ControlPannelBase.TransmitListener, ConfTransmitListener {

    public final ConfActivity activity;

    public TransmitListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransmitChanged(boolean transmitting) {
        activity.videoPanelLayout.setVisibility(transmitting ? View.VISIBLE : View.GONE);
        activity.voicePanelLayout.setVisibility(transmitting ? View.GONE : View.VISIBLE);
        activity.refreshConfView();
    }
}
