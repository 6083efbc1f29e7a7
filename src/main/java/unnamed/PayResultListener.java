package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.alipay.v2.AliPayV2;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/**
 * Outcome of paying a lucky packet through the pay service: "9000" means paid, and the sending
 * screen closes with RESULT_OK; otherwise the service's memo (or "failed") is shown.
 */
public class PayResultListener implements AliPayV2.GetPayResultListener {

    public final CouponManager host;
    public final String platCode;
    public final String couponId;

    public PayResultListener(CouponManager host, String platCode, String couponId) {
        this.host = host;
        this.platCode = platCode;
        this.couponId = couponId;
    }

    @Override
    public void getResult(String resultStatus, String result, String memo) {
        Log.d(AppConstants.defaultError, "pay " + platCode + " " + couponId + ": " + resultStatus);
        if (!(host.context instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) host.context;
        if ("9000".equals(resultStatus)) {
            activity.toastToMessage(R.string.success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (!TextUtils.isEmpty(memo)) {
            activity.toastToMessage(memo);
        } else {
            activity.toastToMessage(R.string.fail);
        }
    }
}
