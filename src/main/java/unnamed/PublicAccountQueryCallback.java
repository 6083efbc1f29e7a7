/*
 * When the query result code is "0", stores the result data on the activity as PublicAccountData
 * and then sends message 1000 to the activity's handler. Any other code does nothing. The data is
 * set before the message is sent so the handler can read it.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.data.PublicAccountData;

public class PublicAccountQueryCallback implements RequestCallbacks.Config {

    public final PublicAccAttentionActivity activity;

    public PublicAccountQueryCallback(PublicAccAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        // result is dereferenced directly, so this callback expects a non-null result.
        if ("0".equals(result.code)) {
            activity.publicAccount = (PublicAccountData) result.getData();
            Message msg = Message.obtain();
            msg.what = 1000;
            activity.handler.sendMessage(msg);
        }
    }
}
