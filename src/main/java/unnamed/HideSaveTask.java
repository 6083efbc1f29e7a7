package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.friendcircle.image.Fc_NetImageView;

/**
 * Hides the save button of a picture some time after it was shown.
 */
public class HideSaveTask implements Runnable {
    public final Fc_NetImageView view;

    public HideSaveTask(Fc_NetImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.saveButton.setVisibility(View.GONE);
        view.hideTask = null;
    }
}
