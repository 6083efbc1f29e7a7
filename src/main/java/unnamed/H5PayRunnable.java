/*
 * Runs an H5 payment by calling PayTask.h5Pay with the stored order info and loading flag, then
 * passes the result to the callback. Both calls run synchronously on whatever thread executes run.
 */
package unnamed;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

public final class H5PayRunnable implements Runnable {
    public final PayTask payTask;
    public final String orderInfo;
    public final boolean showLoading;
    public final H5PayCallback callback;

    public H5PayRunnable(PayTask payTask, String orderInfo, boolean showLoading, H5PayCallback callback) {
        this.payTask = payTask;
        this.orderInfo = orderInfo;
        this.showLoading = showLoading;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PayResult payResult = this.payTask.h5Pay(this.orderInfo, this.showLoading);
        this.callback.onPayResult(payResult);
    }
}
