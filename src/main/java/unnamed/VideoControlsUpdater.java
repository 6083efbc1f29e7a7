/*
 * Refreshes the speaker and mute buttons of a VideoCallActivity from its speakerOn and muted
 * fields, choosing the background, icon and label color for each state.
 */
package unnamed;

import android.graphics.Color;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.VideoCallActivity;

import org.linphone.mediastream.Log;

public class VideoControlsUpdater implements Runnable {
    public final VideoCallActivity activity;

    public VideoControlsUpdater(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Only the speaker block is guarded. A NullPointerException there is logged, and the
            // mute buttons are still updated.
            if (activity.speakerOn) {
                activity.speakerButton.setBackgroundResource(R.drawable.bg_video_btn_h);
                activity.speakerButton.setImageResource(R.drawable.ic_video_speaker_on);
                // Label colors are white with alpha: 0x35 while the speaker is on and 0x75 while
                // it is off.
                activity.speakerLabel.setTextColor(Color.parseColor("#35ffffff"));
            } else {
                activity.speakerButton.setBackgroundResource(R.drawable.bg_video_btn_n);
                activity.speakerButton.setImageResource(R.drawable.ic_video_speaker_off);
                activity.speakerLabel.setTextColor(Color.parseColor("#75ffffff"));
            }
        } catch (NullPointerException n) {
            Log.e("Audio routes menu disabled on tablets for now");
        }

        // Mute uses the reverse pairing: muted shows the mute_off icon with alpha 0x75, and
        // unmuted shows mute_on with 0x35.
        if (activity.muted) {
            activity.muteButton.setBackgroundResource(R.drawable.bg_video_btn_h);
            activity.muteButton.setImageResource(R.drawable.ic_video_mute_off);
            activity.muteLabel.setTextColor(Color.parseColor("#75ffffff"));
        } else {
            activity.muteButton.setBackgroundResource(R.drawable.bg_video_btn_n);
            activity.muteButton.setImageResource(R.drawable.ic_video_mute_on);
            activity.muteLabel.setTextColor(Color.parseColor("#35ffffff"));
        }
    }
}
