package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.json.JSONObject;

import unnamed.CouponManager.TransferTask;

public class TransferSuccessRunnable implements Runnable {
	public final TransferTask task;

    public TransferSuccessRunnable(TransferTask task) {
		this.task = task;
	}

	@Override
    public void run() {
		JSONObject jsonObject;
		// Any error is swallowed, including a context that is not a BaseActivity.
		try {
			jsonObject = (JSONObject) task.payload.toJson();
			((BaseActivity) task.presenter.context).showProgressDialog(R.string.wait, false);
			// Request arguments: type 2, Base64 of the JSON payload, record code, record id.
			task.presenter.new RequestTask().execute(new String[]{String.valueOf(2),
					Base64Decoder.encode(jsonObject.toString().getBytes()),
					task.record.code, task.record.id });

		} catch (Throwable e) {
		}
	}
}
