/*
 * Runs off the UI thread: it queries the contact nickname for the account's bound phone number and
 * posts the ApiResult to the activity's handler as a message with what 3.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.oncon.data.AccountData;

public class BindPhoneLoader implements Runnable {
    public final UI_ConsummationInfoActivity activity;

    public BindPhoneLoader(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OnconApiClient oc = new OnconApiClient(activity);
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        // A missing bound number is sent as an empty string, so the query always gets a non-null
        // argument.
        if (bindphonenumber == null) {
            bindphonenumber = "";
        }
        ApiResult result = oc.queryContactNickname(bindphonenumber);
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 3;
        msg.obj = result;
        this.activity.handler.sendMessage(msg);
    }
}
