package unnamed;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;

/**
 * The reply to deleting an education experience goes to the screen as message 2.
 */
public class DeleteEduExperienceCallback implements ThirdPartyLoadingTask.ResultCallback {

    public final EduExperienceDetailActivity activity;

    public DeleteEduExperienceCallback(EduExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        activity.resultHandler.obtainMessage(2, result).sendToTarget();
    }
}
