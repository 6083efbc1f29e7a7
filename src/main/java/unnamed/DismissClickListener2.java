package unnamed;

import android.view.View;

/**
 * 点击关闭对话框
 */

public class DismissClickListener2 implements View.OnClickListener {
    public final ExtMsgDialog dialog;

    public DismissClickListener2(ExtMsgDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog; the clicked view is ignored.
        dialog.dismiss();
    }
}
