/*
 * Shows images in ImageViews, taking each from an in-memory cache, a local file or the network.
 * displayImage records which url each view last asked for and shows a cached bitmap at once.
 * Otherwise, unless fullUrl is true, it submits a PhotosLoader to the thread pool. The loader
 * reads or downloads the bitmap, caches it, and posts a BitmapDisplayer to the UI thread of the
 * view's Activity. Both steps check imageViewReused first, so a view rebound to another url does
 * not receive the older image.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageViewLoader {
    // Initialize MemoryCache
    public MemoryCache memoryCache = new MemoryCache();

    /**
     * Maps each view to its latest requested url. Weak keys let views that are no longer
     * referenced drop out, and the map is synchronized because loader threads read it.
     */
    public Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    // ExecutorService pool
    public int threadCount = 4;
    /**
     * The constructor replaces this with a five-thread pool, and that pool is the one tasks run
     * on.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    public static ImageViewLoader instance;

    public ImageViewLoader() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static ImageViewLoader getInstance() {
        if (instance == null) {
            instance = new ImageViewLoader();
        }
        return instance;
    }

    public void displayImage(String url, String saveDir, ImageView imageView, boolean fullUrl, String key) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        } else if (!fullUrl){
            PhotoToLoad photoToLoad = new PhotoToLoad(url, imageView, key,saveDir);
            executor.submit(new PhotosLoader(photoToLoad));
        }
    }

    public final Bitmap getBitmap(String url, String saveDir, String key) {
        Bitmap bitmap = null;
        // saveDir is used as the image file's path. An existing file is decoded first, and the
        // network is used only if that gives no bitmap.
        File f = new File(saveDir);

        // from file
        if (f.exists()) {
            bitmap = decodeFile(f);
        }
        if (bitmap != null) return bitmap;

        // from web
        try {
            Bitmap bitmap2 = null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try {
                InputStream is = conn.getInputStream();
                try {
                    bitmap2 = decodeFile(f);
                    bitmap2 = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            // The downloaded bitmap is stored under key through FileUtil; any exception along the
            // way makes the method return null.
            FileUtil.saveDrawable(key, new BitmapDrawable(bitmap2));
            return bitmap2;
        } catch (Exception ex) {
            return null;
        }
    }

    // decode Bitmap
    public final Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without decoding pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                GeneralUtils.closeQuietly2(fis);
            }

            final int REQUIRED_SIZE = 100;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves the size while both halves stay at least 100 pixels. For example, 800 by 600
            // becomes 400 by 300 and then 200 by 150; halving again would give 75, so the loop
            // stops with scale 4.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(fis2, null, o2);
            } finally {
                GeneralUtils.closeQuietly2(fis2);
            }
        } catch (FileNotFoundException e) {
        }
        // A missing file gives null.
        return null;
    }

    // Task for the queue
    public class PhotoToLoad {
        public String url;
        public ImageView imageView;
        public String cacheKey;
        public String filePath;

        public PhotoToLoad(String u, ImageView i, String k, String f) {
            url = u;
            imageView = i;
            cacheKey = k;
            filePath = f;
        }
    }

    public class PhotosLoader implements Runnable {
        public PhotoToLoad photoToLoad;

        public PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Skips the load if the view has already been given another url.
            if (imageViewReused(photoToLoad))
                return;
            Bitmap mBitmap = getBitmap(photoToLoad.url, photoToLoad.filePath, photoToLoad.cacheKey);
            memoryCache.put(photoToLoad.url, mBitmap);
            if (imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd = new BitmapDisplayer(mBitmap, photoToLoad);
            // The view's context must be an Activity, since the result is posted to its UI thread.
            Activity a = (Activity) photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    /**
     * True when the view's latest url differs from the one being loaded, or when the view is no
     * longer in the map.
     */
    public boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    // Used to display bitmap in the UI thread
    public class BitmapDisplayer implements Runnable {
        public Bitmap bitmap;
        public PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        @Override
        public void run() {
            // Checked again on the UI thread, since the view may have been rebound while this was
            // waiting.
            if (imageViewReused(photoToLoad))
                return;
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
        }
    }
}
