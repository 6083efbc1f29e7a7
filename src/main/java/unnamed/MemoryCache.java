package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * ImageViewLoader's bitmaps by url, in memory. Past an eighth of the heap the least recently used go
 * first. A null bitmap (a failed load) is not kept, so get answers null for it as for any miss.
 */
public class MemoryCache {
    public LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
