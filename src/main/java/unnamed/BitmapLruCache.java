/*
 * String-keyed bitmap LRU cache where each entry weighs row bytes times height, so maxSize is a
 * byte budget; a null bitmap weighs zero.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(ImageDiskCache diskCache, int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        return value == null ? 0 : value.getRowBytes() * value.getHeight();
    }
}
