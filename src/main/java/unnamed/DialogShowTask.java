/*
 * Shows the helper's dialog, creating it on the first run and applying cancelable only then. Later
 * runs reuse that dialog, skip show when it is already showing and swallow any exception.
 */
package unnamed;

public final class DialogShowTask implements Runnable {

    public final DialogHelper helper;

    public DialogShowTask(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (helper.dialog == null) {
            helper.dialog = helper.new HelperDialog(helper.context);
            helper.dialog.setCancelable(helper.cancelable);
        }
        try {
            if (!helper.dialog.isShowing()) {
                helper.dialog.show();
            }
        } catch (Exception e) {
        }
    }

}
