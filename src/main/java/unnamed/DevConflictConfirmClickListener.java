/*
 * Adapts a plain view click into a dialog-button callback, forwarding each click to a
 * DialogInterface listener with the conflict dialog as the source.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class DevConflictConfirmClickListener implements View.OnClickListener {
    
    public final DialogInterface.OnClickListener listener;
    public final DevConflictDialog dialog;
    
    @Override
    public void onClick(final View v) {
        // The wrapped listener treats this view click as the dialog's positive button.
        this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
    
    public DevConflictConfirmClickListener(final DevConflictDialog dialog, final DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
}
