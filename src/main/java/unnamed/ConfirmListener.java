package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.app.im.ui.IMIntercomActivity;

/**
 * "Confirm" of the intercom exit dialog: leaves the intercom, ending its call, and closes the
 * screen (the "hide" button closes the screen and keeps the call).
 */
public class ConfirmListener implements DialogInterface.OnClickListener {

    public final IMIntercomActivity activity;

    public ConfirmListener(IMIntercomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.hangUp();
        activity.finish();
    }
}
