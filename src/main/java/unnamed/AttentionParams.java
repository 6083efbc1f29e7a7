package unnamed;

import org.json.JSONObject;

/**
 * Turns receiving a followed public account's messages on ("1") or off ("0")
 * (public_account_receive_set on the signed template).
 */
public class AttentionParams implements RequestCallbacks.Callback {

    public final RequestCallbacks provider;
    public final String accountId;
    public final String receive;

    public AttentionParams(RequestCallbacks provider, String accountId, String receive) {
        this.provider = provider;
        this.accountId = accountId;
        this.receive = receive;
    }

    @Override
    public ApiResult run() {
        PublicAccountApiClient client = (PublicAccountApiClient) provider.client;
        try {
            JSONObject request = client.buildMobileRequest("1.0", "public_account_receive_set");
            request.put("pubaccountid", accountId);
            request.put("is_receive", receive);
            return client.parseResponse(client.post(OnconApiClient.credentialUrlTemplate,
                    "public_account_receive_set", "1.0", request));
        } catch (Exception e) {
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }
}
