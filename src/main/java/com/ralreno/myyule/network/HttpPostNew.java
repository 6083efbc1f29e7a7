package com.ralreno.myyule.network;

import com.ralreno.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The transport of the music interfaces: a JSON text posted as UTF-8, the reply read as text.
 * A failed request (no connection, timeout, not 200) gives null and tells the ExceptionInterface;
 * close() breaks off the request under way.
 */
public class HttpPostNew {

    /** Told when a request got no reply. */
    public interface ExceptionInterface {
        void handleException();
    }

    public final ExceptionInterface exceptionInterface;
    public volatile HttpURLConnection connection;
    public volatile boolean closed;

    public HttpPostNew(ExceptionInterface exceptionInterface) {
        this.exceptionInterface = exceptionInterface;
    }

    public String sendPost(String url, String body, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                res.write(buf, 0, n);
            }
            in.close();
            return res.toString("UTF-8");
        } catch (Exception e) {
            Log.e("com.myyule.android", url + ": " + e);
            if (!closed && exceptionInterface != null) {
                exceptionInterface.handleException();
            }
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    public void close() {
        closed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
