package unnamed;

import android.content.DialogInterface;

/**
 * Dismisses the dialog first, then logs out to the login screen without login state data.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

		public final ConfirmDialogTask task;

		public ConfirmClickListener(ConfirmDialogTask task) {
			this.task = task;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			AppHelper.logoutToLogin(task.activity,null);
		}

	}
