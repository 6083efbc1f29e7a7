/*
 * Passes a confirm popup's payment result on to the PayResponseHandler's PayCallback, and does
 * nothing when that callback is null.
 */
package unnamed;

public class ConfirmPayCallback implements ConfirmPopupWindow.ConfirmCallback {

	public final PayResponseHandler handler;

	public ConfirmPayCallback(PayResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFinishPayCallBack(JsonObject result) {
		if (handler.callback != null) {
			handler.callback.onFinishPayCallBack(result);
		}
	}
}
