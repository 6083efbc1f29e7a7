/*
 * Runs after a coupon transfer succeeds. It takes the JSON answer from the task's result, shows a
 * wait dialog that cannot be cancelled, and starts ExportMessagesTask with the signed request
 * arguments.
 */
package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.json.JSONObject;

import unnamed.CouponManager.TransferTask;

public class TransferSuccessRunnable implements Runnable {
	public final CouponManager.TransferTask task;

    public TransferSuccessRunnable(CouponManager.TransferTask task) {
		this.task = task;
	}

	@Override
    public void run() {
		JSONObject jsonObject;
		// Any Throwable here, such as a result that is not a JSONObject, is dropped without
		// logging.
		try {
			jsonObject = (JSONObject) task.result.getData();
			((BaseActivity) task.presenter.context).showProgressDialog(R.string.wait, false);
			// Request arguments: sign type 2, Base64 of the pay answer, the coupon's platform code and id.
			task.presenter.new ExportMessagesTask().execute(new String[]{String.valueOf(2),
					Base64Decoder.encode(jsonObject.toString().getBytes()),
					task.coupon.platCode, task.coupon.couponId });

		} catch (Throwable e) {
		}
	}
}
