package unnamed;

/**
 * Sends the stored url through the service's apiClient when run.
 */
public class ApiCallTask implements ThirthPartApiService.RequestTask {

    public final ThirthPartApiService api;
    public final String url;

    public ApiCallTask(ThirthPartApiService api, String url) {
        this.api = api;
        this.url = url;
    }

    @Override 
    public ApiResult run() {
        return api.apiClient.request(url);
    }
    
}
