/*
 * Turns a dialog cancel into a negative pick by calling the wrapped listener's onPick with false
 * and null.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelPickListener implements DialogInterface.OnCancelListener {

	public final PickListener listener;

	public CancelPickListener(PickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		listener.onPick(false, null);
	}
	
}
