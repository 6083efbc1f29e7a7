/*
 * Handles the user status reply for a balance payment. It clears the helper's busy flag and hides
 * the progress dialog. On success it shows either a balance popup or a confirmation popup,
 * depending on opStatus, and their results reach the PayCallback through BalancePayCallback or
 * ConfirmPayCallback. On failure it shows the message and reports status "0" to the callback.
 */
package unnamed;

import android.view.Gravity;

import com.ralreno.oncon.R;

public class PayResponseHandler implements UserStatusTask.ResultCallback {

	public final OrderPaymentHelper helper;
	public final PayCallback callback;
	public final BalancePayInfo payInfo;

	public PayResponseHandler(OrderPaymentHelper helper, PayCallback callback, BalancePayInfo payInfo) {
		this.helper = helper;
		this.callback = callback;
		this.payInfo = payInfo;
	}

	@Override
	public void onResult(boolean success, String message, CardListResponse response) {
		helper.paying.set(false);
		BaseManager.hideLoading(helper.context);
		if (success) {
			// The comparison ignores case, and any other opStatus leads to the confirmation popup.
			if ("1".equalsIgnoreCase(response.opStatus)) {
				BalancePopupWindow tz = new BalancePopupWindow(helper.context, new BalancePayCallback(this));
				BalancePayInfo info = payInfo;
				// Sets the pay code on the caller's own BalancePayInfo object before handing it to
				// the popup.
				info.payCode = "B000";
				tz.payInfo = info;
				// The amount is parsed with Double.valueOf, so a non-numeric amount throws
				// NumberFormatException.
				tz.amountText.setText(new StringBuilder()
						.append("￥")
						.append(BaseStringUtils.formatMoney(Double.valueOf(info.amount)))
						.toString());
				tz.titleText.setText(R.string.order_enterprise_account);
				tz.accountText.setText(info.label);
				tz.payTypeText.setText(R.string.order_balance);
				if (!tz.isShowing()) {
					tz.showAtLocation(tz.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				ConfirmPopupWindow pz = new ConfirmPopupWindow(helper.context, new ConfirmPayCallback(this));
				String string = helper.context.getString(R.string.order_pay_confirm);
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
