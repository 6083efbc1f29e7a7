package unnamed;

/**
 * Asks the server for the version history of the app whose id is stored (get_app_version_info)
 * when run.
 */
public class ApiCallTask implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask api;
    public final String url;

    public ApiCallTask(ThirdPartyLoadingTask api, String url) {
        this.api = api;
        this.url = url;
    }

    @Override 
    public ApiResult run() {
        return api.service.getAppVersionInfo(url);
    }
    
}
