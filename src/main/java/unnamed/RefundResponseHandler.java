/*
 * Handles the user status reply for a refund, in the same way as the payment handler. It clears
 * the helper's busy flag and hides the progress dialog. On success, an opStatus of "1" opens a
 * refund popup showing the amount and account, and any other value opens a refund confirmation;
 * their results go to the PayCallback through RefundBalanceCallback or RefundConfirmCallback. On
 * failure it shows the message and sends status "0".
 */
package unnamed;

import android.view.Gravity;

import com.ralreno.oncon.R;

public class RefundResponseHandler implements UserStatusTask.ResultCallback {

	public final OrderPaymentHelper helper;
	public final PayCallback callback;
	public final PayParams payParams;

	public RefundResponseHandler(OrderPaymentHelper helper, PayCallback callback, PayParams payParams) {
		this.helper = helper;
		this.callback = callback;
		this.payParams = payParams;
	}

	@Override
	public void onResult(boolean success, String message, CardListResponse response) {
		helper.paying.set(false);
		BaseManager.hideLoading(helper.context);
		if (success) {
			if ("1".equalsIgnoreCase(response.opStatus)) {
				RefundPopupWindow vz = new RefundPopupWindow(helper.context,
						new RefundBalanceCallback(this));
				PayParams params = payParams;
				vz.payParams = params;
				// params.amount is parsed with Double.valueOf, so a non-numeric amount throws
				// NumberFormatException.
				vz.amountText.setText(new StringBuilder()
						.append("￥")
						.append(BaseStringUtils.formatMoney(Double.valueOf(params.amount)))
						.toString());
				vz.accountText.setText(R.string.order_enterprise_account);
				vz.accountText.setText(params.accountName);
				vz.payTypeText.setText(R.string.order_balance);
				if (!vz.isShowing()) {
					vz.showAtLocation(vz.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				ConfirmPopupWindow pz = new ConfirmPopupWindow(helper.context,
						new RefundConfirmCallback(this));
				String string = helper.context.getString(R.string.order_refund_confirm);
				pz.messageText.setText(string);
				if (!pz.isShowing()) {
					pz.showAtLocation(pz.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		} else {
			helper.showMessage(message);
			if (callback != null) {
				callback.onFinishPayCallBack(helper.buildStatusResult());
			}
		}
	}
}
