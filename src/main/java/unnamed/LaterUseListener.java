package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

/**
 * The "use later" button after a failed registration: closes the registration.
 */
public class LaterUseListener implements DialogInterface.OnClickListener {
    public final EnterpriseValidateActivity.RegisterTask task;

    public LaterUseListener(EnterpriseValidateActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.finish();
    }
}
