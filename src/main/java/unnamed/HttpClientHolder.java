/*
 * Wraps one DefaultHttpClient built from the given parameters, with or without a supplied
 * connection manager. The static sharedInstance field holds a holder for callers to set and read.
 */
package unnamed;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class HttpClientHolder {

    public static HttpClientHolder sharedInstance;
    public final DefaultHttpClient client;

    public HttpClientHolder(HttpParams params) {
        client = new DefaultHttpClient(params);
    }

    public HttpClientHolder(ClientConnectionManager conman, HttpParams params) {
        client = new DefaultHttpClient(conman, params);
    }

}
