package unnamed;

import com.ralreno.core.util.Log;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Form requests of the feed server (version "1.0" interfaces): send posts or gets the params and
 * tells the callback how it went.
 */
public class ContactListenerHost {

    /** Hears how requests went; every method does nothing unless overridden. */
    public static abstract class ApiCallback {
        public void onSuccess(boolean success) {
        }

        public void onError(String error) {
        }

        public void onExpire() {
        }

        public void onApiCompleted(boolean ok, Object data, Object data1) {
        }

        public void callback(int id, Object result) {
        }
    }

    public static abstract class Listener extends ApiCallback {
    }

    public ApiCallback callback;
    public HttpClient client = new HttpClient();

    public ContactListenerHost(ApiCallback callback) {
        this.callback = callback;
    }

    /**
     * @param method "get" puts the params in the query, anything else posts them as a form
     * @return the reply text, "" when the request failed
     */
    public String send(String url, Map<String, String> params, int timeout, String method) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        String reply;
        if ("get".equalsIgnoreCase(method)) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    url + (url.contains("?") ? "&" : "?") + form).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            try {
                reply = c.getResponseCode() == 200 ? HttpClient.read(c.getInputStream()) : "";
            } finally {
                c.disconnect();
            }
        } else {
            reply = client.post(url, form.toString().getBytes("UTF-8"), timeout,
                    "application/x-www-form-urlencoded;charset=UTF-8");
        }
        if (callback != null) {
            if (reply.length() > 0) {
                callback.onSuccess(true);
            } else {
                callback.onError(url);
            }
        }
        Log.d("feed:" + url);
        return reply;
    }
}
