package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app package into a folder on the calling thread, telling the listener the size
 * (onItemSelected) and the progress (onItemRangeChanged: status 0 bytes added, 1 bytes already
 * there, 2 failed). Setting enabled to false stops a running download.
 */
public class AppPackageDownloader {

    public final Context context;
    public volatile boolean enabled = true;

    public AppPackageDownloader(Context context) {
        this.context = context;
    }

    public boolean download(String url, File dir, IntListener listener) {
        return downloadFile(url, dir, listener, false);
    }

    /**
     * Saves url into dir under its last path segment; true when the whole file is there.
     * finishAfter belongs to the caller's flow (closing its screen after opening the app).
     */
    public boolean downloadFile(String url, File dir, IntListener listener, boolean finishAfter) {
        String name = Uri.parse(url).getLastPathSegment();
        File target = new File(dir, TextUtils.isEmpty(name) ? "download.tmp" : name);
        dir.mkdirs();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            int total = conn.getContentLength();
            if (listener != null) {
                listener.onItemSelected(total);
            }
            if (target.exists() && total > 0 && target.length() == total) {
                if (listener != null) {
                    listener.onItemRangeChanged(total, 1);
                }
                return true;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (!enabled) {
                    return false;
                }
                out.write(buf, 0, n);
                if (listener != null) {
                    listener.onItemRangeChanged(n, 0);
                }
            }
            return true;
        } catch (IOException e) {
            target.delete();
            if (listener != null) {
                listener.onItemRangeChanged(0, 2);
            }
            return false;
        } finally {
            ImageUtils.closeQuietly(in);
            ImageUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
