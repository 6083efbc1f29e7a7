/*
 * Sends a finished ApiResult to the activity's handler as a message with the result as obj: what
 * is 1 for status "0" and 2 for any other status.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.AppVersionInfoDetailActivity;

public class VersionInfoCallback implements ThirdPartyLoadingTask.ResultCallback {
	public final AppVersionInfoDetailActivity activity;

	public VersionInfoCallback(AppVersionInfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(ApiResult result) {
		// Writing the constant first means a null status takes the failure branch instead of
		// throwing.
		if ("0".equals(result.status)) {
			Message msg = Message.obtain();
			msg.obj = result;
			msg.what = 1;
			this.activity.handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = result;
			msg.what = 2;
			this.activity.handler.sendMessage(msg);
		}

	}

}
