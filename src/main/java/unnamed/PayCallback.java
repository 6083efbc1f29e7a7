package unnamed;

/**
 * Told how a payment or refund ended: status "1" paid, "0" failed, "2" cancelled.
 */
public interface PayCallback {

    void onFinishPayCallBack(JsonObject result);
}
