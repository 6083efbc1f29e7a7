/*
 * Background thread that posts externally shared data into the chat shown by
 * IMMessageListActivity: the optional text, then a friend-type link message built from the
 * intent's title, brief, URL, image and public account extras. Afterwards it clears the shared
 * contact selection and hides the progress dialog.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

/**
 * 指分享外部数据
 */
public class ShareSendThread2 extends Thread {
    public final IMMessageListActivity activity;

    public ShareSendThread2(IMMessageListActivity imMessageListActivity) {
        super();
        this.activity = imMessageListActivity;
    }

    @Override
    public void run() {
        // Text is sent only when share_text is non-empty, while the link message is always sent.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("share_text"))) {
            activity.messageSender.sendTextMessage(activity.getIntent().getStringExtra("share_text"));
        }
        activity.messageSender.sendLinkMessage(SIXmppMessage.LinkMsgType.FRIEND, activity.getIntent().getStringExtra("title"), activity.getIntent()
                .getStringExtra("brief"), activity.getIntent().getStringExtra("detail_url"), activity.getIntent().getStringExtra("image_url"), "", "", activity.getIntent().getStringExtra("pub_account"));
        ContactSelectionHolder.getInstance().clear();
        // Hiding the dialog is posted to the UI thread because this code runs on the background
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                activity.hideProgressDialog();
            }
        });
    }
}
