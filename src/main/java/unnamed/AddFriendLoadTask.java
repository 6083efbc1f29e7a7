package unnamed;

import com.ralreno.oncon.activity.AddFriendActivity;

/**
 * The nickname of the scanned user: the locally known one first (message 2), then the server's
 * (m1_contact_nickname_query, message 1).
 */
public class AddFriendLoadTask implements Runnable {

    public final AddFriendActivity activity;

    public AddFriendLoadTask(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(2);
        ApiResult result = new OnconApiClient(activity).queryContactNickname(activity.qrcodeMobile);
        activity.handler.obtainMessage(1, result).sendToTarget();
    }
}
