package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the keyboard for the password popup's input once the popup is on screen.
 */
public class DelayedShowRunnable implements Runnable {

    public final PswPopWindow popWindow;

    public DelayedShowRunnable(PswPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public void run() {
        if (popWindow.passwordView == null) {
            return;
        }
        popWindow.passwordView.requestFocus();
        InputMethodManager imm = (InputMethodManager) popWindow.passwordView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(popWindow.passwordView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
