/*
 * Turns a view click into a negative-button click on the stored dialog listener, so any view can
 * act as the dialog's cancel button.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class CacheDialogCancelClickListener implements View.OnClickListener {
    public final CacheDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public CacheDialogCancelClickListener(CacheDialog dialog, DialogInterface.OnClickListener listener) {

        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // The clicked view is ignored, and a null listener throws a NullPointerException here.
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

    }
}
