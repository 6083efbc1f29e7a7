package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The confirm dialog without its checkbox, as the settings screen asks before clearing the cache:
 * its message and its confirm and cancel buttons under the names that screen uses.
 */
public class CacheDialog extends ConfirmDialog {

	public TextView messageText;
	public TextView confirmButton;
	public TextView cancelButton;

	public CacheDialog(Context context) {
		super(context);
		checkBox.setVisibility(View.GONE);
		messageText = messageView;
		confirmButton = confirmView;
		cancelButton = cancelView;
	}
}
