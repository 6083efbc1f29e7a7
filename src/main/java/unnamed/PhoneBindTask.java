/*
 * Marks the activity as requesting and its data as changed, then makes the bind request for the
 * account's bound phone number and the target. It posts the ApiResult to the activity's handler
 * with what 5 when status is "0" and what 6 otherwise.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.connections.ConnectionsDetailActivity;
import com.ralreno.oncon.data.AccountData;

public class PhoneBindTask implements Runnable {
	
	public final ConnectionsDetailActivity activity;
	public final String target;
	
	public PhoneBindTask(ConnectionsDetailActivity activity, String target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void run() {
		activity.requesting = true;
		activity.dataChanged = true;
		ApiResult apiResult = activity.apiClient.requestBind(
				AccountData.getInstance().getBindphonenumber(),
				target);
		if ("0".equals(apiResult.status)) {
			Message msg = Message.obtain();
			msg.obj = apiResult;
			msg.what = 5;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = apiResult;
			msg.what = 6;
			activity.handler.sendMessage(msg);
		}
	}

}
