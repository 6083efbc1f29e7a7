/*
 * PublicKeyThread posts this for any result code other than "0": on the UI thread it closes the
 * progress dialog and toasts the fail string, without calling reshowPopup.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class PublicKeyFailed implements Runnable {
    public final PublicKeyThread thread;

    public PublicKeyFailed(PublicKeyThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        Toast.makeText(thread.activity, thread.popWindow.context.getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
    }
}
