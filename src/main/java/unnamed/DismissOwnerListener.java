/*
 * On dismiss, calls the owner dialog's update with the owner's own target and false.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissOwnerListener implements DialogInterface.OnDismissListener {
	
	public final CustomDialog owner;

	public DismissOwnerListener(CustomDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.update(owner.target,false);
	}

}
