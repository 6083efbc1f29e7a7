package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

/**
 * The hotline button after registering an enterprise: opens the phone's dialer to call the service line, and closes the registration.
 */
public class HotlineListener implements DialogInterface.OnClickListener {
    public final EnterpriseValidateActivity.RegisterTask task;

    public HotlineListener(EnterpriseValidateActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        task.activity.startActivity(intent);
        task.activity.finish();
    }
}
