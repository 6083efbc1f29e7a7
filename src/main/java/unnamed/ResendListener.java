package unnamed;

import com.ralreno.myyule.activity.UI_Findpwd2Activity;

/**
 * Result of asking for the find-password SMS code again: posted to the screen's handler as
 * message 10 (a new countdown on success).
 */
public class ResendListener implements RequestCallbacks.Config {
    public final UI_Findpwd2Activity activity;

    public ResendListener(UI_Findpwd2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.handler.obtainMessage(10, result).sendToTarget();
    }
}
