package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;

/**
 * Bitmaps read from or written to files, kept in memory by path (up to an eighth of the heap).
 */
public class BitmapFileCache {

    public static BitmapFileCache instance;

    public final LruCache<String, Bitmap> memory;

    public BitmapFileCache() {
        int max = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapFileCache getInstance() {
        if (instance == null) {
            instance = new BitmapFileCache();
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }

    /** The bitmap of the file, from memory when it was read before; null if it can't be read. */
    public Bitmap loadBitmap(String path) throws IOException {
        Bitmap bitmap = memory.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path);
            put(path, bitmap);
        }
        return bitmap;
    }

    /** Writes the bitmap to the path and keeps it in memory. */
    public void save(String path, Bitmap bitmap) throws IOException {
        if (!ImageUtils.saveBitmap(path, bitmap)) {
            throw new IOException("can't write " + path);
        }
        put(path, bitmap);
    }

    /** Writes the bitmap as name in dir. */
    public void saveBitmap(Context context, String dir, String name, Bitmap bitmap) throws IOException {
        save(new File(dir, name).getAbsolutePath(), bitmap);
    }

    /** Writes the bitmap to path, or as name in the folder path. */
    public void saveImage(Context context, String path, String name, Bitmap bitmap) throws IOException {
        save(path.endsWith(name) ? path : new File(path, name).getAbsolutePath(), bitmap);
    }
}
