/*
 * Shared click handler for a dialog's background and two buttons. Each recognised click dismisses
 * the dialog first, then runs the matching optional listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import cn.hzw.doodle.R;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener positiveListener;
    public final View.OnClickListener negativeListener;

    public DialogButtonClickListener(Dialog dialog, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.dialog = dialog;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void onClick(View view) {
        // dialog_bg only dismisses. dialog_enter_btn_02 runs positiveListener and
        // dialog_enter_btn_01 runs negativeListener, each after dismissal and only if non-null.
        // Views with any other id are ignored.
        if (view.getId() == R.id.dialog_bg) {
            this.dialog.dismiss();
        } else if (view.getId() == R.id.dialog_enter_btn_02) {
            this.dialog.dismiss();
            if (this.positiveListener != null) {
                this.positiveListener.onClick(view);
            }
        } else if (view.getId() == R.id.dialog_enter_btn_01) {
            this.dialog.dismiss();
            if (this.negativeListener != null) {
                this.negativeListener.onClick(view);
            }
        }
    }
}
