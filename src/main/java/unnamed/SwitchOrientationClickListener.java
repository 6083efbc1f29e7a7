package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * Turns the conference screen between portrait and landscape.
 */
public class SwitchOrientationClickListener implements View.OnClickListener {

    public final ConfActivity activity;

    public SwitchOrientationClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setRequestedOrientation(activity.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
