package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * Tells the user (on the UI thread) that the saved password was refused and they are being
 * logged out, while CredentialsErrorWorker does it.
 */
public class CredentialsErrorDialogTask implements Runnable {

    public final Activity activity;

    public CredentialsErrorDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.f_pwd_error_relogin, Toast.LENGTH_LONG).show();
        BaseManager.showProgress(activity, R.string.exiting, false);
    }
}
