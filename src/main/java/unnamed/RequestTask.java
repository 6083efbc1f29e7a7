/*
 * A Runnable that calls service.request with the stored name and type and two true flags, on
 * whichever thread runs it. It converts the returned string to a map with PushHelper.toMap and
 * hands that map to the listener. With a null listener the request still runs and the result is
 * discarded.
 */
package unnamed;

import java.util.Map;

public class RequestTask implements Runnable {
    public final ApiService service;
    public final String name;
    public final String type;
    public final ApiCallbacks.ResultCallback listener;

    public RequestTask(ApiService service, String name, String type, ApiCallbacks.ResultCallback callback) {
        this.service = service;
        this.name = name;
        this.type = type;
        this.listener = callback;
    }

    @Override
    public void run() {
        String string = service.request(this.name, this.type, true, true);
        Map<String, Object> cookie = PushHelper.toMap(string);
        if (this.listener != null) {
            this.listener.onResult(cookie);
        }
    }
}
