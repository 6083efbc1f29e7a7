/*
 * Forwards a refund popup's balance result to the RefundResponseHandler's PayCallback, and does
 * nothing when that callback is null.
 */
package unnamed;

public class RefundBalanceCallback implements RefundPopupWindow.RefundCallback {

	public final RefundResponseHandler handler;

	public RefundBalanceCallback(RefundResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onRefundBalancePaid(JsonObject result) {
		if (handler.callback != null) {
			handler.callback.onFinishPayCallBack(result);
		}
	}
}
