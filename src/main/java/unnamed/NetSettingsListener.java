package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

/**
 * The network settings button after a failed registration: opens the phone's network settings.
 */
public class NetSettingsListener implements DialogInterface.OnClickListener {
    public final EnterpriseValidateActivity.RegisterTask task;

    public NetSettingsListener(EnterpriseValidateActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
