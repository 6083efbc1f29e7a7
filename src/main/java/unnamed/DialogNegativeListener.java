package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The negative button of a tip dialog: closes it, then tells the callback it was cancelled.
 */
public class DialogNegativeListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ConfirmCallback callback;

    public DialogNegativeListener(Dialog dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
