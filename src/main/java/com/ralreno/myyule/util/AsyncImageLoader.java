package com.ralreno.myyule.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures by address on a thread of its own; the callback gets the picture (null when it
 * could not be had) on the main thread. A picture loaded before is answered from memory.
 */
public class AsyncImageLoader {

    /** Told the picture of an address. */
    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    public final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The picture if it is in memory (the callback is then not called), else null. */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        SoftReference<Drawable> ref;
        synchronized (imageCache) {
            ref = imageCache.get(imageUrl);
        }
        if (ref != null && ref.get() != null) {
            return ref.get();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                if (drawable != null) {
                    synchronized (imageCache) {
                        imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }).start();
        return null;
    }

    public static Drawable loadImageFromUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            Drawable d = Drawable.createFromStream(in, "src");
            in.close();
            conn.disconnect();
            return d;
        } catch (Exception e) {
            Log.e("com.myyule.android", "image " + url + ": " + e);
            return null;
        }
    }
}
