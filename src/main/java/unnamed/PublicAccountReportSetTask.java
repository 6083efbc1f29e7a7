package unnamed;

import org.json.JSONObject;

/**
 * Accepts ("1") or refuses ("0") that a public account gets the user's location reports
 * (public_account_report_set on the signed template).
 */
public class PublicAccountReportSetTask implements RequestCallbacks.Callback {

    public final RequestCallbacks provider;
    public final String accountId;
    public final String reportStatus;

    public PublicAccountReportSetTask(RequestCallbacks provider, String accountId, String reportStatus) {
        this.provider = provider;
        this.accountId = accountId;
        this.reportStatus = reportStatus;
    }

    @Override
    public ApiResult run() {
        PublicAccountApiClient client = (PublicAccountApiClient) provider.client;
        try {
            JSONObject request = client.buildMobileRequest("1.0", "public_account_report_set");
            request.put("pubaccountid", accountId);
            request.put("report_status", reportStatus);
            return client.parseResponse(client.post(OnconApiClient.credentialUrlTemplate,
                    "public_account_report_set", "1.0", request));
        } catch (Exception e) {
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }
}
