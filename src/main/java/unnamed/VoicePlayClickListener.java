package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.MyCollVoiceActivity;

/**
 * A tap on the collected voice item starts its playback, or stops it while it plays.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public final MyCollVoiceActivity activity;

    public VoicePlayClickListener(MyCollVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.player.togglePlayback();
    }
}
