/*
 * Click listener that first dismisses its dialog and then calls the callback's onConfirm, so the
 * callback runs with the dialog already closed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final ConfirmCallback listener;

    public DismissClickListener(Dialog dialog, ConfirmCallback listener) {
        super();
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        listener.onConfirm();
    }

}
