package unnamed;

import com.ralreno.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.text.TextUtils;

/**
 * Plain HTTP POST of a byte body. Returns the reply text, or "" on any failure or a non-200
 * status (callers treat an empty reply as no reply).
 */
public class HttpClient {

    public String post(String url, byte[] postData, int timeout, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-type", contentType);
            }
            OutputStream output = connection.getOutputStream();
            output.write(postData);
            output.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(AppConstants.defaultError, url + ":getResponseCode:" + connection.getResponseCode());
                return "";
            }
            return read(connection.getInputStream());
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String read(InputStream input) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = input.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        input.close();
        return out.toString("UTF-8");
    }
}
