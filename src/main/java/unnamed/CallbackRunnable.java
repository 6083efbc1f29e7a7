/*
 * Holds a callback and a message, and when run passes that message to the callback's onCallBack
 * method.
 */
package unnamed;

import com.ralreno.oncon.widget.webview.BridgeWebView;

public class CallbackRunnable implements Runnable {
	public final JsCallback callback;
	public final String message;

	public CallbackRunnable(BridgeWebView webView, JsCallback callback,
			String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.onCallBack(message);
	}
}
