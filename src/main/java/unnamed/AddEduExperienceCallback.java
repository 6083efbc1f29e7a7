package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.data.EduExperienceData;

/**
 * The reply to adding an education experience goes to the screen as message 0, with the new
 * record in its data under "eduExperienceData".
 */
public class AddEduExperienceCallback implements ThirdPartyLoadingTask.ResultCallback {

    public final EduExperienceDetailActivity activity;
    public final EduExperienceData data;

    public AddEduExperienceCallback(EduExperienceDetailActivity activity, EduExperienceData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void finish(ApiResult result) {
        Message msg = activity.resultHandler.obtainMessage(0, result);
        msg.getData().putSerializable("eduExperienceData", data);
        msg.sendToTarget();
    }
}
