/*
 * Deferred request callback: it captures a StudentProvider and four strings at construction. run
 * later passes the strings, in order, to the provider's client request and returns its ApiResult
 * unchanged.
 */
package unnamed;

public class RemoteCallTask implements RequestCallbacks.Callback {
    public final StudentProvider holder;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final String fourthArg;

    public RemoteCallTask(StudentProvider holder, String arg1, String arg2, String arg3, String arg4) {
        this.holder = holder;
        this.firstArg = arg1;
        this.secondArg = arg2;
        this.thirdArg = arg3;
        this.fourthArg = arg4;
    }

    @Override
    public ApiResult run() {
        // holder.client must be a PublicAccountApiClient, or the cast fails.
        return ((PublicAccountApiClient) holder.client).request(firstArg, secondArg, thirdArg, fourthArg);
    }
}
