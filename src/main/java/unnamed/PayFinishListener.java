package unnamed;

/**
 * A page's listener for the end of an order payment or refund (see PayCallback).
 */
public interface PayFinishListener extends PayCallback {
}
