/*
 * Click handler that toggles one CustomDialog, dismissing it when it is showing and otherwise
 * preparing and showing it.
 */
package unnamed;

import android.view.View;

public class DialogToggleListener implements View.OnClickListener {
  public final CustomDialog dialog;

  public DialogToggleListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog.isShowing()) {
      dialog.dismiss();
    } else {
      // prepare runs before every show, not only the first.
      dialog.prepare();
      dialog.show();
    }
  }
}
