package unnamed;

import android.os.Handler;

/**
 * Receives the push results of this process; its callbacks run on handler, which
 * PushHelper.initInProcess sets to the push context's receiver handler.
 */
public abstract class ReceiverCallback {
	public Handler handler;
}
