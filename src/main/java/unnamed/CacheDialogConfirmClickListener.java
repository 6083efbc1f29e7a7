package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class CacheDialogConfirmClickListener implements View.OnClickListener {
	public final CacheDialog dialog;
	public final DialogInterface.OnClickListener listener;

	public CacheDialogConfirmClickListener(CacheDialog dialog,DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	/**
	 * Forwards a view click to the listener as BUTTON_POSITIVE on the dialog.
	 */
	public void onClick(View view) {
		this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
