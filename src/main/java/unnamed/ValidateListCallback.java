/*
 * Passes each finished result to the activity's openHandler as message what 1 carrying the
 * ApiResult, to be handled on that handler's thread.
 */
package unnamed;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateListActivity;

public class ValidateListCallback implements ThirdPartyLoadingTask.ResultCallback {
	
	public final EnterpriseValidateListActivity activity;

	public ValidateListCallback(EnterpriseValidateListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(ApiResult result) {
		activity.openHandler.obtainMessage(1, result).sendToTarget();
	}

}
