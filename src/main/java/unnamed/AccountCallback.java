package unnamed;

/**
 * Gets the live service's answer to an account request.
 */
public interface AccountCallback {

    void getCallBack(String callback);
}
