package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * Shares the link card of the share screen to the friend circle (CircleBlogApi.submitShareToFriends)
 * with the user's text (a shared text without a link: that text itself), trying up to TRIES times
 * while the server can't be reached; then tells the screen: message 8 shared, 7 failed.
 */
public class ShareRetryThread extends Thread {

    public static final int TRIES = 3;

    public final FriendCircleSendTxtActivity activity;

    public ShareRetryThread(FriendCircleSendTxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String phone = AccountData.getInstance().getBindphonenumber();
        String content = activity.contentEdit.getText().toString().trim();
        // a text shared without a link has no card: the editor's text is what is shared
        boolean card = activity.shareLayout.getVisibility() == View.VISIBLE;
        String shareContent = card ? activity.shareContentView.getText().toString() : content;
        ApiResult result = null;
        for (int i = 0; i < TRIES && (result == null || result.code == null); i++) {
            result = new CircleBlogApi(activity).submitShareToFriends(phone, "", shareContent, card ? content : "", "1",
                    activity.shareUrl, "", 1, SelectedImages.selectedCompanies);
        }
        if (result != null && "0".equals(result.code)) {
            if (activity.dynamic == null) {
                activity.dynamic = new BlogItem();
            }
            activity.dynamic.phone = phone;
            activity.dynamic.content = content;
            activity.dynamic.time = String.valueOf(System.currentTimeMillis());
            activity.handler.sendEmptyMessage(8);
        } else {
            activity.handler.sendEmptyMessage(7);
        }
    }
}
