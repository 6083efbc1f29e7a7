/*
 * Sends a share into the activity's group chat on a worker thread. It first sends an image-text
 * message built from intent extras, then optional plain text, clears the contact selection and
 * hides the progress dialog.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

public class ShareSendThread extends Thread {

    public final IMGroupMessageListActivity activity;

    public ShareSendThread(IMGroupMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupChat.sendImageTextMessage(
                activity.getIntent().getStringExtra("title"),
                activity.getIntent().getStringExtra("brief"),
                activity.getIntent().getStringExtra("image_url"),
                activity.getIntent().getStringExtra("detail_url"),
                activity.getIntent().getStringExtra("pub_account"),
                activity.getIntent().getStringExtra("author"));

        // The extra text goes out only when share_text is non-empty, and always after the
        // image-text message.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("share_text"))) {
            activity.groupChat.sendTextMessage(activity.getIntent().getStringExtra("share_text"), null);
        }

        ContactSelectionHolder.getInstance().clearSelection();

        // The dialog is a UI object, so hiding it is posted to the UI thread instead of being done
        // here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgressDialog();
            }
        });

    }
}
