package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog's own button view calling a DialogInterface listener as the positive button.
 */
public class DialogClickWrapper implements View.OnClickListener {

    public final DialogInterface dialog;
    public final DialogInterface.OnClickListener listener;

    public DialogClickWrapper(DialogInterface dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
