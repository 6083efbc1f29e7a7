package unnamed;

import com.ralreno.oncon.activity.WorkExperienceDetailActivity;

/**
 * The reply to editing a work experience goes to the screen as message 1.
 */
public class ExperienceUpdateListener implements ThirdPartyLoadingTask.ResultCallback {

    public final WorkExperienceDetailActivity activity;

    public ExperienceUpdateListener(WorkExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.handler.obtainMessage(1, result).sendToTarget();
    }
}
