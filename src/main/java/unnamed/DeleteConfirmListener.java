/*
 * Runs when the user confirms deletion. It starts a ThirdPartyLoadingTask whose DeleteAppRequest
 * carries the adapter's enterCode and empId, the bound phone number and the app's app_id. The
 * reply goes to a DeleteCallback bound to this listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	public final AppLongClickListener owner;
	public final PersonAppData app;

	public DeleteConfirmListener(AppLongClickListener owner, PersonAppData app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(owner.adapter.context, new DeleteCallback(this));
		task.execute(new DeleteAppRequest(task, owner.adapter.enterCode, owner.adapter.empId, AccountData.getInstance().getBindphonenumber(), app.app_id));
	}
}
