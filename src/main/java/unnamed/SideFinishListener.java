package unnamed;

import com.ralreno.myyule.activity.UI_LockScreenActivity;
import com.ralreno.myyule.view.SideTureFinishLayout;

/**
 * A swipe across the lock screen closes it.
 */
public class SideFinishListener implements SideTureFinishLayout.OnSideTureFinishListener {

    public final UI_LockScreenActivity activity;

    public SideFinishListener(UI_LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSideTureFinish() {
        activity.finish();
    }
}
