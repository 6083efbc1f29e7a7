/*
 * Request task whose run returns the result of its loading task's service.requestResult().
 */
package unnamed;

public class PlayTaskRunner implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask source;

    public PlayTaskRunner(ThirdPartyLoadingTask task) {
        this.source = task;
    }

    @Override
    public ApiResult run() {
        return source.service.requestResult();
    }
}
