/*
 * Hands a finished ApiResult to the activity's resultHandler as message 1, with the result as obj,
 * so the handler's thread processes it.
 */
package unnamed;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;

public class EduExperienceCallback implements ThirdPartyLoadingTask.ResultCallback {
	public final EduExperienceDetailActivity activity;

	public EduExperienceCallback(EduExperienceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(ApiResult result) {
		this.activity.resultHandler.obtainMessage(1, result).sendToTarget();
	}

}
