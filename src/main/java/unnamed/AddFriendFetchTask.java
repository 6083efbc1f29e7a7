package unnamed;

import com.ralreno.oncon.activity.AddFriendActivity;

/**
 * The area of the scanned user (userinfo_get): status "0" goes to the screen as message 3, any
 * other result as message 4.
 */
public class AddFriendFetchTask implements Runnable {

    public final AddFriendActivity activity;

    public AddFriendFetchTask(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = new OnconApiClient(activity).getUserInfo(activity.qrcodeMobile);
        activity.handler.obtainMessage("0".equals(result.status) && result.getData() != null ? 3 : 4, result).sendToTarget();
    }
}
