package unnamed;

import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;

/**
 * Result of the SMS code request of the register / find-password screen: posted to its handler as
 * message 10, which starts the countdown on success and shows the server's text otherwise.
 */
public class VerifyCodeCallback implements RequestCallbacks.Config {
    public final UI_RegisterAndFindPwdActivity activity;

    public VerifyCodeCallback(UI_RegisterAndFindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.handler.obtainMessage(10, result).sendToTarget();
    }
}
