package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.app.im.ui.IMIntercomActivity;

/**
 * "Cancel" of the intercom exit dialog: only closes the dialog, the intercom goes on.
 */
public class CancelListener implements DialogInterface.OnClickListener {

    public final IMIntercomActivity activity;

    public CancelListener(IMIntercomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
