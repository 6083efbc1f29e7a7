/*
 * TransferThread posts this for result code "100802": on the UI thread it closes the progress
 * dialog, toasts the pay_wrong_password string and reshows the popup with the digits cleared.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class TransferWrongPassword implements Runnable {
    public final TransferThread thread;

    public TransferWrongPassword(TransferThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        Toast.makeText(thread.activity, thread.popWindow.context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
        thread.popWindow.reshowPopup();
    }
}
