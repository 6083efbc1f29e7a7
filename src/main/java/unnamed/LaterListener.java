package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

/**
 * The "start now" button after registering an enterprise: closes the registration.
 */
public class LaterListener implements DialogInterface.OnClickListener {
    public final EnterpriseValidateActivity.RegisterTask task;

    public LaterListener(EnterpriseValidateActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.finish();
    }
}
