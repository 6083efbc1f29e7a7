/*
 * Dialog key listener that consumes the first Back key event (repeat count zero), so the dialog's
 * own Back handling never runs; all other keys pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener(DevConflictDialog outer) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0))
        {
            return true;
        }
        return false;
    }
}
