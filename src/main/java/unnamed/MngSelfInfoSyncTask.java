package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.net.NetInterface;

import org.json.JSONObject;

/**
 * Takes the user's tags from the server (m1_contact_label_query, one tag per line in
 * label_content), keeps them with the account and shows them; a failed query keeps the local tags.
 */
public class MngSelfInfoSyncTask implements Runnable {

    public final MngSelfInfoActivity activity;

    public MngSelfInfoSyncTask(MngSelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AccountData account = AccountData.getInstance();
            JSONObject reply = new NetInterface(activity).queryLabel("0", account.getBindphonenumber(), account.getSessionId());
            if (reply == null || !"0".equals(reply.optString("status")) || !reply.has("label_content")) {
                return;
            }
            account.setTag(reply.optString("label_content"));
            new AccountHelper().add(account);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.refreshInfo();
                }
            });
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }
}
