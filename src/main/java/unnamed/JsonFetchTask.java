/*
 * Deferred request task that fetches a JSON object through the service with two string arguments
 * and turns it into an ApiResult. A present status field is copied and the whole object is handed
 * to parseJson. A null reply, a missing or null status, or any exception while reading gives
 * status "-1" instead.
 */
package unnamed;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class JsonFetchTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask api;
    public final String firstParam;
    public final String secondParam;

    public JsonFetchTask(ThirdPartyLoadingTask api, String firstParam, String secondParam) {
        super();
        this.api = api;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    @Override
    public ApiResult run() {
        JSONObject data = this.api.service.fetchJson(this.firstParam, this.secondParam);
        ApiResult result = new ApiResult();
        try {
            if (data != null && !data.isNull("status")) {
                result.status = data.getString("status");
                result.parseJson(data);
            } else {
                // "-1" marks failure, and a result object is still returned, so callers check
                // status rather than null.
                result.status = "-1";
            }
        } catch (Exception ex) {
            Log.error(AppConstants.defaultError, ex.getMessage(), ex);
            result.status = "-1";
        }
        return result;
    }
}
