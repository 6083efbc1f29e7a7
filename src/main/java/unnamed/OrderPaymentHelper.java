/*
 * Starts balance payment and refund flows. Each one checks a shared busy flag, shows a progress
 * dialog, and runs a UserStatusTask with the user id. The task's result reaches PayResponseHandler
 * or RefundResponseHandler, and those handlers clear the flag and hide the dialog, so a second
 * request is ignored until the first answer arrives.
 */
package unnamed;

import android.content.Context;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付助手
 */
public class OrderPaymentHelper extends BaseManager {

	public AtomicBoolean paying = new AtomicBoolean(false);

	public OrderPaymentHelper(Context context) {
		super(context);
	}

	public static String getUserId() {
		return MyApplication.instance.prefHelper.getCustId();
	}

	public static String getBindPhone() {
		return AccountData.getInstance().getBindphonenumber();
	}

	public static String getUuid() {
		return AccountData.getInstance().getOnconUuid();
	}

	public void payByBalance(BalancePayInfo payInfo, PayCallback callback) {
		if (paying.get()) {
			return;
		}
		paying.set(true);
		showProgress(context, R.string.wait, true);
		new UserStatusTask(context, new PayResponseHandler(this, callback, payInfo))
				.execute(getUserId());
	}

	/**
	 * Result with status "0" that the handlers pass to the callback when the status request fails.
	 */
	public final JsonObject buildStatusResult() {
		JsonObject result = new JsonObject();
		result.map.put("status", "0");
		return result;
	}

	public void refund(PayParams payParams, PayCallback callback) {
		if (paying.get()) {
			return;
		}
		paying.set(true);
		showProgress(context, R.string.wait, true);
		new UserStatusTask(context, new RefundResponseHandler(this, callback, payParams))
				.execute(getUserId());
	}

	@Override
	public void onInit() {

	}

	@Override
	public void onRelease() {

	}
}
