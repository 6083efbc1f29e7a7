/*
 * Receives the Alipay authorization outcome and starts the coupon binding only on success. Success
 * means resultCode "9000" together with resultStatus "200". In that case it shows a wait dialog on
 * the coupon manager's activity and runs a BindTask with the memo and open id.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.js.alipay.v2.AliPayV2;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

public class AuthResultListener implements AliPayV2.GetAuthResultListener {
    public final CouponManager host;

    public AuthResultListener(CouponManager host) {
        this.host = host;
    }

    @Override
    public void getResult(final String resultStatus, final String resultCode, final String memo, String alipay_open_id) {
        // Any other pair of values is dropped silently, with no dialog, no bind and no error
        // shown.
        if (TextUtils.equals(resultCode, "9000") && TextUtils.equals(resultStatus, "200")) {
            ((BaseActivity) host.context).showProgressDialog(R.string.wait, true);
            host.new BindTask().execute(memo, alipay_open_id);
        }
    }
}
