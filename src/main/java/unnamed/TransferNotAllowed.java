/*
 * TransferThread posts this for result code "9999411": it closes the progress dialog and toasts
 * the server message, but does not reshow the popup.
 */
package unnamed;

import android.widget.Toast;

public class TransferNotAllowed implements Runnable {
    public final TransferThread thread;
    public final ApiResult result;

    public TransferNotAllowed(TransferThread thread, ApiResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        Toast.makeText(thread.activity, result.message, Toast.LENGTH_LONG).show();

    }
}
