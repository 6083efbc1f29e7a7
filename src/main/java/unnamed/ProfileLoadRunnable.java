package unnamed;

import com.ralreno.oncon.activity.MyQRCodeActivity;

/**
 * Loads the user's own profile (userinfo_get) for the QR code card: status "0" goes to the card
 * as message 1, any other result as message 2.
 */
public class ProfileLoadRunnable implements Runnable {

    public final MyQRCodeActivity activity;

    public ProfileLoadRunnable(MyQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = new OnconApiClient(activity).getUserInfo();
        activity.profileHandler.obtainMessage("0".equals(result.status) && result.getData() != null ? 1 : 2, result).sendToTarget();
    }
}
