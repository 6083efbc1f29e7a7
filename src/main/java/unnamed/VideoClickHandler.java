package unnamed;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * A tap on the conference video shows the screen's controls again for a while; owner is the
 * handler the video panels hand the tap to (this one).
 */
public class VideoClickHandler implements OnVideoClickListener {

    public final OnVideoClickListener owner = this;
    public final ConfActivity activity;

    public VideoClickHandler(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoClick() {
        activity.scheduleControlsHide();
    }
}
