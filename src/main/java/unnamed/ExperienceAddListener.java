package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.WorkExperienceDetailActivity;
import com.ralreno.oncon.data.WorkExperienceData;

/**
 * The reply to adding a work experience goes to the screen as message 0, with the new record in
 * its data under "workExperienceData" (the id comes with the reply).
 */
public class ExperienceAddListener implements ThirdPartyLoadingTask.ResultCallback {

    public final WorkExperienceDetailActivity activity;
    public final WorkExperienceData data;

    public ExperienceAddListener(WorkExperienceDetailActivity activity, WorkExperienceData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void finish(ApiResult result) {
        Message msg = activity.handler.obtainMessage(0, result);
        msg.getData().putSerializable("workExperienceData", data);
        msg.sendToTarget();
    }
}
