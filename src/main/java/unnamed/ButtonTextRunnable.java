package unnamed;

import android.app.AlertDialog;
import android.widget.Button;

/**
 * Sets the text of one of a dialog's buttons (posted to run after the dialog is shown).
 */
public class ButtonTextRunnable implements Runnable {

    public final AlertDialog dialog;
    public final int whichButton;
    public final CharSequence text;

    public ButtonTextRunnable(AlertDialog dialog, int whichButton, CharSequence text) {
        this.dialog = dialog;
        this.whichButton = whichButton;
        this.text = text;
    }

    @Override
    public void run() {
        Button button = dialog.getButton(whichButton);
        if (button != null) {
            button.setText(text);
        }
    }
}
