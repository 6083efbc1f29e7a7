package unnamed;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;

/**
 * Hands the result of saving the profile to the activity's handler as a message with code 2.
 */
public class SubmitListener implements ThirdPartyLoadingTask.ResultCallback {
    public final UI_ConsummationInfoActivity activity;

    public SubmitListener(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.handler.obtainMessage(2, result).sendToTarget();
    }
}
