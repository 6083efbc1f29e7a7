/*
 * Resends each request saved in a pending list through its owner's sendRequest, in list order. It
 * then empties the list and removes it from the owner's replayQueue.
 */
package unnamed;

import java.util.ArrayList;

public class RequestReplayTask implements Runnable {
    public final RequestDispatcher owner;
    public final ArrayList pending;

    public RequestReplayTask(RequestDispatcher owner, ArrayList pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        // The raw list is cast to PendingRequest elements. An element of another type throws
        // ClassCastException and stops the replay before the list is cleared.
        for (RequestDispatcher.PendingRequest req : (ArrayList<RequestDispatcher.PendingRequest>) pending) {
            this.owner.sendRequest(
                    req.account,
                    req.password,
                    req.type,
                    req.token,
                    req.extra
            );
        }
        pending.clear();
        owner.replayQueue.remove(pending);
    }
}
