/*
 * Closes a dialog and, when a listener is given, passes the trimmed text of an input field to that
 * listener by storing it as the target view's tag and firing the listener with that view as its
 * source.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    
    public final View.OnClickListener listener;
    public final EditText inputField;
    public final Dialog dialog;
    public final TextView targetView;
    
    @Override
    public void onClick(final View v) {
        // The dialog closes even with no listener, so a null listener gives a plain close button.
        this.dialog.dismiss();
        if (this.listener != null) {
            this.targetView.setTag(("" + this.inputField.getText()).trim());
            this.listener.onClick(this.targetView);
        }
    }
    
    public ConfirmDialogClickListener(final Dialog dialog, final View.OnClickListener listener, final TextView targetView, final EditText inputField) {
        this.dialog = dialog;
        this.listener = listener;
        this.targetView = targetView;
        this.inputField = inputField;
    }
}
