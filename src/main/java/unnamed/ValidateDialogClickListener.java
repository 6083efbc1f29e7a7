/*
 * Dialog button handler that dismisses the dialog and then starts registration on the activity
 * owned by the given RegisterTask, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

public class ValidateDialogClickListener implements DialogInterface.OnClickListener {

	public final EnterpriseValidateActivity.RegisterTask handler;

	public ValidateDialogClickListener(EnterpriseValidateActivity.RegisterTask handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The dialog is closed first, before the registration starts.
		dialogInterface.dismiss();
		this.handler.activity.startRegister();
	}
}
