/*
 * Passes a view click on to a DialogInterface listener, reporting it as the negative button of the
 * given FuncDialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮点击监听
 */
public class NegativeButtonListener implements View.OnClickListener {

    public final FuncDialog dialog;

    public final DialogInterface.OnClickListener listener;

    public NegativeButtonListener(FuncDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; that is left to the listener.
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
