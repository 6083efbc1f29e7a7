package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The cancel button of a search screen (closes it as "cancelled", result 1002) or of a confirm
 * dialog (hands the dialog to its cancel listener as the negative button).
 */
public class CancelButtonClickListener implements View.OnClickListener {

    public final Activity activity;
    public final FuncDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public CancelButtonClickListener(Activity activity) {
        this.activity = activity;
        this.dialog = null;
        this.listener = null;
    }

    public CancelButtonClickListener(FuncDialog dialog, DialogInterface.OnClickListener listener) {
        this.activity = null;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else {
                dialog.dismiss();
            }
        } else {
            activity.setResult(1002);
            activity.finish();
        }
    }
}
