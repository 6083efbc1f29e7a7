/*
 * Adapts two stored strings into a ThirdPartyLoadingTask.RequestTask: run passes them in order to
 * the owner's service.fetch and returns its ApiResult.
 */
package unnamed;

public class RequestTask2 implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;

    public final String firstParam;

    public final String secondParam;

    public RequestTask2(ThirdPartyLoadingTask owner, String p1, String p2) {
        this.owner = owner;
        this.firstParam = p1;
        this.secondParam = p2;
    }

    @Override
    public ApiResult run() {
        ThirdPartyLoadingTask task = this.owner;
        return task.service.fetch(this.firstParam, this.secondParam);
    }
}
