/*
 * When run, hides the video view's placeholder and clears the view's hideTask field, so the field
 * no longer refers to this task.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.widget.NetImageVideoView;

public class VideoHideTask implements Runnable {

    public final NetImageVideoView view;

    public VideoHideTask(NetImageVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.videoV.placeholderView.setVisibility(View.GONE);
        view.hideTask = null;
    }

}
