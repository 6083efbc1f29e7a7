package unnamed;

import android.app.Activity;
import android.view.Gravity;

import com.ralreno.oncon.R;

/**
 * Shows the call helper's prepared call-option popup at the bottom of its screen (on the UI
 * thread).
 */
public class CallStateRunnable implements Runnable {

    public final AbstractCallHelper helper;

    public CallStateRunnable(AbstractCallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            Activity activity = (Activity) helper.context;
            helper.actionPopup.showAtLocation(activity.findViewById(R.id.common_title_TV_left),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
