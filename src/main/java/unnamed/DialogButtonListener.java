/*
 * Turns a plain view click into a dialog click: the wrapped listener is called with the FuncDialog
 * as its source and the positive-button id.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class DialogButtonListener implements android.view.View.OnClickListener {
	public final DialogInterface.OnClickListener listener;
	public final FuncDialog dialog;

	public DialogButtonListener(FuncDialog dialog,
			android.content.DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
