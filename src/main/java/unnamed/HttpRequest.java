package unnamed;

import com.ralreno.core.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a text body to one URL and gives the reply body as a stream, or null when the request
 * fails or the server answers other than 200.
 */
public class HttpRequest {

    public String url;
    /** Connect and read timeout in ms. */
    public int timeout = 30000;

    public static HttpRequest create(String url) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        return request;
    }

    public InputStream post(String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(bytes.toByteArray());
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public InputStream send(String body) {
        return post(body);
    }
}
