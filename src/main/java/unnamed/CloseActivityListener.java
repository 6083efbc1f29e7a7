package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen when its error dialog is confirmed or cancelled.
 */
public class CloseActivityListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final Activity activity;

    public CloseActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
