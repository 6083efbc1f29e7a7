package unnamed;

import com.ralreno.oncon.activity.WorkExperienceDetailActivity;

/**
 * The reply to deleting a work experience goes to the screen as message 2.
 */
public class ExperienceDeleteListener implements ThirdPartyLoadingTask.ResultCallback {

    public final WorkExperienceDetailActivity activity;

    public ExperienceDeleteListener(WorkExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.handler.obtainMessage(2, result).sendToTarget();
    }
}
