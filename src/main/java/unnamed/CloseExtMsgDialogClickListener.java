/*
 * A click listener that dismisses the ExtMsgDialog passed to its constructor, calling dismiss on
 * that same dialog on each click.
 */
package unnamed;

import android.view.View;

/**
 * 点击关闭对话框
 */

public class CloseExtMsgDialogClickListener implements View.OnClickListener {
    public final ExtMsgDialog dialog;

    public CloseExtMsgDialogClickListener(ExtMsgDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
