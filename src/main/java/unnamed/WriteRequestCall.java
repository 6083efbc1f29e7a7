/*
 * HTTP call that, when executed, has the owner's service writer write to the stored sink; an
 * IOException is not rethrown but passed with the service to HttpServiceCall.handleWriteError.
 */
package unnamed;

import java.io.IOException;

public class WriteRequestCall extends HttpCall {

    public final HttpServiceCall.CallHolder owner;
    public final Sink sink;

    public WriteRequestCall(HttpServiceCall.CallHolder owner, String methodName, Object[] objParams, Sink sink) {
        super(methodName, objParams);
        this.owner = owner;
        this.sink = sink;
    }

    @Override
    public void execute() {
        try {
            this.owner.service.writer.write(this.sink);
        } catch (IOException e) {
            HttpServiceCall.handleWriteError(this.owner.service);
        }
    }
}
