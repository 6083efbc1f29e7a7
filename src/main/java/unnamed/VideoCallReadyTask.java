/*
 * Enables both call controls on the given activity, then hands the activity to
 * VideoCallActivity.onCallReady.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.VideoCallActivity;

public class VideoCallReadyTask implements Runnable {
	public final VideoCallActivity activity;

    public VideoCallReadyTask(VideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
		activity.primaryControl.setEnabled(true);
		activity.secondaryControl.setEnabled(true);
		VideoCallActivity.onCallReady(activity);
	}
}
