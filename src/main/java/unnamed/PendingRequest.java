/*
 * Defers a fetchUserInfo call on the owner's service with two strings until run is invoked, then
 * returns that call's result.
 */
package unnamed;

public class PendingRequest implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final String p1;
    public final String p2;

    public PendingRequest(final ThirdPartyLoadingTask owner, final String p1, final String p2) {
        this.owner = owner;
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public ApiResult run() {
        return owner.service.fetchUserInfo(p1, p2);
    }
}
