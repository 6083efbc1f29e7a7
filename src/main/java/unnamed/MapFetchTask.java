/*
 * Runnable that sends one request through a RequestClient with a fixed endpoint and parameter,
 * turns the response into a map with PushHelper.buildResultMap, and passes that map to an optional
 * callback on whichever thread runs it.
 */
package unnamed;

import java.util.Map;

public class MapFetchTask implements Runnable {

    public final RequestClient owner;
    public final String endpoint;
    public final String param;
    public final RequestService.ResultCallback callback;

    public MapFetchTask(RequestClient owner, String endpoint, String param, RequestService.ResultCallback callback) {
        this.owner = owner;
        this.endpoint = endpoint;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, Object> data = PushHelper.buildResultMap(this.owner.request(this.endpoint, this.param, false, true));
        // With no callback the request has still been sent and the map built; the result is just
        // dropped.
        if (this.callback == null) {
            return;
        }
        this.callback.onResult(data);
    }
}
