/*
 * Sizes bitmap entries for a byte-limited LRU cache so that eviction follows memory use rather
 * than entry count.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapWeigher extends SizedLruCache {
    public BitmapWeigher(BitmapCacheStore host, int maxSizeInBytes) {
        super(maxSizeInBytes);
    }

    @Override
    public int sizeOf(Object key, Object value) {
        String kk = (String) key;
        Bitmap bitmap = (Bitmap) value;
        int bytes = bitmap.getRowBytes();
        return bitmap.getHeight() * bytes;
    }

}
