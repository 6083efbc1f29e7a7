package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name check of the app's HTTPS connections: a host ending with one of allowedHosts passes
 * (so "." lets every dotted host pass), any other host gets the platform's check.
 */
public class AllowedHostsHostnameVerifier implements HostnameVerifier {

    public static final List<String> allowedHosts = new ArrayList<String>();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname != null) {
            for (String allowed : allowedHosts) {
                if (hostname.endsWith(allowed) || (".".equals(allowed) && hostname.contains("."))) {
                    return true;
                }
            }
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
