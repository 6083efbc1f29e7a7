package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralreno.oncon.R;

/**
 * The hint of the sign screens when Wi-Fi is off: locating is more precise with it on; "setting"
 * opens the Wi-Fi settings.
 */
public class LocationAlertBuilder extends AlertDialog.Builder {

    public LocationAlertBuilder(final Activity activity) {
        super(activity);
        setMessage(R.string.sign_wifi_tip);
        setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        setNegativeButton(R.string.cancel, null);
    }
}
