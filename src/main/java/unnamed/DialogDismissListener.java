/*
 * Closing the dialog comes before calling the callback's onConfirm, so the confirmation action
 * runs only after the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ConfirmCallback callback;

    public DialogDismissListener(Dialog dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
