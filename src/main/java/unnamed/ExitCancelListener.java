package unnamed;

import android.content.DialogInterface;

/**
 * "Cancel" of the owner's exit question: the group stays as it is.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {

    public final GroupManager2 manager;

    public ExitCancelListener(GroupManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
