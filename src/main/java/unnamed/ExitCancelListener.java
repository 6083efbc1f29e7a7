package unnamed;

import android.content.DialogInterface;

/**
 * "Cancel" of the owner's exit question: the group stays as it is.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {

    public final GroupSettingsManager manager;

    public ExitCancelListener(GroupSettingsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
