/*
 * Posts a raw byte stream over HTTP or HTTPS and returns the response body as text. The static
 * block runs once when the class loads. If AnalyticsConfig.uploadUrl starts with https, it
 * installs a TLSv1.2 socket factory built on ValidityTrustManager and a strict hostname verifier
 * as the process-wide defaults for every HttpsURLConnection; any exception there is swallowed, and
 * the defaults stay as they were. ValidityTrustManager defers chain checks to the platform's
 * default trust manager and also checks the leaf certificate's validity dates.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtil {

    static {
        try {
            if(AnalyticsConfig.uploadUrl.startsWith("https")){
                SSLContext ctx = SSLContext.getInstance("TLSv1.2");
                ctx.init(null, new TrustManager[] { new ValidityTrustManager()}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
        } catch (Exception e) {}
    }

    /**
     * Copies is into the request body in 1 KB reads. It returns the body decoded as UTF-8 when the
     * status is 200, or an empty string for any other status. Exceptions are rethrown after the
     * finally block closes is and disconnects, and the connect timeout is 5000 ms.
     */
    public static String post(String urlStr,InputStream is) throws Exception {

        URL url = null;
        HttpURLConnection conn = null;
        String ret = "";
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);

            byte[] recvByte = new byte[1024];
            int len;
            // The loop ends on a read of 0 as well as at end of stream (-1).
            while ((len = is.read(recvByte)) > 0) {
                conn.getOutputStream().write(recvByte, 0, len);
            }
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStreamReader in = new InputStreamReader(
                        conn.getInputStream(), "UTF-8");
                StringWriter out = new StringWriter();
                char[] buffer = new char[4096];
                int c;
                // The response is read in 4096-char blocks until -1, then joined by the
                // StringWriter.
                while ((c = in.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                }
                ret = out.toString();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                is.close();
                conn.disconnect();
            }
        }
        return ret;
    }

    public static class ValidityTrustManager implements X509TrustManager {
        /**
         * Any client chain is accepted with no checks.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // Every failure is rethrown as one CertificateException with a fixed message, dropping
            // the original cause. This covers a failed default trust check, an expired or
            // not-yet-valid leaf at chain[0], and an empty chain.
            try {
                // 先由系统默认的信任库校验证书链，再检查有效期
                defaultTrustManager().checkServerTrusted(chain, authType);
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * Builds a new TrustManagerFactory on every server check, using the platform default
         * algorithm and keystore (null init), and returns its first X509TrustManager.
         */
        private static X509TrustManager defaultTrustManager() throws Exception {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new CertificateException("No default trust manager.");
        }
    }
}
