package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps kept while a picture picker or editor screen is open, keyed by path. The names cache,
 * entries, bitmaps and images are the same map; screens clear it when they are done.
 */
public class ImageCache {

    public static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    public static final HashMap<String, Bitmap> entries = cache;
    public static final HashMap<String, Bitmap> bitmaps = cache;
    public static final HashMap<String, Bitmap> images = cache;
}
