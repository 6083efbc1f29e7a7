/*
 * Forwards the result of a balance payment popup to the PayResponseHandler's PayCallback, and does
 * nothing when that callback is null.
 */
package unnamed;

public class BalancePayCallback implements BalancePopupWindow.BalanceCallback {

	public final PayResponseHandler handler;

	public BalancePayCallback(PayResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onBalancePaid(JsonObject result) {
		if (handler.callback != null) {
			handler.callback.onFinishPayCallBack(result);
		}
	}
}
