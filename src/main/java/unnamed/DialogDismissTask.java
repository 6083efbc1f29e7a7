package unnamed;

import com.ralreno.core.network.upfile.WeexIFActivity;

/**
 * Run on the UI thread once the picked media have been described: hides the progress dialog and
 * closes the picker screen.
 */
public class DialogDismissTask implements Runnable {

    public final WeexIFActivity activity;

    public DialogDismissTask(WeexIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        activity.finish();
    }
}
