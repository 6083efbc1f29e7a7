/*
 * Request callback that, when run, passes its stored account id, session key, action and payload
 * to the StudentProvider's client and returns that call's ApiResult. The client is cast to
 * ServiceClient, so run throws ClassCastException for any other client type.
 */
package unnamed;

/**
 * Holds the call arguments so the request can run later through RequestCallbacks.
 */
public class ServiceRequestTask implements RequestCallbacks.Callback {
    public final StudentProvider api;
    public final String accountId;
    public final String sessionKey;
    public final String action;
    public final String payload;

    public ServiceRequestTask(StudentProvider api, String accountId, String sessionKey, String action, String payload) {
        super();
        this.api = api;
        this.accountId = accountId;
        this.sessionKey = sessionKey;
        this.action = action;
        this.payload = payload;
    }

    @Override
    public ApiResult run() {
        return ((ServiceClient) api.client).call(accountId, sessionKey, action, payload);
    }
}
