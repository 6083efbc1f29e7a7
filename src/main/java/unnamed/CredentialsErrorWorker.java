package unnamed;

import android.app.Activity;

import com.ralreno.oncon.data.AccountData;

/**
 * Logs the user out after the server refused the saved password, and opens the login screen.
 */
public class CredentialsErrorWorker implements Runnable {

    public final Activity activity;

    public CredentialsErrorWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AppUtils.logoutCleanup();
            AppUtils.clearLoginData(true);
            AccountData.getInstance().clearCurrAcc();
        } finally {
            BaseManager.hideProgress(activity);
            activity.startActivity(AppUtils.getLoginIntent(activity));
        }
    }
}
