/*
 * Forwards a refund confirmation popup's result to the RefundResponseHandler's PayCallback, and
 * drops it when that callback is null.
 */
package unnamed;

public class RefundConfirmCallback implements ConfirmPopupWindow.ConfirmCallback {

	public final RefundResponseHandler handler;

	public RefundConfirmCallback(RefundResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFinishPayCallBack(JsonObject result) {
		if (handler.callback != null) {
			handler.callback.onFinishPayCallBack(result);
		}
	}
}
