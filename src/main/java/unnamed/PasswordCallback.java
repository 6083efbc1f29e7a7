package unnamed;

import com.ralreno.oncon.activity.RegisterActivity3;
import com.ralreno.oncon.data.AccountData;

/**
 * Result of setting the nickname and password on register step three: on success the new password
 * becomes the account's and the login follows (message 2); otherwise the server's text is shown
 * (message 4).
 */
public class PasswordCallback implements RequestCallbacks.Config {
    public final RegisterActivity3 activity;
    public final String password;

    public PasswordCallback(RegisterActivity3 activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void finish(ApiResult result) {
        if ("0".equals(result.status)) {
            AccountData.getInstance().setPassword(password);
            activity.handler5.sendEmptyMessage(2);
        } else {
            activity.handler5.obtainMessage(4, result.message).sendToTarget();
        }
    }
}
