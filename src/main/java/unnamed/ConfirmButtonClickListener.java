package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * The confirm button of a confirm dialog: hands the dialog to its listener as the positive button.
 */
public class ConfirmButtonClickListener implements View.OnClickListener {

    public final FuncDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public ConfirmButtonClickListener(FuncDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else {
            dialog.dismiss();
        }
    }
}
