package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture as a Drawable from its cache file, else downloads it to that file first, on a
 * worker thread; the callback gets the drawable (null when it cannot be had) on the main thread.
 */
public class CachedDrawableLoader {

    public static CachedDrawableLoader instance;

    public Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageLoadCallback {
        void onImageLoaded(Drawable drawable, String fileName);
    }

    public void load(final String url, final String filePath, final ImageLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (!file.exists()) {
                    download(url, file);
                }
                final Drawable drawable = file.exists() ? Drawable.createFromPath(filePath) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable, filePath);
                    }
                });
            }
        }).start();
    }

    public final void download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            part.renameTo(file);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
