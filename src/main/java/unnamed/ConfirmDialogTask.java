package unnamed;

import android.app.Activity;

import com.ralreno.oncon.R;

/**
 * Runs on the UI thread and builds and shows the device-conflict dialog, wiring its confirm
 * button to a logout.
 */
public class ConfirmDialogTask implements Runnable {

		public final Activity activity;

		public ConfirmDialogTask(ChatManager manager, Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			DevConflictDialog dialog = new DevConflictDialog(activity);
			int confirm = R.string.confirm;
			ConfirmClickListener listener = new ConfirmClickListener(this);
			dialog.confirmView.setText(confirm);
			dialog.confirmView.setOnClickListener(new DialogClickWrapper(dialog, listener));
			dialog.show();
		}
	}
