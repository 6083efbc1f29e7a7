/*
 * Sends a POST body to a URL and returns the response body as a string. Https URLs are handled
 * here with HttpsURLConnection and other URLs go to the fallback HttpClient. For https, each call
 * resets result to index -1 and empty text, and an error after the connection exists records the
 * HTTP status and error body there. Failures return an empty string rather than throwing. url and
 * result are instance fields, so calls on one instance share them.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SecureHttpPoster {

    /**
     * After a failed https call holds the status code and error body; index stays -1 when no
     * status was read.
     */
    public ItemState result = new ItemState();

    public HttpClient fallback = new HttpClient();

    public String url = "";

    /**
     * @param url      请求url
     * @param postData 提交的数据byte数组
     * @param timeout  超时时间
     */
    public String post(String url, byte[] postData, int timeout, String contentType) {

        this.url = url;

        // Case-sensitive prefix check, so a URL starting with 'HTTPS:' goes to the fallback.
        if (this.url.startsWith("https:")) {
            HttpsURLConnection connection = null;
            OutputStream output = null;
            InputStream input = null;
            InputStream error = null;
            ByteArrayOutputStream arrayOutputStream = null;
            StringBuffer sb = new StringBuffer();
            this.result.index = -1;
            this.result.text = "";
            try {
                URL urlO = new URL(url);
                connection = (HttpsURLConnection) urlO.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setDoOutput(true);
                connection.setDoInput(true);

                String method = "POST";

                connection.setRequestMethod(method);
                // Keeps the first two characters of the language tag, e.g. 'zh_CN' gives 'zh'; a
                // tag shorter than two characters throws and is handled as a failure.
                String lang = BaseActivity.getLang().replace("_", "-")
                        .substring(0, 2);
                connection.setRequestProperty("Accept-Language", lang);
                // A null postData throws here and ends as an empty result.
                connection.setRequestProperty("Content-Length",
                        postData.length + "");
                if (!TextUtils.isEmpty(contentType)) {
                    connection.setRequestProperty("Content-type", contentType);
                }

                connection.connect();

                output = connection.getOutputStream();
                output.write(postData);
                output.flush();

                // getInputStream throws for 4xx and 5xx statuses, which routes to the catch that
                // reads the error stream.
                input = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int count = -1;
                arrayOutputStream = new ByteArrayOutputStream();
                // read returns -1 at end of stream; toString decodes the bytes with the platform
                // default charset.
                while ((count = input.read(buffer)) > 0) {
                    arrayOutputStream.write(buffer, 0, count);
                }
                sb.append(arrayOutputStream.toString());

            } catch (InterruptedIOException e) {
                // timeouts are ignored silently; streams are closed below
            } catch (Throwable e) {
                // getResponseCode can itself throw; the empty inner catch keeps that from hiding
                // the original error, which is still logged below.
                try {

                    if (connection != null) {
                        this.result.index = connection.getResponseCode();
                        error = connection.getErrorStream();
                        byte[] buffer = new byte[1024];
                        int count = -1;
                        arrayOutputStream = new ByteArrayOutputStream();
                        // getErrorStream returns null when there is no error body; the resulting
                        // NullPointerException is swallowed, leaving text empty while index keeps
                        // the status.
                        while ((count = error.read(buffer)) > 0) {
                            arrayOutputStream.write(buffer, 0, count);
                        }
                        this.result.text = arrayOutputStream.toString();

                        StringBuilder msg = new StringBuilder();
                        msg.append(url).append(":").append("getResponseCode:")
                                .append(connection.getResponseCode()).append(":")
                                .append("getResponseMessage:")
                                .append(connection.getResponseMessage()).append(":")
                                .append("responseMsg:").append(this.result.text);

                        Log.d(AppConstants.defaultError, msg.toString());
                    }
                } catch (Throwable e1) {
                }
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (arrayOutputStream != null) {
                        arrayOutputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (error != null) {
                        error.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
            // Empty when the request failed before the body was appended.
            return sb.toString();
        }

        // Non-https URLs, including plain http, are posted by the fallback client with the same
        // arguments.
        return this.fallback.post(url, postData, timeout, contentType);
    }

    public String httpPost(String url, byte[] postData, int timeout, String contentType) {
        return post(url, postData, timeout, contentType);
    }
}
