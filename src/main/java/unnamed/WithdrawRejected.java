/*
 * WithdrawThread posts this for result code "9999433": on the UI thread it closes the progress
 * dialog, toasts the server message and reshows the password popup.
 */
package unnamed;

import android.widget.Toast;

public class WithdrawRejected implements Runnable {
    public final WithdrawThread thread;
    public final ApiResult result;

    public WithdrawRejected(WithdrawThread thread, ApiResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        Toast.makeText(thread.activity, result.message, Toast.LENGTH_LONG).show();
        thread.popWindow.reshowPopup();
    }
}
