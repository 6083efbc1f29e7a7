package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The positive button of a tip dialog: closes it, then confirms to the callback.
 */
public class DialogPositiveListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ConfirmCallback callback;

    public DialogPositiveListener(Dialog dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
