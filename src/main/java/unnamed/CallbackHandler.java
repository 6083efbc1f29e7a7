/*
 * Relays progress messages to the dialog: a message whose what is 1000 passes its arg1 to
 * updateProgress, and any other message is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {
	public final DownloadProgressDialog callback;

	public CallbackHandler(DownloadProgressDialog callback) {
		super();
		this.callback = callback;
	}

	public void handleMessage(final Message message) {
		super.handleMessage(message);
		int progress = message.arg1;
		if (message.what == 1000) {
			callback.updateProgress(progress);
		}
	}
}
