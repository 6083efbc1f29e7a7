/*
 * Forwards a finished ApiResult to the activity's handler as message 0, so it is handled on that
 * handler's thread instead of the loading task's thread.
 */
package unnamed;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;

public class ConsummationFinishListener implements ThirdPartyLoadingTask.ResultCallback {
    public final UI_ConsummationInfoActivity activity;

    public ConsummationFinishListener(UI_ConsummationInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(ApiResult result) {
		this.activity.handler.obtainMessage(0, result).sendToTarget();
	}
}
