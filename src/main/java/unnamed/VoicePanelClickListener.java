package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * A tap on the voice panel shows the conference controls again for a while.
 */
public class VoicePanelClickListener implements View.OnClickListener {

    public final ConfActivity activity;

    public VoicePanelClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scheduleControlsHide();
    }
}
